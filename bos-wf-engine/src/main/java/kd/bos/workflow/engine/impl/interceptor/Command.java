/*
 * A unit of work run against a CommandContext that returns a T.
 */
package kd.bos.workflow.engine.impl.interceptor;

/**
 * 在命令上下文中执行的命令
 */
public interface Command<T> {

    T execute(CommandContext commandContext);
}

/*
 * Keeps one CommandContext per thread in a ThreadLocal. get returns null until a context is set on
 * that thread, and remove clears it so the thread keeps no stale context.
 */
package kd.bos.workflow.engine.impl.context;

import kd.bos.workflow.engine.impl.interceptor.CommandContext;

/**
 * 当前线程的命令上下文
 */
public class Context {

    private static final ThreadLocal<CommandContext> COMMAND_CONTEXT = new ThreadLocal<>();

    public static CommandContext getCommandContext() {
        return COMMAND_CONTEXT.get();
    }

    public static void setCommandContext(CommandContext commandContext) {
        COMMAND_CONTEXT.set(commandContext);
    }

    public static void removeCommandContext() {
        COMMAND_CONTEXT.remove();
    }
}

/*
 * Runs a command with a command context bound to the current thread. A new context is created only
 * when none is active, so nested commands share the outer context and its managers.
 */
package kd.bos.workflow.engine.impl.interceptor;

import kd.bos.workflow.engine.impl.context.Context;

/**
 * 为命令创建上下文并放入当前线程，执行后移除；嵌套执行沿用外层上下文
 */
public class CommandExecutor {

    public static <T> T execute(Command<T> command) {
        CommandContext outer = Context.getCommandContext();
        // A nested call must neither create nor remove a context, or the outer command would lose
        // its context partway through.
        if (outer != null) {
            return command.execute(outer);
        }
        Context.setCommandContext(new CommandContext());
        try {
            return command.execute(Context.getCommandContext());
        } finally {
            // This runs in finally, so a failing command still clears the thread.
            Context.removeCommandContext();
        }
    }
}

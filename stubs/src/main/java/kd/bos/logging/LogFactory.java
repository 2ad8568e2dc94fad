// Stand-in for the platform: loggers that write to stderr.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        String name = type.getSimpleName();
        return new Log() {
            public void info(String message) {
                System.err.println("INFO " + name + ": " + message);
            }

            public void warn(Throwable e) {
                System.err.println("WARN " + name + ": " + e);
            }

            public void error(String message) {
                System.err.println("ERROR " + name + ": " + message);
            }
        };
    }
}

/*
 * Filters log calls by the static logLevel: each level method returns early when logLevel is below
 * its constant, and otherwise builds a message with buildMessage. With the default level of 1,
 * only error passes the check.
 */
package app.prefs;

public class Logger {
    private final static int ERROR = 1;
    private final static int WARN = 2;
    private final static int INFO = 3;
    private final static int DEBUG = 4;
    private final static int VERBOSE = 5;

    public static int logLevel = 1;

    public static <T> String buildMessage(
            String msg,
            T... messages

    ) {


        // A null varargs array returns msg unchanged. Otherwise the result is built from the
        // varargs alone, so ("x", "a", 3) gives "a|3" and an empty array gives an empty string.
        if (messages == null) {
            return msg;
        }

        StringBuilder log = new StringBuilder();
        if (messages.length > 0) {
            log.append(messages[0]);
            for (int i = 1; i < messages.length; i++) {
                log.append("|");
                log.append(messages[i]);
            }
        }
        return log.toString();
    }

    public static <T> void warn(String msg, T... messages) {
        if (logLevel < WARN) {
            return;
        }
        buildMessage(msg, messages);
    }

    public static <T> void error(String msg, T... messages) {
        if (logLevel < ERROR) {
            return;
        }
        buildMessage(msg, messages);
    }

    public static <T> void debug(String msg, T... messages) {
        if (logLevel < DEBUG) {
            return;
        }
        buildMessage(msg, messages);
    }

    public static <T> void info(String msg, T... messages) {
        if (logLevel < INFO) {
            return;
        }
        buildMessage(msg, messages);

    }

    public static <T> void verbose(String msg, T... messages) {
        if (logLevel < VERBOSE) {
            return;
        }
        buildMessage(msg, messages);
    }
}

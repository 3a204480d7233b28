/*
 * Builds log text that records where each call came from. Each log method returns at once unless
 * the static enabled flag is set. Otherwise it takes a stack trace from a new Throwable and reads
 * the caller's frame with callerInfo. It then hands that frame, the format and the arguments to
 * formatMessage or formatWithoutFile, which build the string. The enabled flag is static and
 * shared by every caller in the process.
 */
package app.audio;

import app.common.util.text.StringDecoder;

public class DebugLog {

    public static boolean enabled=false;
    public static int level;
    public static class CallerInfo {
        public String fileName;
        public String methodName;
        public int lineNumber;
    }

    /**
     * Reads element 1 rather than element 0. When the trace comes from a Throwable created inside
     * logDebug, element 0 is logDebug itself and element 1 is the method that called it. A trace
     * with one element or none leaves the fields null or zero.
     */
    public static CallerInfo callerInfo(StackTraceElement[] stackTrace) {
        CallerInfo info = new CallerInfo();
        if (stackTrace.length > 1) {
            info.fileName = stackTrace[1].getFileName();
            // When the file name ends with the decoded suffix, its last five characters are cut,
            // so a 12-character name keeps its first 7. A null name is left null.
            if (info.fileName != null && info.fileName.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                info.fileName = info.fileName.substring(0,
                                                        info.fileName.length() - 5);
            }
            info.methodName = stackTrace[1].getMethodName();
            info.lineNumber = stackTrace[1].getLineNumber();
        }
        return info;
    }
    public static void logAt(String view,String format, Object... args) {
        if (!enabled) return;

        CallerInfo ci =
                callerInfo(new Throwable().getStackTrace());

        formatMessage(ci, format, args);
    }
    public static void logDebug(String format, Object... str) {
        if (!enabled) {
            return;
        }
        CallerInfo info = callerInfo(new Throwable().getStackTrace());
        formatWithoutFile(info, format, str);
    }
    public static void logInfo(String format, Object... str) {
        if (!enabled) {
            return;
        }
        CallerInfo info = callerInfo(new Throwable().getStackTrace());
        formatWithoutFile(info, format, str);
    }
    public static void logWarning(String format, Object... str) {
        if (!enabled) {
            return;
        }
        CallerInfo info = callerInfo(new Throwable().getStackTrace());
        formatWithoutFile(info, format, str);
    }
    public static void logThrowable(Throwable throwable) {
        if (!enabled) {
            return;
        }
        callerInfo(throwable.getStackTrace());
    }
    public static String formatMessage(CallerInfo info, String format, Object... str) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(info.fileName);
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(info.methodName);
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(info.lineNumber);
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        // With no arguments the format is used as it stands. A message holding a percent sign
        // therefore never goes through String.format and cannot throw for a missing argument.
        builder.append(str.length == 0 ? format : String.format(format, str));
        return builder.toString();
    }
    public static String formatWithoutFile(CallerInfo info, String format, Object... str) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(info.methodName);
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(info.lineNumber);
        builder.append(StringDecoder.decode(new byte[]{}, ""));
        builder.append(str.length == 0 ? format : String.format(format, str));
        return builder.toString();
    }
}

/*
 * Formats messages prefixed with the caller's file, line and method, taken from a fresh stack
 * trace, and keeps one static stopwatch. Every logging entry point ends in logDebug. startTimer
 * and stopTimer share startNanos, where zero means no timer is running, so they work in pairs.
 */
package app.core.engine.project;

import java.util.Locale;

import app.common.util.text.StringDecoder;

public class TraceLog {
    public static long startNanos;

    public static class CallerInfo {
        public String fileName;
        public String methodName;
        public String className;
        public int lineNumber;
    }

    /**
     * Uses index 1 because index 0 is the method that created the Throwable, logDebug, so index 1
     * is whoever called logDebug. A trace of one element or fewer leaves the strings null and
     * lineNumber 0. When the file name ends with a decoded suffix, its last five characters are
     * cut to form className.
     */
    public static CallerInfo buildCallerInfo(StackTraceElement[] stackTrace){
        CallerInfo info=new CallerInfo();
        if(stackTrace.length>1){
            info.fileName=stackTrace[1].getFileName();
            if(info.fileName!=null&&info.fileName.endsWith(StringDecoder.decode(new byte[]{}, ""))){
                info.className=info.fileName.substring(0,info.fileName.length()-5);
            }
            else {
                info.className =info.fileName ;
            }

            info.methodName=stackTrace[1].getMethodName();
            info.lineNumber=stackTrace[1].getLineNumber();
        }
        return info;
    }

    public static String formatMessage(CallerInfo caller, String msg,Object... args){
        // Arguments are applied only when some were given, so a bare message containing % is not
        // parsed as a format string.
        return String.format(Locale.CHINA,StringDecoder.decode(new byte[]{}, ""),caller.fileName,caller.lineNumber,caller.methodName)
                +(args.length==0?msg:String.format(msg,args));
    }

    public static void  logDebug(String message, Object... objects){
        CallerInfo info=buildCallerInfo(new Throwable().getStackTrace());
        formatMessage(info,message,objects);
    }

    public static void logError(String message){
        logDebug(message);
    }

    public static void warn(String message){
        logDebug(message);
    }

    public static void error(StackTraceElement[] stackTrace){
        logStackTrace(stackTrace);
    }

    public static void logStackTrace(StackTraceElement[] stackTrace){
        for(StackTraceElement element:stackTrace){
            logDebug(String.valueOf(element));
        }
    }

    public static void log(String message) {
        logDebug(message);
    }

    public static void e(StackTraceElement[] stackTrace) {
        logStackTrace(stackTrace);
    }



    public static void startTimer(){
        // A second start while the timer runs keeps the original start time and logs a decoded
        // message instead.
        if(startNanos!=0){
            logDebug( StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        startNanos=System.nanoTime();
    }

    /**
     * Returns the nanoseconds elapsed since startTimer, or 0 when no timer is running. It resets
     * startNanos so the next startTimer begins a new measurement.
     */
    public static long stopTimer(String msg){
        if (startNanos==0){
            return 0L;
        }
        long timeUsed=System.nanoTime()-startNanos;
        startNanos=0L;
        StringDecoder.decode(new byte[]{}, "");
        long mills=timeUsed/1000_000L;
        StringDecoder.decode(new byte[]{}, "");
        return timeUsed;
    }
}

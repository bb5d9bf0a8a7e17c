/*
 * Writes Android log messages under one tag and can put the calling thread, class and method in
 * front of each message. getInstance returns one shared logger with fixed defaults and all three
 * prefixes on. Builder makes separate loggers whose prefixes stay off unless enabled. Every public
 * logging method builds its text through createMessage, which walks the current stack to find the
 * caller, and setters change a live logger in place, so later messages pick up the change.
 */
package com.am.logger;

import android.util.Log;

public class AMLogger {

    /**
     * Volatile is needed for double-checked locking, so a thread that sees a non-null reference
     * also sees the constructed fields.
     */
    private volatile static AMLogger instance;
    private String loggerName;
    private String tag;
    boolean enableMethodName;
    boolean enableThreadName;
    boolean enableClassName;

    /**
     * The first check skips the lock once the instance exists; the second, under the lock, stops
     * two threads that both saw null from each making a logger.
     */
    public static AMLogger getInstance() {
        if (instance == null) {
            synchronized (AMLogger.class) {
                if (instance == null) {
                    instance = new AMLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the name only; the tag built from it at construction keeps the old name.
     */
    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    /**
     * Replaces the whole tag, so unlike the constructors it puts no logger name in front.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnableMethodName(boolean enableMethodName) {
        this.enableMethodName = enableMethodName;
    }

    public void setEnableClassName(boolean enableClassName) {
        this.enableClassName = enableClassName;
    }

    public void setEnableThreadName(boolean enableThreadName) {
        this.enableThreadName = enableThreadName;
    }

    private AMLogger(final Builder builder) {
        this.loggerName = builder.loggerName;
        // Logger name, a space, then the tag: a default Builder gives "$$$ AMLogger".
        this.tag = builder.loggerName + " " + builder.tag;
        this.enableClassName = builder.enableClassName;
        this.enableMethodName = builder.enableMethodName;
        this.enableThreadName = builder.enableThreadName;
    }

    /**
     * Reached only through getInstance; same tag as a default Builder but with every prefix
     * switched on.
     */
    private AMLogger() {
        this.loggerName = "$$$";
        this.tag = this.loggerName + " " + "AMLogger";
        this.enableMethodName = true;
        this.enableThreadName = true;
        this.enableClassName = true;
    }

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARNING, ERROR, WTF
    }

    public void log(String text, LogLevel logLevel) {
        log(text, null, logLevel);
    }

    /**
     * The message is built before the level is checked, and a null level throws
     * NullPointerException from the switch. WTF goes out at error priority with a "WTF???" prefix,
     * not through Log.wtf.
     */
    public void log(String text, Throwable tr, LogLevel logLevel) {
        text = createMessage(text);
        switch (logLevel) {
            case VERBOSE:
                if (tr == null) {
                    Log.v(this.tag, text);
                } else {
                    Log.v(this.tag, text, tr);
                }
                break;
            case DEBUG:
                if (tr == null) {
                    Log.d(this.tag, text);
                } else {
                    Log.d(this.tag, text, tr);
                }
                break;
            case INFO:
                if (tr == null) {
                    Log.i(this.tag, text);
                } else {
                    Log.i(this.tag, text, tr);
                }
                break;
            case WARNING:
                if (tr == null) {
                    Log.w(this.tag, text);
                } else {
                    Log.w(this.tag, text, tr);
                }
                break;
            case ERROR:
                if (tr == null) {
                    Log.e(this.tag, text);
                } else {
                    Log.e(this.tag, text, tr);
                }
                break;
            case WTF:
                if (tr == null) {
                    Log.e(this.tag, "WTF??? " + text);
                } else {
                    Log.e(this.tag, "WTF??? " + text, tr);
                }
                break;
        }
    }

    /**
     * Parts come in a fixed order, thread, class, method, then text: thread main in
     * com.foo.MainActivity.onCreate logging "hi" with all switches on gives "MAIN: MainActivity:
     * onCreate > hi". A null text adds nothing after the prefixes.
     */
    private String createMessage(String text) {
        StringBuilder messageBuilder = new StringBuilder();
        if (enableThreadName) {
            messageBuilder.append(getThreadName()).append(": ");
        }
        if (enableClassName) {
            messageBuilder.append(getClassName()).append(": ");
        }
        if (enableMethodName) {
            messageBuilder.append(getMethodName()).append(" > ");
        }
        messageBuilder.append(text == null ? "" : text);
        return messageBuilder.toString();
    }

    public void verbose(String text) {
        verbose(text, null);
    }

    /**
     * The per-level shortcuts repeat one branch of log's switch each, so they produce the same
     * output as log with that level.
     */
    public void verbose(String text, Throwable tr) {
        if (tr == null) {
            Log.v(this.tag, createMessage(text));
        } else {
            Log.v(this.tag, createMessage(text), tr);
        }
    }

    public void debug(String text) {
        debug(text, null);
    }

    public void debug(String text, Throwable tr) {
        if (tr == null) {
            Log.d(this.tag, createMessage(text));
        } else {
            Log.d(this.tag, createMessage(text), tr);
        }
    }

    public void info(String text) {
        info(text, null);
    }

    public void info(String text, Throwable tr) {
        if (tr == null) {
            Log.i(this.tag, createMessage(text));
        } else {
            Log.i(this.tag, createMessage(text), tr);
        }
    }

    public void warn(String text) {
        warn(text, null);
    }

    public void warn(String text, Throwable tr) {
        if (tr == null) {
            Log.w(this.tag, createMessage(text));
        } else {
            Log.w(this.tag, createMessage(text), tr);
        }
    }

    public void error(String text) {
        error(text, null);
    }

    public void error(String text, Throwable tr) {
        if (tr == null) {
            Log.e(this.tag, createMessage(text));
        } else {
            Log.e(this.tag, createMessage(text), tr);
        }
    }

    public void wtf(String text) {
        wtf(text, null);
    }

    public void wtf(String text, Throwable tr) {
        if (tr == null) {
            Log.e(this.tag, "WTF??? " + createMessage(text));
        } else {
            Log.e(this.tag, "WTF??? " + createMessage(text), tr);
        }
    }

    /**
     * The caller's frame: the one just past the outermost AMLogger frame, so every public logging
     * method reports the same caller.
     */
    private static StackTraceElement getCallerFrame() {
        // Index 0 is the innermost frame, so scanning down from the far end stops at the AMLogger
        // frame nearest the user's code. The loop always ends, because this method's own frame
        // belongs to AMLogger.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int i = stackTraceElements.length - 1;
        while (!AMLogger.class.getName().equals(stackTraceElements[i].getClassName())) {
            i--;
        }
        return stackTraceElements[i + 1];
    }

    /**
     * Reads the caller's frame. Any exception leaves the name empty.
     */
    private static String getClassName() {
        String result = "";
        try {
            StackTraceElement e = getCallerFrame();
            // Splits on literal dots and keeps the last piece: com.foo.MainActivity becomes
            // MainActivity, and a nested class keeps its $ suffix, as in Main$1.
            String[] arr = e.getClassName().split("\\.");
            result = arr[arr.length - 1];
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Reads the same caller's frame as getClassName, with the same empty fallback.
     */
    private static String getMethodName() {
        String result = "";
        try {
            StackTraceElement e = getCallerFrame();
            result = e.getMethodName();
        } catch (Exception e) {

        }
        return result;
    }

    private static String getThreadName() {
        return Thread.currentThread().getName().toUpperCase();
    }

    /**
     * Flags that are not set stay false, so a built logger shows no thread, class or method prefix
     * unless enabled. Tag and logger name default to the values the shared instance uses.
     */
    public static class Builder {
        String tag;
        boolean enableMethodName;
        boolean enableClassName;
        boolean enableThreadName;
        String loggerName;

        public Builder() {
            this.tag = "AMLogger";
            this.loggerName = "$$$";
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder enableMethodNames(boolean enable) {
            this.enableMethodName = enable;
            return this;
        }

        public Builder enableClassNames(boolean enable) {
            this.enableClassName = enable;
            return this;
        }

        public Builder enableThreadNames(boolean enable) {
            this.enableThreadName = enable;
            return this;
        }

        public Builder loggerName(String name) {
            this.loggerName = name;
            return this;
        }

        /**
         * Each call makes a new logger and leaves the getInstance one untouched.
         */
        public AMLogger build() {
            return new AMLogger(this);
        }
    }
}

package com.amazon.acos.util;

/**
 * A Log class for Amazon. Implements additional
 * logic to ensure that all logs are correctly
 * tagged as Amazon logs.
 *
 */
public final class Log {

    /** The prefix that is used for Amazon tags */
    public static final String AMZN_LOG_PREFIX = "!";
    /** Tag used when given an orphan Amazon log tag. */
    public static final String ORPHAN_AMZN_LOG = AMZN_LOG_PREFIX + "EmptyTag";

    // Utility Class
    private Log() {}

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        // Every method in this class passes the tag through getAmznTag, so callers get the same
        // tag whether or not they include the "!" prefix. The return value is whatever
        // android.util.Log returns.
        return android.util.Log.d(getAmznTag(tag), msg);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {
        // android.util.Log appends the throwable's stack trace after the message.
        return android.util.Log.d(getAmznTag(tag), msg, tr);
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        return android.util.Log.e(getAmznTag(tag), msg);
    }

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(getAmznTag(tag), msg, tr);
    }

    /**
     * Converts the input string into an Amazon tag.
     * @param tag The tag body.
     * @return The tag with the Amazon prefix.
     */
    public static final String getAmznTag(String tag) {
        if(tag == null || tag.isEmpty()) {
            tag = ORPHAN_AMZN_LOG;
        } else if(!tag.startsWith(AMZN_LOG_PREFIX)) {
            tag = AMZN_LOG_PREFIX + tag;
        }
        return tag;
    }

    /**
     * Send an {@link android.util.Log#INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        return android.util.Log.i(getAmznTag(tag), msg);
    }

    /**
     * Send a {@link android.util.Log#INFO} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {
        return android.util.Log.i(getAmznTag(tag), msg, tr);
    }

    /**
     * Low-level logging call.
     * @param priority The priority/type of this log message
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @return The number of bytes written.
     */
    public static int println(int priority, String tag, String msg) {
        // The priority goes to android.util.Log unchanged; only the tag is rewritten.
        return android.util.Log.println(priority, getAmznTag(tag), msg);
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int v(String tag, String msg) {
        return android.util.Log.v(getAmznTag(tag), msg);
    }

    /**
     * Send a {@link android.util.Log#VERBOSE} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int v(String tag, String msg, Throwable tr) {
        return android.util.Log.v(getAmznTag(tag), msg, tr);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return android.util.Log.w(getAmznTag(tag), msg);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(getAmznTag(tag), msg, tr);
    }

    /*
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int w(String tag, Throwable tr) {
        // Logs no message text, only the throwable, under the prefixed tag.
        return android.util.Log.w(getAmznTag(tag), tr);
    }

    /*
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * DropBox and the process may be terminated immediately with an error dialog.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
    */
    public static int wtf(String tag, String msg) {
        return android.util.Log.wtf(getAmznTag(tag), msg);
    }

    /*
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * DropBox and the process may be terminated immediately with an error dialog.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
    */
    public static int wtf(String tag, String msg, Throwable tr) {
        return android.util.Log.wtf(getAmznTag(tag), msg, tr);
    }

    /*
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the
     * DropBox and the process may be terminated immediately with an error dialog.
     * @param tag Used to identify the source of a log message.
     * @param tr An exception to log.
    */
    public static int wtf(String tag, Throwable tr) {
        return android.util.Log.wtf(getAmznTag(tag), tr);
    }
}

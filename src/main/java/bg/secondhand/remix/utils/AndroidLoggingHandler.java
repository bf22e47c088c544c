package bg.secondhand.remix.utils;

import android.util.Log;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * A java.util.logging handler that writes each record to android.util.Log, tagged with the
 * logger's name, so libraries logging through java.util.logging (socket.io) show in logcat.
 */
public class AndroidLoggingHandler extends Handler {

    /** Longest tag android.util.Log accepts on older releases. */
    private static final int MAX_TAG_LENGTH = 23;

    /** Fills in the record's {0}-style parameters. */
    private static final Formatter MESSAGE_FORMATTER = new SimpleFormatter();

    /**
     * Makes the given handler the only one on the root logger.
     */
    public static void reset(Handler rootHandler) {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
        }
        rootLogger.addHandler(rootHandler);
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String tag = record.getLoggerName() == null ? "java.util.logging" : record.getLoggerName();
        if (tag.length() > MAX_TAG_LENGTH) {
            tag = tag.substring(tag.length() - MAX_TAG_LENGTH);
        }
        String message = MESSAGE_FORMATTER.formatMessage(record);
        if (record.getThrown() != null) {
            message += '\n' + Log.getStackTraceString(record.getThrown());
        }
        Log.println(getAndroidLevel(record.getLevel()), tag, message);
    }

    /**
     * Log writes through at once, so there is nothing held back to flush.
     */
    @Override
    public void flush() {
    }

    /**
     * Holds no resources to release.
     */
    @Override
    public void close() {
    }

    private static int getAndroidLevel(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return Log.ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return Log.WARN;
        } else if (value >= Level.INFO.intValue()) {
            return Log.INFO;
        } else if (value >= Level.FINE.intValue()) {
            return Log.DEBUG;
        }
        return Log.VERBOSE;
    }
}

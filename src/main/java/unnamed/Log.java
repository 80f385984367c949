package unnamed;

/**
 * <code>Log</code> is a static <code>Logger</code> wrapper.
 *
 *
 * @see Logger
 */

public final class Log
{
    /**
     * Public and writable so callers can replace it. Every log() call goes to whatever is assigned
     * here; the default discards messages.
     */
    public static Logger logger;

    static
    {
        // Set the default logger to a no-op logger
        logger = new ByteOps();
    }

    public static final void log(String className, String
            msg)
    {
        logger.log(className, msg);
    }
}

package unnamed;

/**
 * Where Log sends the library's trace messages.
 */
public interface Logger {
	void log(String className, String msg);
}

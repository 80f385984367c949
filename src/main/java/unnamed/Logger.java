package unnamed;

/**
 * Where Log2 sends the library's trace messages.
 */
public interface Logger {
	void log(String className, String msg);
}

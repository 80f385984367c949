/**
 * The soft-token library's log tag: OCRATokenAndroid loads this class by name on every call and
 * logs under its name.
 */
public class j {
}

package android.app;

/**
 * Stand-in, compile-only: the vendor framework's device-information manager that ModelUtil reads.
 * The build deletes its class file after compiling, so it is not part of the app.
 */
public class DevInfoManager {
	public String getValue(String name) {
		throw new UnsupportedOperationException("vendor framework class");
	}
}

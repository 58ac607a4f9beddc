/*
 * Process-wide mutable switches, both off by default, that any code may flip at run time.
 */
package com.letv.coresdk.http;

/**
 * Switches of the HTTP client's logging: debug logs requests and errors, debugBody also the
 * answers' bodies.
 */
public class HttpConfig {
	public static boolean debug = false;
	public static boolean debugBody = false;
}

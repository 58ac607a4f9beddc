/*
 * Being an IOException, it is caught wherever callers already handle I/O failures.
 */
package com.letv.coresdk.http.bean;

import java.io.IOException;

/**
 * A server answered with a response code other than 200.
 */
public class RespondCodeException extends IOException {
	public RespondCodeException(int responseCode, String message) {
		super(message);
	}
}

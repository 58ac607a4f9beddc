/*
 * Closes a stream in one call, which lets callers tidy up in finally blocks without nesting a try
 * for close.
 */
package com.letv.core.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
	/**
	 * Closes the stream, if any, and ignores a failure to close it.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing left to do with a stream that won't close
			}
		}
	}
}

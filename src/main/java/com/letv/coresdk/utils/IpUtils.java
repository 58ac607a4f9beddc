package com.letv.coresdk.utils;

import java.net.URL;

public class IpUtils {
	/**
	 * Whether the URL's host is an IPv4 address rather than a domain name; false for a URL that
	 * does not parse.
	 */
	public static boolean isWithIpDomain(String url) {
		try {
			return new URL(url).getHost().matches("\\d{1,3}(\\.\\d{1,3}){3}");
		} catch (Exception e) {
			return false;
		}
	}
}

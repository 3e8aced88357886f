package com.beltelix.app.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text parameters of a form-encoded request.
 */
public class HttpParams {

	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public static HttpParams newInstance() {
		return new HttpParams();
	}

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/** application/x-www-form-urlencoded body, UTF-8. */
	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}

package com.beltelix.app.net;

/**
 * Answer of an HttpXRequest, called on the main thread with the parsed bean.
 */
public interface ResponseXListener<T> {

	/** The server accepted the request (errno 0). */
	void onSuccess(T t);

	/** The server refused the request (non-zero errno, message in errmsg). */
	void onError(T t);

	/** No usable answer: no connection, HTTP error or a body that is not JSON (errno -900). */
	void onFail(T t);
}

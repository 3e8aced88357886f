// Stand-in for afinal's net.tsz.afinal.http.AjaxParams (not served by any registry): holds the
// text and file parameters of a request; the app's own HttpXRequest sends them as multipart.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> mUrlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> mFileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		mUrlParams.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		mFileParams.put(key, file);
	}

	/** Text parameters, in the order they were put. */
	public Map<String, String> getUrlParams() {
		return mUrlParams;
	}

	/** File parameters, in the order they were put. */
	public Map<String, File> getFileParams() {
		return mFileParams;
	}
}

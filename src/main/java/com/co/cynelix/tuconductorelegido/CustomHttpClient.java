/*
 * Sends an HTTP POST whose body is a UTF-8 form built from name/value pairs, then reads the whole
 * reply as UTF-8 text. The tce.server property is read on every call, so the tests can set or
 * clear it between posts.
 */
package com.co.cynelix.tuconductorelegido;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts form fields to the app's server and returns the reply's body as text.
 */
public class CustomHttpClient {

	/**
	 * When the system property tce.server is set (e.g. http://127.0.0.1:8080) it replaces the
	 * scheme and host of every URL, so that a run reaches a server on this machine.
	 */
	private static final String SERVER_PROPERTY = "tce.server";

	/**
	 * Posts the pairs form-encoded (UTF-8). A pair with a null value is sent as its name alone.
	 * Any failure, an error status included, throws.
	 */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters)
			throws Exception {
		URL target = new URL(url);
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && !server.isEmpty()) {
			// getFile keeps the path and query but drops the scheme, host, port and any fragment.
			// So /srv/a.php?x=1 is appended to the property value as it stands, which means the
			// property needs no trailing slash.
			target = new URL(server + target.getFile());
		}

		StringBuilder form = new StringBuilder();
		// Pairs are joined with '&' in list order. For [(a,1),(b,null)] the body is a=1&b, and an
		// empty list posts an empty body.
		for (NameValuePair pair : postParameters) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			if (pair.getValue() != null) {
				form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}

		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			// On an error status HttpURLConnection throws here instead of returning a stream,
			// which is how such replies reach the caller as exceptions.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}

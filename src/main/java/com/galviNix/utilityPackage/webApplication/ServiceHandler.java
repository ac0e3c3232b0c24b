package com.galviNix.utilityPackage.webApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the HTTP call of a JSON service and gives back the body of its answer.
 */
public class ServiceHandler {

	/** The method of every JSON service call. */
	public static final int GET = 1;

	/**
	 * @param url
	 *            - the service URL, parameters included
	 * @param method
	 *            - GET, the one method that the services take
	 * @return the body of the answer, or null when no answer comes
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1;)
				body.write(buffer, 0, read);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}
}

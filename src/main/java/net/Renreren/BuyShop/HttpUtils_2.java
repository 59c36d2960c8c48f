/*
 * Sends a POST with no body to a URL and wraps the status code and response text in a
 * ResponseMessage. toBytes drains an input stream into a byte array and closes it. httpPost relies
 * on toBytes for the body and uses the timeouts from Config.
 */
package net.Renreren.BuyShop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求工具类。
 */

public final class HttpUtils_2 {

	/**
	 * 这里封装了一个POST请求。
	 */
	public static ResponseMessage httpPost(String httpUrl) throws Exception {
		ResponseMessage result = null;
		HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setConnectTimeout(Config.HTTP_CONNECT_TIMEOUT);
		conn.setReadTimeout(Config.HTTP_RESPONSE_TIMEOUT);

		result = new ResponseMessage();
		// Reading the response code is what connects and sends the request; nothing is written to
		// the output stream, so the POST body is empty.
		result.setCode(conn.getResponseCode());
		InputStream responseStream = null;
		// isOk, judged from the stored code, picks the normal or the error stream; getErrorStream
		// can return null when the server sent no body, and then the body stays unset.
		if (result.isOk()) {
			responseStream = conn.getInputStream();
		} else {
			responseStream = conn.getErrorStream();
		}
		if (null != responseStream) {
			// The bytes are decoded with the platform default charset.
			result.setBody(new String(toBytes(responseStream)));
		}
		return result;
	}

	public static byte[] toBytes(InputStream is) {
		try {
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024 * 10];
			int rc = 0;
			// read returns -1 at end of stream, which ends the loop; each chunk of up to 10240
			// bytes is appended in order.
			while ((rc = is.read(buff)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			return swapStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed in finally, so it is released whether reading succeeded or
				// threw.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when reading threw.
		return null;
	}
}

/*
 * Fetches a URL with a plain GET and returns the body decoded as UTF-8, after percent-escaping the
 * bytes that cannot stand raw in a URL. Non-2xx codes and I/O errors are both logged and yield an
 * empty string, so a caller cannot tell a failure from an empty body.
 */
package com.tornetia.res;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UrlRequest {
	// GET 请求，返回应答内容；连不上或出错时返回 ""
	public static String request(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			// Both limits are 15 seconds, so an unreachable or stalled server ends in an
			// IOException and the empty result rather than a hang.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Integer division groups codes by hundreds: 204 gives 2 and passes, 404 gives 4 and
			// fails.
			if (conn.getResponseCode() / 100 != 2) {
				Log.e("UrlRequest", "request << code: " + conn.getResponseCode());
				return "";
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			// All bytes are gathered before decoding, so a multi-byte character split across two
			// buffer reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("UrlRequest", "request << e: " + e.getMessage());
			return "";
		} finally {
			if (conn != null) {
				// Runs after success, the early return and the exception alike.
				conn.disconnect();
			}
		}
	}

	// 参数原样拼在地址里（如中文商品名），非 ASCII 字符和空白按 UTF-8 转义
	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Bytes are signed, so every byte of a multi-byte UTF-8 character is negative and gets
			// escaped; space, control codes and DEL are escaped too. A '%' passes through, so an
			// address that is already escaped is not escaped twice.
			if (b > 0x20 && b < 0x7f) {
				sb.append((char) b);
			} else {
				// b & 0xff turns the signed byte back into 0 to 255, so a space gives %20 and the
				// byte 0xE4 gives %E4 rather than a negative number.
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}

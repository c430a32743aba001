/*
 * Computes MD5 hex digests of strings.
 */
package dalrivan.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求头工具类
 */
public class HeaderUtils {

	/**
	 * 字符串的MD5值（32位小写）
	 */
	public static String getMd5String(String str) throws UnsupportedEncodingException {
		try {
			// Hashes the UTF-8 bytes, so the same text gives the same digest on every platform;
			// the 16-byte digest yields 32 hex characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask gives the unsigned value 0–255, e.g. byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to support MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Single shared instance offering an ASCII case swap and an MD5 hex digest of a string.
 */
package com.brirara.classcirle.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	private static final MD5Util instance = new MD5Util();

	public final static MD5Util getInstance() {
		return instance;
	}

	public String change(String arg) {
		char[] c = new char[arg.length()];
		for (int i = 0; i < arg.length(); i++) {
			char b = arg.charAt(i);
			if (b >= 'a' && b <= 'z') {
				// ASCII case pairs are 32 apart, so 'a' (97) becomes 'A' (65) and 'Z' becomes 'z';
				// other chars pass through.
				b -= 32;
			} else if (b >= 'A' && b <= 'Z') {
				b += 32;
			}
			c[i] = b;
		}
		return new String(c);
	}

	// 计算字符串的MD5摘要（小写十六进制）
	public String MD5(String pwd) throws NoSuchAlgorithmException {
		StringBuffer str = new StringBuffer();
		String pwd1 = "";
		MessageDigest md5 = MessageDigest.getInstance("md5");

		// getBytes uses the platform default charset.
		byte[] b = md5.digest(pwd.getBytes());

		for (byte b1 : b) {

			int num = 0xff & b1;
			pwd1 = Integer.toHexString(num);
			// toHexString(10) gives "a", which is padded to "0a", so each of the 16 digest bytes
			// yields two digits and the result is always 32 characters.
			if (pwd1.length() == 1) {
				str.append("0" + Integer.toHexString(num));
			} else {
				str.append(Integer.toHexString(num));
			}
		}
		return str.toString();
	}
}

/*
 * Converts between byte arrays and base64 text using the standard 64-character alphabet with '='
 * padding. encode maps each three input bytes to four characters and adds two spaces after every
 * fifteenth full group. decode feeds the text through decodeInto, which skips any character at or
 * below a space between groups, so that spacing is dropped again. decodeInto turns each
 * four-character group into up to three bytes via sixBitValue.
 */
package com.garberia.medix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {

	/** 把一个base64字符转换为对应的6位数值, '='按0处理 */
	private static int sixBitValue(char ch) {
		int result = 0;

		if (ch >= 'A' && ch <= 'Z') {
			result = ch - 'A';
		} else if (ch >= 'a' && ch <= 'z') {
			result = ch - 'a' + 26;
		} else if (ch >= '0' && ch <= '9') {
			result = ch - '0' + 26 + 26;
		} else {
			switch (ch) {
			case '+':
				result = 62;
				break;

			case '/':
				result = 63;
				break;
			case '=':
				result = 0;
				break;
			default:
				// Any other character ends decoding with a RuntimeException, including whitespace
				// that falls inside a four-character group.
				throw new RuntimeException("unexpected  code:  " + ch);
			}
		}

		return result;
	}

	/** The base64 alphabet. */
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/** 把字节数组编码为base64字符串 */
	public static String encode(byte[] in) {
		int iLen = in.length;
		StringBuffer out = new StringBuffer(iLen * 3 / 2);
		int ip = 0;
		int iEnd = iLen - 3;
		int count = 0;
		while (ip <= iEnd) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			// Splits 24 bits into four 6-bit indexes: bytes 77, 97, 110 give 19, 22, 5, 46, which
			// is "TWFu".
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;
			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append(ALPHABET[o3]);

			// 每15组后插入两个空格
			if (count++ >= 14) {
				out.append("  ");
				count = 0;
			}

		}
		// One or two leftover bytes are zero-filled to a full group, and the missing characters
		// are written as '='.
		if (ip == iLen - 2) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2);
			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append("=");
		} else if (ip == iLen - 1) {
			int i0 = in[ip++] & 0xff;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4);
			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append("==");
		}
		return out.toString();
	}

	private static void decodeInto(String in, OutputStream out)
			throws IOException {
		int iLen = in.length();
		int ip = 0;
		while (ip < iLen) {
			while (ip < iLen && in.charAt(ip) <= ' ')
				ip++;
			if (ip == iLen)
				break;
			// Four characters are read with no bounds check, so once whitespace is skipped the
			// text must come in whole groups of four. '=' counts as zero here, and the checks
			// below stop after one or two bytes.
			int outByte = (sixBitValue(in.charAt(ip)) << 18)
					+ (sixBitValue(in.charAt(ip + 1)) << 12)
					+ (sixBitValue(in.charAt(ip + 2)) << 6)
					+ sixBitValue(in.charAt(ip + 3));

			int c1 = (outByte >> 16) & 0xff;
			out.write(c1);

			if (in.charAt(ip + 2) == '=') {
				break;
			}

			int c2 = (outByte >> 8) & 0xff;
			out.write(c2);

			if (in.charAt(ip + 3) == '=') {
				break;
			}

			int c3 = outByte & 0xff;
			out.write(c3);

			ip += 4;
		}
	}

	/** 把base64字符串解码为字节数组 */
	public static byte[] decode(String in) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			decodeInto(in, result);
		} catch (IOException x) {
			// mostly can't happen, but...
			throw new RuntimeException();
		}
		byte[] out = result.toByteArray();
		try {
			result.close();
		} catch (IOException x) {
			System.err.println("Error  while  decoding  BASE64:  " + x.toString());
		}
		return out;
	}
}

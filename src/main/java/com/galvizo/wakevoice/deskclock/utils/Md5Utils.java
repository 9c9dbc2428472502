/*
 * Turns a string into the hexadecimal text of its MD5 digest, using a new MessageDigest on each
 * call.
 */
package com.galvizo.wakevoice.deskclock.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of a text. */
public class Md5Utils {

	/** Lowercase hex MD5 of the UTF-8 bytes of s (32 characters). */
	public static String MD5_Hash(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			// A null s fails here in getBytes; each digest byte is signed, but %02x prints it as
			// two lowercase hex digits, so byte -1 gives ff and byte 10 gives 0a.
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required algorithm on every Java platform, so this path is not expected; it
			// is rethrown unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}

package com.soltania.twilio.helper;

import org.apache.commons.codec.binary.Base64;

/**
 * Holds the most recent encoding so toString can return it later; until encode is first called,
 * toString returns null.
 */
public class Base64Encoder {

	private String Base64EncodedString;

	/**
	 * Method to get BASE64 encoding for specified String and
	 * save it in global variable so that later it can be reused.
	 * 
	 * @param stringToBeEncoded
	 * 
	 * @return BASE64 encoding for passed String.
	 */
	public String encode(String stringToBeEncoded) {
		// This uses the platform default charset, so non-ASCII input can encode differently from
		// one JVM to another.
		byte[] byteArray = Base64.encodeBase64(stringToBeEncoded.getBytes());
		Base64EncodedString = new String(byteArray);
		return Base64EncodedString;
	}
	
	/**
	 * Returns last BASE64 encoding
	 */
	public String toString() {
		return Base64EncodedString;
	}
}

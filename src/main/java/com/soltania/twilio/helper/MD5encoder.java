package com.soltania.twilio.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Java Class to get MD5 encoding
 *
 */
public class MD5encoder {

	private String MD5EncodedString;

	/**
	 * Method to get MD5 encoding for specified String and
	 * save it in global variable so that later it can be reused.
	 * 
	 * @param stringToBeEncoded
	 * 
	 * @return MD5 encoding for passed String.
	 */
	public String encode(String stringToBeEncoded) {
		try {
			// Builds a lowercase hex digest from the ASCII bytes of the input. For example, 16
			// digest bytes give 32 hex characters.
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] byteArray = stringToBeEncoded.getBytes("ASCII");
			byte[] encodedBytes = md.digest(byteArray);
			StringBuffer hexString = new StringBuffer();
			for(int i = 0; i < encodedBytes.length; i++) {
				// Masking with 0xff keeps negative bytes from sign-extending into "ffffff..". For
				// example, byte -1 becomes "ff".
				String hex = Integer.toHexString(0xff & encodedBytes[i]);
				// Pads single-digit values so every byte takes exactly two characters, for example
				// 0x0a becomes "0a".
				if(hex.length() == 1) hexString.append('0');
				hexString.append(hex);
			}
			MD5EncodedString = hexString.toString();
			return MD5EncodedString;
		} catch(NoSuchAlgorithmException e) {
			e.printStackTrace();
			return MD5EncodedString;
		} catch(UnsupportedEncodingException USEe) {
			USEe.printStackTrace();
			return MD5EncodedString;
		} finally {
			return MD5EncodedString;
		}
	}
	
	/**
	 * Returns last MD5 encoding
	 */
	public String toString() {
		return MD5EncodedString;
	}
}

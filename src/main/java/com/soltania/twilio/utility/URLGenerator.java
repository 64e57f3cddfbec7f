/*
 * Builds API addresses that embed the user's credentials and fetches JSON arrays from them. getUrl
 * encodes the password with md5Encoder, joins it with the user name and fixed fields,
 * Base64-encodes that, then appends it and the method to the base address. getResult then reads
 * the response into the jArray field.
 */
package com.soltania.twilio.utility;

import com.soltania.twilio.helper.Base64Encoder;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.MD5encoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class URLGenerator {

	MD5encoder md5Encoder = new MD5encoder();
	Base64Encoder base64Encoder = new Base64Encoder();

	/**
	 * These fields are overwritten by each getUrl or getResult call, so concurrent calls on one
	 * instance share them.
	 */
	String urls;
	JSONArray jArray;
	URL url;

	public String getUrl(String urlString, String userName, String passWord, String Method) {

		String md5EncodedPassword = md5Encoder.encode(passWord);

		// For user "bob" this gives "bob_|_HASH_|_android_|_5", HASH being the encoded password; a
		// null user name throws NullPointerException.
		String urlPrefix = userName.concat("_|_").concat(md5EncodedPassword).concat("_|_")
				.concat("android").concat("_|_").concat("5");

		// The encoded prefix carries the credentials, so it is not logged
		String base64EncodedURLPrefix = base64Encoder.encode(urlPrefix);

		String finalURL = urlString.concat("/").concat(base64EncodedURLPrefix);

		String apiCall = new String("/").concat(Method);

		Helper.log("apiCall::::" + apiCall);

		// The result has the shape base/ENCODED/Method and is also kept in the urls field.
		urls = finalURL.concat(apiCall);

		return urls;
	}

	/**
	 * Returns "" once every line is read as a JSON array, or null when the address, the connection
	 * or a line fails.
	 */
	public String getResult(String urls) {
		BufferedReader in = null;
		try {
			url = new URL(urls);
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			String inputLine;

			while ((inputLine = in.readLine()) != null) {
				// Each line replaces jArray, so only the last line's array remains; an empty
				// response leaves the previous value untouched.
				jArray = new JSONArray(inputLine);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The parsed data is reachable only through jArray, not through this return value.
		return "";
	}

}

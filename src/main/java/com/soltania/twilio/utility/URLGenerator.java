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

	String urls;
	JSONArray jArray;
	URL url;

	public String getUrl(String urlString, String userName, String passWord, String Method) {

		String md5EncodedPassword = md5Encoder.encode(passWord);

		String urlPrefix = userName.concat("_|_").concat(md5EncodedPassword).concat("_|_")
				.concat("android").concat("_|_").concat("5");

		// The encoded prefix carries the credentials, so it is not logged
		String base64EncodedURLPrefix = base64Encoder.encode(urlPrefix);

		String finalURL = urlString.concat("/").concat(base64EncodedURLPrefix);

		String apiCall = new String("/").concat(Method);

		Helper.log("apiCall::::" + apiCall);

		urls = finalURL.concat(apiCall);

		return urls;
	}

	public String getResult(String urls) {
		try {
			url = new URL(urls);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String inputLine;

			while ((inputLine = in.readLine()) != null) {
				jArray = new JSONArray(inputLine);
			}
			in.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}

package com.soltania.twilio.dto;

/**
 * One of a company's tracking numbers, which the dialer can call from.
 */
public class PhoneNumber {
	private String number;
	private boolean international;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setInternational(boolean international) {
		this.international = international;
	}
}

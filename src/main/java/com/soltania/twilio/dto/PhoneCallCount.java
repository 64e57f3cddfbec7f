package com.soltania.twilio.dto;

/**
 * How many calls one of a company's numbers received.
 */
public class PhoneCallCount {
	private String count;
	private String callTo;

	public void setCount(String count) {
		this.count = count;
	}

	public void setCallTo(String callTo) {
		this.callTo = callTo;
	}
}

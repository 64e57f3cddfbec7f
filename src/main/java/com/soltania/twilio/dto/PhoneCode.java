package com.soltania.twilio.dto;

/**
 * A code a user can file a call under, as the server lists it for a company.
 */
public class PhoneCode {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Mutable holder of one company's call settings and related lists, filled and read through getters
 * and setters with no logic of its own. The scalar settings, including switch-like options such as
 * recordingDisable and international, are kept as Strings, so the code that sets them decides
 * their encoding. Every field is null until it is set.
 */
package com.soltania.twilio.dto;

import java.util.ArrayList;

public class Company {
	private String idx;
	private String companyName;
	private String assignedNumber;
	private String whisper;
	private String recordingDisable;
	private String recordingWarningUrl;
	private String callerId;
	private String international;
	private String blacklistId;

	/**
	 * The four lists start as null rather than empty. Each setter keeps the caller's list
	 * reference, so later changes to that list show through the getter, and changes made through
	 * the getter reach the caller's list.
	 */
	private ArrayList<PhoneCallCount> callCount;
	private ArrayList<PhoneNumber> numbers;
	private ArrayList<PhoneCode> phCode;
	private ArrayList<PhoneCode> phCodeOutgoing;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getRecordingDisable() {
		return recordingDisable;
	}

	public void setRecordingDisable(String recordingDisable) {
		this.recordingDisable = recordingDisable;
	}

	public String getInternational() {
		return international;
	}

	public void setInternational(String international) {
		this.international = international;
	}

	public String getBlacklistId() {
		return blacklistId;
	}

	public void setBlacklistId(String blacklistId) {
		this.blacklistId = blacklistId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAssignedNumber() {
		return assignedNumber;
	}

	public void setAssignedNumber(String assignedNumber) {
		this.assignedNumber = assignedNumber;
	}

	public String getWhisper() {
		return whisper;
	}

	public void setWhisper(String whisper) {
		this.whisper = whisper;
	}

	public String getRecordingWarningUrl() {
		return recordingWarningUrl;
	}

	public void setRecordingWarningUrl(String recordingWarningUrl) {
		this.recordingWarningUrl = recordingWarningUrl;
	}

	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public ArrayList<PhoneCallCount> getCallCount() {
		return callCount;
	}

	public void setCallCount(ArrayList<PhoneCallCount> callCount) {
		this.callCount = callCount;
	}

	public ArrayList<PhoneNumber> getNumbers() {
		return numbers;
	}

	public void setNumbers(ArrayList<PhoneNumber> numbers) {
		this.numbers = numbers;
	}

	/**
	 * Fills phCode only; phCode and phCodeOutgoing are separate fields, so setting one list leaves
	 * the other unchanged.
	 */
	public void setPhoneCode(ArrayList<PhoneCode> phCodes) {
		this.phCode = phCodes;
	}

	public void setPhoneCodeOutgoing(ArrayList<PhoneCode> phCodes) {
		this.phCodeOutgoing = phCodes;
	}
	public ArrayList<PhoneCode> getPhoneCode() {
		return phCode;
	}
	
	public ArrayList<PhoneCode> getPhoneCodeOutgoing() {
		return this.phCodeOutgoing;
	}


}

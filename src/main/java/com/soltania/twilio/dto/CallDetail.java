/*
 * Mutable carrier for the details of one call: its identifier, the two parties, the caller's
 * location, the dial outcome, a recording link, an error text, and the campaign, company and phone
 * code it belongs to. Each field is a String that starts as null and changes only through its
 * setter, which stores the argument unchanged. Any parsing, formatting or validation therefore has
 * to happen in the code that fills or reads the object.
 */
package com.soltania.twilio.dto;

public class CallDetail {
	
	private String callSid;
	private String callFrom;
	private String callTo;
	/**
	 * Kept as plain text with no date format imposed here, so a reader must parse it using
	 * whatever format the writer used.
	 */
	private String dateCreated;
	private String fromCity;
	private String fromState;
	private String fromZip;
	/**
	 * Duration and status are Strings too, so a caller that needs the duration as a number has to
	 * convert it and handle null or non-numeric values itself.
	 */
	private String dialCallDuration;
	private String dialCallStatus;
	private String recordingUrl;
	private String error;
	private String campaign;
	private String companyId;
	private String phoneCode;


	
	public String getCampaign() {
		return campaign;
	}
	public void setCampaign(String campaign) {
		this.campaign = campaign;
	}
	public String getCallSid() {
		return callSid;
	}
	public void setCallSid(String callSid) {
		this.callSid = callSid;
	}
	public String getCallFrom() {
		return callFrom;
	}
	public void setCallFrom(String callFrom) {
		this.callFrom = callFrom;
	}
	public String getCallTo() {
		return callTo;
	}
	public void setCallTo(String callTo) {
		this.callTo = callTo;
	}
	public String getFromCity() {
		return fromCity;
	}
	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}
	public String getFromState() {
		return fromState;
	}
	public void setFromState(String fromState) {
		this.fromState = fromState;
	}
	public String getFromZip() {
		return fromZip;
	}
	public void setFromZip(String fromZip) {
		this.fromZip = fromZip;
	}
	public String getDialCallDuration() {
		return dialCallDuration;
	}
	public void setDialCallDuration(String dialCallDuration) {
		this.dialCallDuration = dialCallDuration;
	}
	public String getDialCallStatus() {
		return dialCallStatus;
	}
	public void setDialCallStatus(String dialCallStatus) {
		this.dialCallStatus = dialCallStatus;
	}
	public String getRecordingUrl() {
		return recordingUrl;
	}
	public void setRecordingUrl(String recordingUrl) {
		this.recordingUrl = recordingUrl;
	}
	public String getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}
	public String getPhoneCode() {
		return phoneCode;
	}
	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

}

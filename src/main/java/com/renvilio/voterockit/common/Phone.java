package com.renvilio.voterockit.common;

/**
 * One phone number of a device contact, with its type label such as "home" or "mobile".
 */
public class Phone {

	private final String type;
	private final String phone;

	public Phone(String type, String phone) {
		this.type = type;
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}

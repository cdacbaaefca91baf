package com.renvilio.voterockit.common;

/**
 * One e-mail address of a device contact, with its type label such as "home".
 */
public class Email {

	private final String type;
	private final String email;

	public Email(String type, String email) {
		this.type = type;
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}

package com.renvilio.voterockit.common;

import java.util.ArrayList;

/**
 * A contact read from the device's contacts provider: its id, the parts of its structured name,
 * and the phone numbers and e-mail addresses loaded for it.
 */
public class MyContact {

	private int contactID;
	private String firstName;
	private String middleName;
	private String lastName;
	private ArrayList<Phone> phones;
	private ArrayList<Email> emails;

	public int getContactID() {
		return contactID;
	}

	public void setContactID(int contactID) {
		this.contactID = contactID;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * First, middle and last name joined with single spaces, skipping those that are null or
	 * empty. Null when all of them are.
	 */
	public String getDisplayName() {
		StringBuilder name = new StringBuilder();
		for (String part : new String[]{firstName, middleName, lastName}) {
			if (part == null || part.isEmpty()) continue;
			if (name.length() > 0) name.append(' ');
			name.append(part);
		}
		return name.length() > 0 ? name.toString() : null;
	}

	public ArrayList<Phone> getPhones() {
		return phones;
	}

	public void setPhones(ArrayList<Phone> phones) {
		this.phones = phones;
	}

	public ArrayList<Email> getEmails() {
		return emails;
	}

	public void setEmails(ArrayList<Email> emails) {
		this.emails = emails;
	}
}

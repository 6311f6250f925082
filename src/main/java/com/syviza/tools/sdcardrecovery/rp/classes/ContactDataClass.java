/*
 * Carries one contact's text fields and a selection flag, and can be serialized as a whole.
 */
package com.syviza.tools.sdcardrecovery.rp.classes;

import java.io.Serializable;

public class ContactDataClass implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes objects serialized earlier fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1;
	String address;
	String email;
	String id;
	String im;
	String name;
	String note;
	String number;
	/**
	 * Starts unselected; isChecked, setChecked and toggleSelect all read or write this one flag.
	 */
	boolean selected = false;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return this.number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isChecked() {
		return this.selected;
	}

	public void setChecked(boolean selected) {
		this.selected = selected;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getIm() {
		return this.im;
	}

	public void setIm(String im) {
		this.im = im;
	}

	/**
	 * Flips the flag, so two calls in a row bring back the original state.
	 */
	public void toggleSelect() {
		this.selected = !this.selected;
	}
}

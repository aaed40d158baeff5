/*
 * Pairs a text and a value as public fields set by the constructor.
 */
package com.elverio.ib.entity;

public class TimeEntity {

	public String text;
	public String value;
	
	public TimeEntity(String text, String value) {
		this.text = text;
		this.value = value;
	}
}

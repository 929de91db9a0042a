package com.lanrora.babymaker.net;

/**
 * One name/value pair of a form-encoded POST; BusinessHelper.encodeParameters stops at the first
 * pair whose name or value is null.
 */
public class PostParameter {
	public String name;
	public String value;

	/**
	 * A null name or value is stored as given.
	 */
	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Numbers are sent as String.valueOf text: 7 becomes "7" and 2.5f becomes "2.5".
	 */
	public PostParameter(String name, int value) {
		this(name, String.valueOf(value));
	}

	public PostParameter(String name, float value) {
		this(name, String.valueOf(value));
	}
}

/*
 * Serializable holder for a name, a value and an extra string. Through these methods, extra can
 * only be read, not set.
 */
package com.solretix.android.offers;

import java.io.Serializable;

class NameValueInfo implements Serializable {
	private String extra;
	
	private String value;

	private String name;

	public String getExtra() {
		return extra;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	
}

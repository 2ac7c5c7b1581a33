/*
 * Share kinds with numeric codes. valueOfType maps a code back to its kind and returns null for
 * null or unknown codes.
 */
package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
	LINK(0), PHOTO(1);

	private final int type;

	FacebookShareType(int type) {
		this.type = type;
	}

	public static FacebookShareType valueOfType(Integer type) {
		for (FacebookShareType t : values()) {
			if (type != null && t.type == type) {
				return t;
			}
		}
		return null;
	}
}

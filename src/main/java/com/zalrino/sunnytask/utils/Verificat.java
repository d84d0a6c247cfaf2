/*
 * Accepts a phone string only when it is non-null and made of one or more ASCII digits.
 */
package com.zalrino.sunnytask.utils;

public class Verificat {

	/** 手机号只能由数字组成 */
	public static boolean phoneFormat(String phone) {
		// An empty string fails because the pattern needs at least one digit; length is not
		// checked.
		return phone != null && phone.matches("[0-9]+");
	}
}

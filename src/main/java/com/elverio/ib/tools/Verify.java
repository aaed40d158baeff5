/*
 * Static regex checks for typed input. String.matches must match the whole string, so the patterns
 * need no anchors and an empty string fails every check.
 */
package com.elverio.ib.tools;

/**
 * Format checks for what the user types.
 */
public class Verify {

	/** 手机号: 11 digits starting 13 to 19. */
	public static boolean verifyPhone(String str) {
		return str.matches("1[3-9]\\d{9}");
	}

	public static boolean verifyEmail(String str) {
		return str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 8到16位字母和数字组合: letters and digits only, with at least one of each. */
	public static boolean verifyPassword(String str) {
		return str.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{8,16}");
	}

	/** 只能由中文组成 */
	public static boolean verifyChinese(String str) {
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	/** 只能是英文 */
	public static boolean verifyEnglish(String str) {
		return str.matches("[A-Za-z]+");
	}

	/** 只能由中文、英文字母组成 */
	public static boolean verifyEnOrCn(String str) {
		return str.matches("[A-Za-z\\u4e00-\\u9fa5]+");
	}
}

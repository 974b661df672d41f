// Stand-in for the maker's base library: input checks that return true, and say why, when the
// input is invalid.
package com.konggeek.android.common.utils;

public class Validate {

	private static boolean invalid(boolean invalid, String message) {
		if (invalid) {
			PrintUtil.ToastMakeText(message);
		}
		return invalid;
	}

	public static boolean isMobileNo(String mobile) {
		return invalid(mobile == null || !mobile.matches("1\\d{10}"), "请输入正确的手机号码");
	}

	public static boolean isPassword(String password) {
		return invalid(password == null || password.length() < 6 || password.length() > 16,
				"密码为6-16位");
	}

	public static boolean isCheckCode(String checkCode) {
		return invalid(checkCode == null || !checkCode.matches("\\d{4,6}"), "请输入正确的验证码");
	}

	public static boolean isPasswordSame(String password, String confirm) {
		return invalid(password == null || !password.equals(confirm), "两次输入的密码不一致");
	}
}

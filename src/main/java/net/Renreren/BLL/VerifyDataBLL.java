package net.Renreren.BLL;

import java.util.regex.Pattern;

/** 输入数据校验 */
public class VerifyDataBLL {
	private static final Pattern fEmail = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 是否为邮箱地址，例如 abc@qq.com 为 true，12345 为 false */
	public static boolean isEmail(String pText) {
		return fEmail.matcher(pText).matches();
	}
}

package com.brirara.classcirle.bean;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.CipherUtils;

/**
 * 验证短信验证码
 */
public class ValidatePhone {

	/**
	 * @param url      v1/Commons/ValidatePhoneCode
	 * @param phone    手机号
	 * @param code     短信验证码
	 * @param sendType 与发送验证码时相同:0注册 1找回密码 2VIP首次登录
	 */
	public static void ValidatePhoneCode(String url, String phone, String code, int sendType,
			HttpCallBack callBack) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("Phone", phone);
		params.put("Code", code);
		params.put("SendType", sendType);
		// 签名在其他参数之后、ciphertext之前生成
		String ciphertext = CipherUtils.HttpParams2Md(params, "SIGN_KEY_PLACEHOLDER");
		params.put("ciphertext", ciphertext);
		kjh.post(url, params, callBack);
	}
}

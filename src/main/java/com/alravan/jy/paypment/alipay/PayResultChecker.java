/*
 * Parses an Alipay pay result and returns 0 when parsing fails, 1 when an RSA signature does not
 * verify, and 2 otherwise.
 */
package com.alravan.jy.paypment.alipay;

import com.alravan.util.AppUtils;

import org.json.JSONObject;

public final class PayResultChecker {
	private String response;

	public PayResultChecker(final String response) {
		this.response = response;
	}

	public final int check(){
		int ret = 1;
		try{
			final JSONObject payResultJson = AppUtils.parseKeyValues(this.response, "");
			final String resultString = payResultJson.getString("result");
			// Strips the quotes around the result value; for result "a=1&sign_type="RSA"&sign="x""
			// the signed part is "a=1", and without "&sign_type=" indexOf gives -1, substring
			// throws and the result is 0.
			final String sig = resultString.substring(1, resultString.length() - 1);
			final String signParamStr = sig.substring(0, sig.indexOf("&sign_type="));
			final JSONObject paramsJson = AppUtils.parseKeyValues(sig, "");
			final String signType = paramsJson.getString("sign_type").replace("\"", "");
			final String signature = paramsJson.getString("sign").replace("\"", "");
			if (signType.equalsIgnoreCase("RSA")
					&& !AppUtils.verifySignature(signParamStr, signature, "")) {
				return ret;
			}
			ret = 2;
		} catch (final Exception e) {
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}

}

/* Stand-in for the payment provider's client kit that the app copied into this package. */
package com.calrivel.hourroom.Alipay;

/**
 * Checks the signature of a payment answer "resultStatus={..};memo={..};result={..}", whose result
 * ends in &sign_type="RSA"&sign="...".
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign(String publicKey) {
		int start = content.indexOf("result={");
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start) {
			return RESULT_INVALID_PARAM;
		}
		String result = content.substring(start + "result={".length(), end);
		int signType = result.indexOf("&sign_type=");
		int sign = result.indexOf("&sign=\"");
		if (signType < 0 || sign < 0) {
			return RESULT_INVALID_PARAM;
		}
		String signValue = result.substring(sign + "&sign=\"".length());
		signValue = signValue.substring(0, signValue.indexOf('"'));
		return Rsa.doCheck(result.substring(0, signType), signValue, publicKey)
				? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}

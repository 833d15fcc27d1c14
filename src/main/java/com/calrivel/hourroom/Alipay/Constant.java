/*
 * Holds the HTTPS address of the Alipay secure-pay service as a shared constant.
 */
package com.calrivel.hourroom.Alipay;

public class Constant {
//支付宝服务地址
	public final static String server_url = "https://msp.alipay.com/x.htm";
}

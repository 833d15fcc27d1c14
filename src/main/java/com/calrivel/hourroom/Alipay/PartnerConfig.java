/*
 * Static Alipay settings in one place: partner and seller IDs, the Alipay RSA public key, the
 * signing private key and the payment plugin's APK file name.
 */
package com.calrivel.hourroom.Alipay;

/**
 * 支付宝合作者配置
 */
public class PartnerConfig {
//合作者ID
	public final static String PARTNER = "YOUR_PARTNER_ID";
//账号
	public final static String SELLER = "YOUR_SELLER_ID";
//RSA公钥
	public final static String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDAeFoG1kXMRIua2H2EMi+iIqjNcvF1QMg+Ull/ /R0DX7r2tVsd6I5+8jZzd1QgLm9hyHshPjvXDUJTeS9Q1O4xVH3evGJuGVqFQ/svtnGCXQPMxs8E 1YLOfEE1pZaqDItny+doaSEBNLH9Uoiq1QEC23XAoP5Rb4bQRNb5WEzAPwIDAQAB";
	
//RSA签名私钥
	public final static String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	/**
	 * File name of the payment plugin package.
	 */
	public static final String ALIPAY_PLUGIN_NAME = "CalrivelProject.apk";
}

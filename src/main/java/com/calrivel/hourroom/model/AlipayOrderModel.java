package com.calrivel.hourroom.model;

/**
 * Merchant keys plus per-payment fields for one Alipay payment. payType tells a hotel booking from
 * an account top-up.
 */
public class AlipayOrderModel {
    public static enum PayType {
        RsvPay, // 酒店预定
        Charge; // 账户充值
    }

    // 商户PID
    public String partner;
    // 商户收款账号
    public String Seller;
    // 商户私钥，pkcs8格式
    public String Privatekey;
    // 支付宝公钥
    public String PublicKey;

    // ************支付参**********//
    // 商品描述
    public String body;
    // 商品名称
    public String subject;
    // 金额
    public double total_fee;
    // 商家网站交易唯一编号
    public String trade_no;
    // 服务器端异步通知URL
    public String notify_url;
    // 支付类型
    public PayType payType;
}

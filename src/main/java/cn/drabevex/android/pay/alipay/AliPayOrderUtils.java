/*
 * Builds the parameter string for an Alipay mobile payment order, signs it with RSA, and supplies
 * the sign-type fragment and a merchant trade number. The partner and seller ids come from config
 * values and the private key from a string resource, and each is passed through
 * EasyJinUtils.aesDecrypt before use.
 */
package cn.drabevex.android.pay.alipay;

import android.content.Context;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝工具类
 */
public class AliPayOrderUtils {

    /**
     * create the order info. 创建订单信息
     */
    public static String getOrderInfo(Context context, String orderPrefix, String outTradeNo, String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + EasyJinUtils.aesDecrypt(ConfigUtils.getConfig(context, "pay_alipay_partner")) + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + EasyJinUtils.aesDecrypt(ConfigUtils.getConfig(context, "pay_alipay_seller")) + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderPrefix + outTradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "https://backend.example/api/pay/alipaycallback" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"4m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each field appears as key="value" and the fields are joined with &; out_trade_no is
        // orderPrefix followed directly by outTradeNo.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     */
    public static String sign(Context context, String content) {
        // The key is read from resources and decrypted again on every call, not cached.
        return AliPaySignUtils.sign(content, EasyJinUtils.aesDecrypt(context.getString(R.string.pay_alipay_rsa_private)), false);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public static String getSignType() {
        // Returned as a quoted key=value pair in the same style getOrderInfo uses for its fields.
        return "sign_type=\"RSA\"";
    }

    public static String getOutTradeNo() {
        // A 10-character MMddHHmmss timestamp from the current clock, followed by the decimal text
        // of a random int, which may start with a minus sign.
        String out_trade_no = (new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date()) + new Random().nextInt());
        // Keeps the timestamp and the first five characters of the random part, so the result has
        // 15 characters.
        return out_trade_no.substring(0, 15);
    }
}

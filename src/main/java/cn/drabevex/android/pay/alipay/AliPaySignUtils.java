/*
 * Signs an order string with a base64 PKCS#8 RSA private key and returns the signature as a single
 * base64 line.
 */
package cn.drabevex.android.pay.alipay;

import android.util.Base64;

import cn.drabevex.easyandroid.util.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单签名：RSA (SHA1withRSA) 或 RSA2 (SHA256withRSA)
 */
public class AliPaySignUtils {

    /**
     * @param privateKey base64 编码的 PKCS#8 私钥
     * @return base64 编码的签名，私钥无效时为 null
     */
    public static String sign(String content, String privateKey, boolean rsa2) {
        try {
            // A key that is not valid PKCS#8 RSA throws a GeneralSecurityException, caught below.
            // Text that is not valid base64 throws IllegalArgumentException, which is not caught.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtils.e(e, "AliPay sign failed");
            return null;
        }
    }
}

/*
 * Checks the payment order helpers without any network. It covers building the quoted key="value"
 * order string and the null signature when no private key is configured. It also signs with RSA
 * and RSA2 and verifies both with the JDK Signature API against a key pair generated per run, and
 * checks the shape of generated trade numbers. Robolectric supplies the Context and
 * android.util.Base64.
 */
package cn.drabevex.android.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AliPayOrderUtilsTest {

    @Test
    public void orderInfoIsBuiltButNeverSignedWithoutAKey() {
        Context context = RuntimeEnvironment.getApplication();
        // out_trade_no is the first argument joined to the second ("LED" + "0612153000123"), and
        // the next three arguments fill subject, body and total_fee in that order.
        String orderInfo = AliPayOrderUtils.getOrderInfo(context, "LED", "0612153000123", "VIP", "会员一年", "30.00");

        // partner and seller come through aesDecrypt, which decodes nothing
        assertEquals("partner=\"\"&seller_id=\"\"&out_trade_no=\"LED0612153000123\"&subject=\"VIP\"&body=\"会员一年\""
                + "&total_fee=\"30.00\"&notify_url=\"https://backend.example/api/pay/alipaycallback\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"4m\""
                + "&return_url=\"m.alipay.com\"", orderInfo);
        // so is the private key: no key, no signature
        assertNull(AliPayOrderUtils.sign(context, orderInfo));
        // The sign type is a fixed, ready-to-append pair naming plain RSA.
        assertEquals("sign_type=\"RSA\"", AliPayOrderUtils.getSignType());
    }

    @Test
    public void signsWithRsaOrRsa2AndVerifiesWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The PKCS#8 bytes of the private key are encoded with DEFAULT flags, which wrap lines, so
        // sign has to accept Base64 in that form.
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);
        String content = "partner=\"p\"&subject=\"会员\"&total_fee=\"30.00\"";

        // The boolean picks the algorithm: false is verified below with SHA1withRSA, true with
        // SHA256withRSA.
        String rsa = AliPaySignUtils.sign(content, privateKey, false);
        String rsa2 = AliPaySignUtils.sign(content, privateKey, true);

        assertTrue(verify("SHA1withRSA", pair, content, rsa));
        assertTrue(verify("SHA256withRSA", pair, content, rsa2));
    }

    @Test
    public void outTradeNoIsTimeThenRandomDigitsCutTo15() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        // Formatting the time both before and after the call lets the check pass when a second
        // boundary falls between them.
        String before = format.format(new Date());
        String no = AliPayOrderUtils.getOutTradeNo();
        String after = format.format(new Date());

        // 15 characters: the 10 digits of MMddHHmmss plus 5 more.
        assertEquals(15, no.length());
        assertTrue(no, no.startsWith(before) || no.startsWith(after));
        // The regex requires the tail after the timestamp to be digits, optionally preceded by a
        // minus sign.
        assertTrue(no, no.substring(10).matches("-?\\d+"));
    }

    /**
     * Verifies a Base64 signature over the UTF-8 bytes of content; the non-ASCII subject makes the
     * charset matter, so a signature over any other encoding fails here.
     */
    private static boolean verify(String algorithm, KeyPair pair, String content, String sign) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initVerify(pair.getPublic());
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}

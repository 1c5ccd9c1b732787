package cn.drabevex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The app's own signing certificate.
 */
public class CertificateUtils {

    /**
     * SHA-1 of the first signing certificate as upper-case hex pairs joined by ':'
     * (e.g. "3A:0F:..."); null when the certificate cannot be read, so it never equals a string.
     */
    @SuppressWarnings("deprecation")
    public static String getCertificateSHA1(Context context) {
        // An unknown package, a missing algorithm or any other failure gives null rather than
        // throwing.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signer is hashed, so an app with several signers is identified by
            // that one alone.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The colon goes only between pairs: a 20-byte digest gives 40 hex digits and 19
                // colons, 59 characters.
                if (hex.length() > 0) {
                    hex.append(':');
                }
                // Masking turns a negative byte into 0..255, so -1 prints as "FF".
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

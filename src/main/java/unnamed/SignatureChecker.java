/*
 * Checks whether the installed app is signed with the certificate expected for an app code. The
 * constructor maps the code to a string resource holding the expected SHA-1 fingerprint and at
 * once computes the current fingerprint from the package's first signing certificate.
 * verifySignature later compares the two stored values after trimming. The current fingerprint is
 * uppercase hex pairs joined by colons, so resource values must use that exact form to match.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.valmelia.xiushui.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 签名校验类（返回真或假）
 *
 */
public class SignatureChecker {
    /**
     * Kept so getSignatureSha1 can reach the package manager when it is called again after
     * construction.
     */
    private Context context;

    private String expectedSha1 = null;
    private String currentSha1 = null;

    /**
     * 构造签名校验类，内部会先计算当前签名的 SHA-1。
     *
     * @param context 上下文
     * @param appCode app编号
     */
    public SignatureChecker(Context context, String appCode) {

        this.context = context;
        // A null appCode makes this switch throw NullPointerException. Codes "11111" and "10000"
        // share one resource, and any code not listed falls back to the default one.
        switch (appCode) {
            case "16elc":
                expectedSha1 = context.getString(R.string.EL);
                break;
            case "16hbgt":
                expectedSha1 = context.getString(R.string.GT);
                break;
            case "11111":
                expectedSha1 = context.getString(R.string.LM);
                break;
            case "10000":
                expectedSha1 = context.getString(R.string.LM);
                break;
            case "10008":
                expectedSha1 = context.getString(R.string.HJ);
                break;
            case "10001":
                expectedSha1 = context.getString(R.string.LY);
                break;
            case "16hbmc":
                expectedSha1 = context.getString(R.string.MC);
                break;
            case "16sdpy":
                expectedSha1 = context.getString(R.string.PY);
                break;
            case "16gzqn":
                expectedSha1 = context.getString(R.string.QN);
                break;
            case "16sddc":
                expectedSha1 = context.getString(R.string.SC);
                break;
            case "10007":
                expectedSha1 = context.getString(R.string.SN);
                break;
            case "16sxws":
                expectedSha1 = context.getString(R.string.WS);
                break;
            case "16xx":
                expectedSha1 = context.getString(R.string.XX);
                break;
            case "10009":
                expectedSha1 = context.getString(R.string.ZQ);
                break;
            case "10006":
                expectedSha1 = context.getString(R.string.ZD);
                break;
            case "10004":
                expectedSha1 = context.getString(R.string.ZP);
                break;
            case "16hbzh":
                expectedSha1 = context.getString(R.string.ZH);
                break;
            case "18cnapp":
                expectedSha1 = context.getString(R.string.CN);
                break;
            default:
                expectedSha1 = context.getString(R.string.TY);
        }
        // Computed once here; verifySignature uses this stored value rather than recomputing it.
        currentSha1 = getSignatureSha1();

    }

    /**
     * 取得当前签名的 SHA-1 数字指纹。
     *
     * @return 当前签名的 SHA-1 字符串
     */
    public String getSignatureSha1() {

        String sha1 = null;

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        // Checked exceptions in the steps below are printed rather than rethrown, and the next
        // step then runs with whatever value is left, which can be null.
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first entry of signatures is hashed.
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The digest covers the DER encoding of the parsed certificate; its 20 bytes become 20
            // hex pairs with 19 colons, 59 characters in all.
            sha1 = toHexString(MessageDigest.getInstance("SHA1").digest(c.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return sha1;
    }

    private String toHexString(byte[] block) {
        StringBuffer buf = new StringBuffer();
        int len = block.length;
        for (int i = 0; i < len; i++) {
            byte2hex(block[i], buf);
            if (i < len - 1) {
                buf.append(":");
            }
        }
        return buf.toString();
    }

    private void byte2hex(byte b, StringBuffer buf) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Masking with 0xf0 before shifting drops the sign bits; e.g. byte -85, which is 0xAB,
        // gives high 10 and low 11 and appends "AB".
        int high = ((b & 0xf0) >> 4);
        int low = (b & 0x0f);
        buf.append(hexChars[high]);
        buf.append(hexChars[low]);
    }

    /**
     * 进行签名校验。
     *
     * @return 校验通过返回 true，否则返回 false
     */
    public boolean verifySignature() {
        if (expectedSha1 != null) {
            // Both sides are trimmed, but the comparison stays case-sensitive, so an expected
            // value in lowercase hex never matches.
            currentSha1 = currentSha1.trim();
            Logger2.log("当前签名sha1：" + currentSha1);
            expectedSha1 = expectedSha1.trim();
            return currentSha1.equals(expectedSha1);
        } else {
            // Reached only when expectedSha1 is null; the check then fails.
            Log.e("SignCheck", "未给定真实的签名 SHA-1 值");
            return false;
        }
    }
}

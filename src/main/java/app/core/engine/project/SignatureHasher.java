/*
 * Computes a fingerprint of the running app's own signing certificate when constructed. The
 * constructor looks up the package's signatures, parses the first one into a certificate, digests
 * its encoded bytes and stores the bytesToHex result in signatureHash. Algorithm names come from
 * StringDecoder. Each step prints its exception and carries on, so if the digest step throws,
 * signatureHash stays null.
 */
package app.core.engine.project;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import app.common.util.text.StringDecoder;

public class SignatureHasher {
    public String signatureHash = null; // 返回的签名指纹
    public String name = null; // 传进来的名称
    public Context context;

    /**
     * 构造方法，计算当前应用的签名指纹
     * @param context 上下文
     * @param name 名称
     */
    public SignatureHasher(Context context, String name) {
        this.context = context;
        this.name = name;
        PackageManager packageManager = context.getPackageManager();
        String packageName = this.context.getPackageName();
        // 获取packageInfo数据
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 获取签名证书数组
        Signature[] signatureArray = packageInfo.signatures;
        // 获取签名字节数组
        byte[] cert = signatureArray[0].toByteArray();
        // 得到签名输入流
        InputStream input = new ByteArrayInputStream(cert);
        // CertificateFactory 证书工厂
        CertificateFactory cf = null;
        try {
            // The certificate type name is supplied by StringDecoder rather than written as a
            // literal.
            cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 构造证书对象
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 对证书的编码内容计算摘要，并转换为十六进制字符串
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            // The digest covers the certificate's whole encoding, not just its public key,
            // whatever the variable's name says.
            byte[] publicKey = md.digest(c.getEncoded());
            signatureHash = bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字节数组转换为以冒号分隔的大写十六进制字符串
     */
    public final String bytesToHex(byte[] bytes) {
        // Masking with 0xFF turns signed bytes into 0..255, giving one or two hex digits. A single
        // digit gets StringDecoder's value prepended, and colons go only between bytes, e.g.
        // {0xAB, 0xFF} gives AB:FF.
        StringBuilder ret = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            int l = hex.length();
            if (l == 1) {
                hex = new StringBuilder().append(StringDecoder.decode(new byte[]{}, "")).append(hex).toString();
            }
            if (l > 2) {
                hex = hex.substring(l - 2, l);
            }
            ret.append(hex.toUpperCase());
            if (i < (bytes.length - 1)) {
                ret.append(':');
            }
        }
        return ret.toString();
    }

    /**
     * Decoded once, when the class loads.
     */
    public static final String DECODED_VALUE = StringDecoder.decode(new byte[]{}, "");
}

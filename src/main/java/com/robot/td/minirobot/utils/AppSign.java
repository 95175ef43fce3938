/*
 * Reads the signing certificates of an installed package through PackageManager and turns each one
 * into a lowercase hex digest string. getSignatures drives the flow: it fetches the certificate
 * array with getPackageSignatures, then hashes each entry with digestSignature using the algorithm
 * picked by name. Failures show up as printed stack traces plus a null array, an empty or partial
 * list, or the text "error!", never as thrown exceptions.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class AppSign {

    /**
     * 获取应用签名信息
     *
     * @param packageName 包名
     * @param digestName  签名方式：MD5、SHA1、SHA256
     * @return ArrayList<String> 签名信息
     */
    public static ArrayList<String> getSignatures(Context context, String packageName, String digestName) {
        ArrayList<String> signs = new ArrayList<String>();
        // Stays "error!" when digestName matches none of the three names, so each signature then
        // adds "error!". If getPackageSignatures returned null, the loop throws, the catch
        // swallows it and the empty list is returned.
        String result = "error!";
        try {
            // 签名信息
            Signature[] signArray = getPackageSignatures(context, packageName);
            // 签名方式
            for (Signature signature : signArray) {
                if ("MD5".equals(digestName)) {
                    result = digestSignature(signature, "MD5");
                } else if ("SHA1".equals(digestName)) {
                    result = digestSignature(signature, "SHA1");
                } else if ("SHA256".equals(digestName)) {
                    result = digestSignature(signature, "SHA256");
                }
                signs.add(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signs;
    }

    /**
     * 获取签名
     *
     * @param packageName 包名
     * @return 签名数组
     */
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when no package with that name is installed.
        return null;
    }

    /**
     * byte[] ==> digest
     *
     * @param signature signature
     * @param digest    digest类型
     * @return String
     */
    public static String digestSignature(Signature signature,
                                         String digest) {
        byte[] bsignature = signature.toByteArray();
        String result = "error!";
        try {
            MessageDigest msgDigest = MessageDigest.getInstance(digest);
            if (msgDigest != null) {
                byte[] digestBytes = msgDigest.digest(bsignature);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 forces a three-digit hex string, and characters 1 to 2 keep two
                    // digits including any leading zero: byte 0x0A becomes 0x10A, then "10a", then
                    // "0a".
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100)
                            .substring(1, 3));
                }
                result = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}

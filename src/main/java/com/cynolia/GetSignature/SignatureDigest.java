/*
 * Looks up the signatures of the context's own package, hashes the first one with the named
 * MessageDigest algorithm, and formats the bytes as lowercase hex pairs separated by colons.
 */
package com.cynolia.GetSignature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

final class SignatureDigest {
    
    private GetSignature component;
    
    SignatureDigest(GetSignature component) {
        this.component=component;
    }
    /**
     * Returns the formatted digest, "none" when the package lists no signatures, or "" after
     * reporting any exception through the owning component.
     */
    final String computeDigest(Context context,String algorithm) {
        try {
            Signature[] sigs ;
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            sigs = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (sigs.length > 0) {
                Signature sig = sigs[0];
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                messageDigest.update(sig.toByteArray());
                byte[] digest = messageDigest.digest();
                StringBuilder toRet = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    if (i != 0) toRet.append(":");
                    // Masking turns a negative byte such as -1 into 255, so the hex text is "ff"
                    // rather than a sign-extended value.
                    int b = digest[i] & 0xff;
                    String hex = Integer.toHexString(b);
                    // Pads single digits, so a byte of 10 becomes "0a" and every pair has a fixed
                    // width.
                    if (hex.length() == 1) toRet.append("0");
                    toRet.append(hex);
                }
                return toRet.toString();
            } else {
                return "none";
            }
        }
        catch(Exception s){
            component.ErrorOccurred(s.toString());
            return "";
        }
    }
    
}

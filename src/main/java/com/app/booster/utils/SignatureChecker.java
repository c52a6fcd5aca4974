/*
 * Derives a short tag from the app's own signing certificate and uses it to choose an ID string.
 * getMD5Checksum digests the first signature and renders it in base 36. getSignatureTag maps that
 * checksum to one of two known tags, or to its first five characters, and caches the result in
 * AdIntervalStore. getBaiduId reads the tag to decide whether to ask FunAdSdk for a platform ID.
 * The class is a lazily created singleton.
 */
package com.app.booster.utils;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.booster.app.BoostApplication;
import com.fun.ad.sdk.FunAdSdk;

import java.math.BigInteger;
import java.security.MessageDigest;

import app.core.ActivityTracker;
import app.core.AppConstants;
import app.core.FeatureFlags;
import app.core.AdIntervalStore;
import app.core.StringDecoder;

public class SignatureChecker {
    private static final String BAI_DU_NEWS_ID_ONLINE = StringDecoder.a("");
    private static final String BAI_DU_NEWS_ID_OFFLINE = StringDecoder.a("");
    private static final String SIGNATURE_CHECKSUM_OPDAR = StringDecoder.a("");
    private static final String SIGNATURE_CHECKSUM_OPDAD = StringDecoder.a("");
    private static final String SIGNATURE_TAG_OPDAR = StringDecoder.a("");
    private static final String SIGNATURE_TAG_OPDAD = StringDecoder.a("");
    private static final String TAG = StringDecoder.a("");
    private static SignatureChecker sInstance;

    private SignatureChecker() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static SignatureChecker getInstance() {
        if (sInstance == null) {
            synchronized (SignatureChecker.class) {
                if (sInstance == null) {
                    sInstance = new SignatureChecker();
                }
            }
        }

        return sInstance;
    }

    /**
     * Calls ActivityTracker.f() and then kills the current process, so nothing after this call
     * runs.
     */
    public void doveFunOver() {
        ActivityTracker.f();
        Process.killProcess(Process.myPid());
    }

    public void doveLoadFun() {
        ndkDoveLoadFun();
    }

    private native void ndkDoveLoadFun();

    /**
     * Only the OPDAR tag, matched ignoring case, together with newAdSdkDisabled and a non-empty
     * platform ID, returns that ID; every other path returns BAI_DU_NEWS_ID_ONLINE.
     */
    public String getBaiduId() {
        String signatureTag = SignatureChecker.getInstance().getSignatureTag();
        if (signatureTag.equalsIgnoreCase(SIGNATURE_TAG_OPDAR)) {
            if (FeatureFlags.newAdSdkDisabled) {
                String platformId = FunAdSdk.getPlatformId(StringDecoder.a(""));
                if (!TextUtils.isEmpty(platformId)) {
                    return platformId;
                }
                return BAI_DU_NEWS_ID_ONLINE;
            } else return BAI_DU_NEWS_ID_ONLINE;
        } else {
            return BAI_DU_NEWS_ID_ONLINE;
        }
    }

    @Nullable
    public String getMD5Checksum() {
        try {
            Signature[] signature = BoostApplication.getInstance().getPackageManager()
                    .getPackageInfo(AppConstants.SELF_PACKAGE, PackageManager.GET_SIGNATURES).signatures;
            // No signatures yields null, as does any exception from the lookup or the digest.
            if (null == signature || signature.length <= 0) {
                return null;
            }

            MessageDigest md = MessageDigest.getInstance(StringDecoder.a(""));
            md.update(signature[0].toByteArray());
            byte[] digest = md.digest();
            // The digest is read as a signed number and made positive before base-36 encoding; a
            // one-byte digest 0xFF, for example, is -1 and gives "1".
            BigInteger bi = new BigInteger(digest);
            return bi.abs().toString(36);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public String getSignatureTag() {
        // A cached tag is returned first. A null checksum leaves the cache empty, so the next call
        // tries again.
        String cachedName = AdIntervalStore.getInstance().getCachedName();
        if (null != cachedName) {
            return cachedName;
        }

        String signature = getMD5Checksum();
        if (null != signature) {
            if (SIGNATURE_CHECKSUM_OPDAR.equals(signature)) {
                cachedName = SIGNATURE_TAG_OPDAR;
            } else if (SIGNATURE_CHECKSUM_OPDAD.equals(signature)) {
                cachedName = SIGNATURE_TAG_OPDAD;
            } else {
                // An unknown signature is tagged with the first five base-36 characters of its
                // checksum.
                cachedName = signature.substring(0, 5);
            }

            AdIntervalStore.getInstance().setCachedName(cachedName);
        }

        return cachedName;
    }

}

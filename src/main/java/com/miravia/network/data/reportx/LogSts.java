/*
 * Temporary access credentials read from JSON under the SerializedName keys, plus
 * mLocalTokenExpire, an in-memory expiry in seconds that copyFrom sets from its second argument.
 * isValid checks only that local value, never Expiration or tokenExpire, so an instance never
 * passed through copyFrom keeps a local expiry of 0 and is always invalid.
 */
package com.miravia.network.data.reportx;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogSts {
    @SerializedName("StatusCode")
    public long mStatusCode;

    @SerializedName("AccessKeyId")
    public String mAccessKeyId;
    @SerializedName("AccessKeySecret")
    public String mAccessKeySecret;
    @SerializedName("SecurityToken")
    public String mSecurityToken;

    @SerializedName("Expiration")
    public String mExpiration;

    @SerializedName("tokenExpire")
    public long mTokenExpire;
    // 内存中的本地过期时间，单位秒
    @Expose(serialize = false, deserialize = false)
    public long mLocalTokenExpire;

    public void copyFrom(LogSts src, long localTokenExpire) {
        this.mStatusCode = src.mStatusCode;
        this.mAccessKeyId = src.mAccessKeyId;
        this.mAccessKeySecret = src.mAccessKeySecret;
        this.mExpiration = src.mExpiration;
        this.mSecurityToken = src.mSecurityToken;
        this.mTokenExpire = src.mTokenExpire;
        this.mLocalTokenExpire = localTokenExpire;
    }

    /**
     * Treats the credentials as expired 20 seconds early: with mLocalTokenExpire 1000, a clock of
     * 979 seconds passes, but 980 fails because 980 < 980 is false.
     */
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        return now < mLocalTokenExpire - 20;//直接用内存里的
    }
}

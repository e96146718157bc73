/*
 * Wraps an SSO login outcome as a GamePluginResult whose data is a string. The nested classes hold
 * success, code-only or failure fields and serialize themselves with Gson, and the constructors
 * pass that JSON, or a raw code, as the result data with null for the two middle superclass
 * arguments. getPackageResultStr returns the encoded form of that data rather than the raw string.
 */
package com.my.game.sdk.plugin.ext.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.my.game.sdk.plugin.core.GamePluginResult;

public class GameSSOLoginResult extends GamePluginResult {

    public GameSSOLoginResult(Status status, GameSSOLoginResultData resultData) {
        // resultData must not be null; its toJsonString is called during construction.
        super(status, null, null, resultData.toJsonString());
    }

    public GameSSOLoginResult(Status status, GameSSOLoginFailData failResultData) {
        super(status, null, null, failResultData.toJsonString());
    }

    /**
     * Passes code through as it is, without wrapping it in JSON.
     */
    public GameSSOLoginResult(Status status, String code) {
        super(status, null, null, code);

    }

    @Override
    public String getPackageResultStr() {
        // Unlike AppResult, returns the encoded form of the data.
        return getEncodeData();
    }


    public static class GameSSOLoginResultData {

        /**
         * A non-empty jsonStr makes toJsonString return it verbatim and ignore the other fields.
         */
        public GameSSOLoginResultData(String jsonStr) {
            this.jsonStr = jsonStr;
        }

        public GameSSOLoginResultData() {

        }

        /**
         * Not annotated, so Gson treats it as a field; under the no-arg constructor it stays null,
         * and Gson omits null fields by default.
         */
        String jsonStr;
        /**
         * 结果码(0为成功)
         */
        @SerializedName("code")
        int code;

        @SerializedName("uid")
        String uid;

        public void setUid(String uid) {
            this.uid = uid;
        }

        @SerializedName("accesstoken")
        String accesstoken;

        public void setAccesstoken(String accesstoken) {
            this.accesstoken = accesstoken;
        }

        @SerializedName("expiretime")
        String expiretime;

        public void setExpiretime(String expiretime) {
            this.expiretime = expiretime;
        }

        @SerializedName("platform")
        String platform;

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        @SerializedName("unionid")
        String unionid;

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String toJsonString() {
            // Example: constructed with {"a":1}, this returns {"a":1} unchanged; built with the
            // no-arg constructor, it serializes code, uid, accesstoken, expiretime, platform and
            // unionid.
            if (!TextUtils.isEmpty(jsonStr)) {
                return jsonStr;
            }
            Gson gson = new Gson();
            String jsonStr = gson.toJson(this, this.getClass());
            return jsonStr;
        }
    }

    public static class GameSSOLoginCodeResultData {

        public GameSSOLoginCodeResultData(String code) {
            this.code = code;
        }

        @SerializedName("code")
        String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String toJsonString() {
            // Produces {"code":"..."}, or {} when code is null.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(this, this.getClass());
            return jsonStr;
        }
    }


    public static class GameSSOLoginFailData {

        /**
         * Both login handlers pass h5app as the source tag.
         */
        public GameSSOLoginFailData(String from, int code) {
            this.code = code;
            this._from = from;

        }

        @SerializedName("_from")
        String _from;

        @SerializedName("code")
        int code;

        public String toJsonString() {
            // Example: source h5app with code c gives {"_from":"h5app","code":c}.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(this, this.getClass());
            return jsonStr;
        }
    }
}

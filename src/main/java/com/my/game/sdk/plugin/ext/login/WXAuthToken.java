/*
 * Holds the token fields parsed from an authorization-code exchange reply, while Input builds the
 * form-encoded body of that exchange request. Input records in inputMap which setters were called,
 * and buildEntity emits only those parameters, in a fixed order. GameExtAppSSOLoginHelper fills an
 * Input, sends it, and reads access_token, expires_in, openid and unionid from the parsed
 * WXAuthToken.
 */
package com.my.game.sdk.plugin.ext.login;

import com.google.gson.annotations.SerializedName;
import com.my.game.sdk.model.InputBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class WXAuthToken {

    /**
     * access_token    接口调用凭证
     */
    @SerializedName("access_token")
    private String access_token = "";

    /**
     * expires_in    access_token接口调用凭证超时时间
     */
    @SerializedName("expires_in")
    private String expires_in = "";

    /**
     *     用户刷新access_token
     */
    @SerializedName("refresh_token")
    private String refresh_token = "";

    /**
     * openid    授权用户唯一标识
     */
    @SerializedName("openid")
    private String openid = "";
    /**
     * scope    用户授权的作用域
     */
    @SerializedName("scope")
    private String scope = "";

    /**
     * Defaults to empty, so a reply without this key gives an empty unionid in the success
     * payload.
     */
    @SerializedName("unionid")
    private String unionid = "";


    /**
     * Getters return the empty-string defaults for keys absent from the reply; expires_in is kept
     * as a string, not a number.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    //---------------------------- Input -------------------------------------//
    public static class Input implements InputBuilder {
        /**
         * 记录输入参数是否已经添加过
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();
        /**
         * 应用的唯一标识
         */
        @SerializedName("appid")
        private String appid = "";
        /**
         * The map value is only a presence flag, so calling the setter again replaces the value
         * while the key stays marked.
         */
        public void setAppid(String appid) {
            this.appid = appid;
            inputMap.put("appid", 1);
        }
        /**
         * 应用的密钥
         */
        @SerializedName("secret")
        private String secret = "";
        /**
         * Same pattern as setAppid: store the value, then mark the key so buildEntity sends it.
         */
        public void setSecret(String secret) {
            this.secret = secret;
            inputMap.put("secret", 1);
        }
        /**
         * 授权返回的code参数
         */
        @SerializedName("code")
        private String code = "";
        /**
         * A field whose setter was never called is left out of the body rather than sent as an
         * empty value.
         */
        public void setCode(String code) {
            this.code = code;
            inputMap.put("code", 1);
        }

        /**
         * 授权类型
         */
        @SerializedName("grant_type")
        private String grant_type = "";
        public void setGrant_type(String grant_type) {
            this.grant_type = grant_type;
            inputMap.put("grant_type", 1);
        }

        /**
         * Delegates with no extra arguments.
         */
        @Override
        public HttpEntity buildEntity() throws UnsupportedEncodingException {
            return buildEntity(null);
        }

        @Override
        public HttpEntity buildEntity(ArrayList<NameValueObj> args) throws UnsupportedEncodingException {
            // Parameters are appended in a fixed order of appid, secret, code and grant_type,
            // whatever order the setters were called in.
            List<BasicNameValuePair> paramses = new LinkedList<BasicNameValuePair>();
            if (inputMap.containsKey("appid")) {
                paramses.add(new BasicNameValuePair("appid", appid));
            }
            if (inputMap.containsKey("secret")) {
                paramses.add(new BasicNameValuePair("secret", secret));
            }
            if (inputMap.containsKey("code")) {
                paramses.add(new BasicNameValuePair("code", code));
            }

            if (inputMap.containsKey("grant_type")) {
                paramses.add(new BasicNameValuePair("grant_type", grant_type));
            }
            // Example: with all four set, code abc and grant_type authorization_code, the body
            // ends code=abc&grant_type=authorization_code, percent-encoded as UTF-8 form data;
            // with no setter called, the body is empty.
            return new UrlEncodedFormEntity(paramses, "utf-8");
        }
    }
}

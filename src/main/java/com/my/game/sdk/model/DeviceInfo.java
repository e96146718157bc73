/*
 * Gson maps the response fields code and msg onto this object. Input builds a URL-encoded UTF-8
 * form body that contains "info" only after setInfo has been called. DeviceInforRequest is a
 * separate holder for device and app fields, each written under a short JSON key.
 */
package com.my.game.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class DeviceInfo {

    /**
     * Gson uses the implicit no-arg constructor, so when the key is absent the initializer leaves
     * code at 0 and message at "".
     */
    @SerializedName("code")
    public int code = 0;

    @SerializedName("msg")
    public String message = "";
    
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only fields set through their setter are sent, because the setter records the key in
     * inputMap. Assigning info directly leaves it out of the body.
     */
    public static class Input implements InputBuilder{
        /**
         * Only the presence of a key is checked, so the stored 1 is just a marker. Calling a
         * setter twice keeps one entry, and the later value is the one sent.
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();
        @SerializedName("info")
        public String info = "";

        @Override
        public HttpEntity buildEntity()
                throws UnsupportedEncodingException {
            // Passes null as partList. The overload never reads partList, so both forms build the
            // same body.
            return buildEntity(null);
        }

        public void setInfo(String info) {
            this.info = info;
            inputMap.put("info", 1);
        }

        @Override
        public HttpEntity buildEntity(
                ArrayList<InputBuilder.NameValueObj> partList)
                throws UnsupportedEncodingException {
            // For example, after setInfo("abc") the body is info=abc. With no setInfo call the
            // list stays empty and the entity is an empty form.
            List<BasicNameValuePair> paramses = new LinkedList<BasicNameValuePair>();

            if(inputMap.containsKey("info")) {
                paramses.add(new BasicNameValuePair("info", this.info));
            }
            return new UrlEncodedFormEntity(paramses,"utf-8");
        }
    }

    /**
     * Field names differ from their JSON keys: for example, network is written as "nt", imei as
     * "im" and lastTrafficBytes as "tfc". Every field starts as "", so Gson writes an empty value
     * instead of skipping a field that was never set.
     */
    public static class DeviceInforRequest {
        @SerializedName("nt")
        public String network = "";

        @SerializedName("im")
        public String imei = "";

        @SerializedName("mac")
        public String mac = "";

        @SerializedName("id")
        public String id = "";

        @SerializedName("ver")
        public String ver = "";

        @SerializedName("info")
        public String info = "";

        @SerializedName("tfc")
        public String lastTrafficBytes = "";

        @SerializedName("idmd5")
        public String id_md5 = "";

        @SerializedName("pt")
        public String pt = "";

        @SerializedName("appid")
        public String appid = "";

        @SerializedName("gameid")
        public String gameid = "";

        @SerializedName("oaid")
        public String oaid = "";

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setIdMd5(String id_md5) {
            this.id_md5 = id_md5;
        }

        public void setLastTrafficBytes(String lastTrafficBytes){
            this.lastTrafficBytes = lastTrafficBytes;
        }

        /**
         * This setter's name does not match the field: setApp_id stores its argument in appid,
         * which is written as "appid".
         */
        public void setApp_id(String app_id) {
            this.appid = app_id;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public String getOaid() {
            return oaid;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }
    }
}

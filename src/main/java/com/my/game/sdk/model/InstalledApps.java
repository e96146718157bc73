/*
 * Gson maps the response code and msg. Input builds a UTF-8 form body from "list" and "info", each
 * included only after its setter has run, and tracks those calls in inputMap.
 * InstalledAppDeviceInfo is a separate holder whose fields all default to "".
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

public class InstalledApps {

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

    public static class Input implements InputBuilder{
        /**
         * Records which setters have run. The value 1 is only a marker and is never read.
         */
        private HashMap<String, Integer> inputMap = new HashMap<String, Integer>();

        @SerializedName("list")
        public String list = "";

        @SerializedName("info")
        public String info = "";

        @Override
        public HttpEntity buildEntity()
                throws UnsupportedEncodingException {
            // Delegates with a null partList, which the overload ignores.
            return buildEntity(null);
        }

        public void setList(String list) {
            this.list = list;
            inputMap.put("list", 1);
        }

        public void setInfo(String info) {
            this.info = info;
            inputMap.put("info", 1);
        }

        @Override
        public HttpEntity buildEntity(
                ArrayList<InputBuilder.NameValueObj> partList)
                throws UnsupportedEncodingException {
            // Parameters are added in a fixed order, list then info, whatever order the setters
            // ran in. For example, setInfo("x") then setList("y") yields list=y&info=x, and
            // calling only setInfo("x") yields info=x.
            List<BasicNameValuePair> paramses = new LinkedList<BasicNameValuePair>();

            if(inputMap.containsKey("list")) {
                paramses.add(new BasicNameValuePair("list", this.list));
            }
            if(inputMap.containsKey("info")) {
                paramses.add(new BasicNameValuePair("info", this.info));
            }
            return new UrlEncodedFormEntity(paramses,"utf-8");
        }
    }

    /**
     * No getters are declared, so the fields are public for Gson. setApp_id writes the appid
     * field, which is serialized as "appid".
     */
    public static class InstalledAppDeviceInfo {
        @SerializedName("info")
        public String info = "";

        @SerializedName("pt")
        public String pt = "";

        @SerializedName("appid")
        public String appid = "";

        @SerializedName("id")
        public String id = "";

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setApp_id(String app_id) {
            this.appid = app_id;
        }

        public void setPt(String pt) {
            this.pt = pt;
        }
    }
}

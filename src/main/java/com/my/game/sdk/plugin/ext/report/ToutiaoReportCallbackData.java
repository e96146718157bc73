/*
 * Holds report callback fields that Gson maps to JSON keys, with code and message defaulting to a
 * success pair, and turns itself into JSON on demand. A preset jsonStr takes priority over field
 * serialization.
 */
package com.my.game.sdk.plugin.ext.report;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ToutiaoReportCallbackData {
    @SerializedName("code")
    public String code = "0";

    @SerializedName("message")
    public String message = "success";

    @SerializedName("report_type")
    public String reportType;

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    @SerializedName("imei")
    public String imei;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @SerializedName("androidid")
    public String androidid;

    public String getAndroidid() {
        return androidid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    @SerializedName("total_fee")
    public String total_fee;

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    @SerializedName("orderno")
    public String orderno;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    @SerializedName("ttDeviceId")
    public String ttDeviceId;

    public String getTtDeviceId() {
        return ttDeviceId;
    }

    public void setTtDeviceId(String ttDeviceId) {
        this.ttDeviceId = ttDeviceId;
    }

    /**
     * When non-empty, toJsonString returns this text instead of serializing the fields; while it
     * is null, Gson's default settings leave it out of the output.
     */
    String jsonStr;

    public String toJsonString() {
        // A null or empty jsonStr falls through to Gson.
        if (!TextUtils.isEmpty(jsonStr)) {
            return jsonStr;
        }
        // A new Gson is made on each call and null fields are omitted, so an untouched object
        // yields {"code":"0","message":"success"}.
        String jsonObjectStr = new Gson().toJson(this, getClass());
        return jsonObjectStr;
    }
}

/*
 * Holds a plugin's outcome: a Status, a message, a message to show, and either string or JSON
 * data. getPackageResultJSON packs these into one JSON object with keys code, message, showMessage
 * and data, which NativeToJsMessageQueue passes as the argument of the JS callback. The status is
 * stored as its enum ordinal and mapped to a numeric result code only when read.
 */
package com.my.game.sdk.plugin.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plugin results to be sent back to JavaScript
 */
public class GamePluginResult {

    /**
     * StatusMessages is indexed by ordinal, so its entries must stay in this enum's order; a
     * status added without a matching message makes the one-argument constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    public enum Status {
        SUCCESS, //成功
        CANCEL, //取消
        ERROR, //错误

        /* 内部错误 */
        CLASS_NOT_FOUND_EXCEPTION,
        INVALID_ACTION, JSON_EXCEPTION

    }


    public final static int MESSAGE_TYPE_STRING = 1;
    public final static int MESSAGE_TYPE_JSON = 2;
    public final static int MESSAGE_TYPE_NULL = 3;

    public static int RESULT_CODE_SUCCESS = 0;
    public static int RESULT_CODE_CANCEL = -1;
    public static int RESULT_CODE_FAIL = -2;

    public static String[] StatusMessages = new String[]{
            "Success",
            "Cancel",
            "Error",

            "Class not found",
            "Invalid action",
            "JSON error"
    };

    protected int status;// 对外返回的状态码
    protected String message; // 对外返回的信息
    protected String showMessage; // 对外显示的提示信息
    protected int dataType;// 数据类型
    protected String strDataMessage;  // 字符串数据
    protected String encodeDataMessage;

    public GamePluginResult(Status status) {
        // Example: JSON_EXCEPTION has ordinal 5, giving the message "JSON error".
        this(status, StatusMessages[status.ordinal()]);
    }

    public GamePluginResult(Status status, String message) {
        this(status, message, message);
    }

    public GamePluginResult(Status status, String message, String showMessage) {
        this(status, message, showMessage, "");
    }

    public GamePluginResult(Status status, String message, String showMessage, String data) {
        this.status = status.ordinal();
        this.message = message;
        this.showMessage = showMessage;
        this.strDataMessage = data;
        // The shorter constructors pass an empty data string, so they give MESSAGE_TYPE_STRING;
        // only an explicit null gives MESSAGE_TYPE_NULL.
        this.dataType = this.strDataMessage == null ? MESSAGE_TYPE_NULL : MESSAGE_TYPE_STRING;
    }

    public GamePluginResult(Status status, String message, String showMessage, JSONObject data) {
        this.status = status.ordinal();
        this.message = message;
        this.showMessage = showMessage;
        this.dataType = MESSAGE_TYPE_JSON;
        // The object is serialized here, so a null data argument throws NullPointerException and
        // later changes to it are not reflected.
        this.encodeDataMessage = data.toString();
    }

    public int getStatus() {
        // SUCCESS maps to 0, CANCEL to -1, and every other status, including the internal errors,
        // to -2.
        return status == Status.CANCEL.ordinal() ? RESULT_CODE_CANCEL : status == Status.SUCCESS.ordinal() ? RESULT_CODE_SUCCESS : RESULT_CODE_FAIL;
    }

    public int getDataType() {
        return dataType;
    }

    public String getStrData() {
        return strDataMessage;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public String getEncodeData() {
        return this.encodeDataMessage == null ? this.strDataMessage : this.encodeDataMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getPackageResultStr() {
        return getPackageResultJSON().toString();
    }

    public JSONObject getPackageResultJSON() {
        Map<String, String> resultMap =new HashMap<String, String>();
        resultMap.put("code", String.valueOf(getStatus()));
        resultMap.put("message", getMessage());
        resultMap.put("showMessage", getShowMessage());
        // JSON data goes in as its serialized text, so data is a string field, not a nested
        // object.
        resultMap.put("data", getEncodeData());
        
        JSONObject json =new JSONObject(resultMap);
        
        return json;
    }
}

/*
 * Plugin result that carries a status and, optionally, a report callback payload as JSON,
 * returning encoded data as its package string.
 */
package com.my.game.sdk.plugin.ext.report;

import com.my.game.sdk.plugin.core.GamePluginResult;

public class GameToutiaoReportResult extends GamePluginResult {


    public GameToutiaoReportResult(Status status) {
        super(status);
    }

    public GameToutiaoReportResult(Status status, ToutiaoReportCallbackData resultData) {
        // A null resultData throws here, since toJsonString is called on it.
        super(status, "操作成功", "", resultData.toJsonString());
    }

    @Override
    public String getPackageResultStr() {
        return getEncodeData();
    }
}

/*
 * Makes the WeChat SDK see WeChat as installed and lets a test play WeChat's answers. install
 * registers a package under WeChat's name, signed with the signature value read by reflection from
 * the SDK's own static field, and adds pay-entry metadata. lastRequest drains the queue of started
 * activities until it reaches one aimed at that package. answer builds the intent WeChat would
 * send back and starts the given entry activity with it. install must run before the SDK sends its
 * request.
 */
package com.my.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * WeChat's part in a run: an installed WeChat package, signed as the SDK expects, that receives
 * the SDK's requests as started activities and answers through the app's wxapi activities.
 */
public final class FakeWeChat {
    private static final String PACKAGE = "com.tencent.mm";
    /**
     * The same value goes both into the call that makes the checksum bytes and into the
     * SDK-version extra in answer.
     */
    private static final int SDK_VERSION = 638058496;

    private FakeWeChat() {
    }

    public static void install() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = PACKAGE;
        // Signing with the SDK's own expected value lets the installed package pass the SDK's
        // signature comparison.
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = PACKAGE;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * The request the SDK last sent to WeChat, or null.
     */
    public static Intent lastRequest() {
        Intent intent;
        // Each call consumes the intents it skips, so they are gone for any later check.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * WeChat starts the app's entry activity with its answer, as WeChat sends it.
     */
    public static <T extends Activity> T answer(Class<T> entry, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // With openId unset, the string ends in appid=null, and the same string goes into the
        // content extra.
        String content = "weixin://sendresp?appid=" + resp.openId;
        // The bytes returned for this content, version and package are sent as the checksum extra,
        // next to those same three values.
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, SDK_VERSION, PACKAGE);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), entry.getName())
                .putExtras(bundle)
                .putExtra("_mmessage_sdkVersion", SDK_VERSION)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", checksum)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // setup runs onCreate, which hands the intent to the WeChat API and then finishes the
        // entry activity.
        return Robolectric.buildActivity(entry, intent).setup().get();
    }
}

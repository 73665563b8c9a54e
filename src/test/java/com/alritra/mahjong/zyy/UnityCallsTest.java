/*
 * Drives MainActivity's entry points from Unity in one test: malformed script commands, a guest
 * login, a UnionPay payment first unpaid and then paid, and a rewarded video from the ad box,
 * checking each by the messages recorded for Unity.
 */
package com.alritra.mahjong.zyy;

import static com.alritra.mahjong.zyy.MainActivityTest.await;
import static com.alritra.mahjong.zyy.MainActivityTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unionpay.UPPayAssistEx;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unity's calls that go through the SDKs, on one start of MyApp and MainActivity: the SDKs'
 * singletons live as long as the process, which starts once.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

    @Test
    public void scriptCommandsAndAdsAnswerUnityAndMistakesSendNothing() throws Exception {
        MainActivity activity = MainActivityTest.start().get();
        // An unknown cmd, a missing cmd and text that is not JSON; the count below shows that none
        // of them sent anything.
        activity.onCallJavaFunction("{\"cmd\":\"noSuchCmd\"}");
        activity.onCallJavaFunction("{\"loginType\":\"tyGuest\"}");
        activity.onCallJavaFunction("not json");
        activity.SetSDKBiLog("line");
        assertEquals("[line]", messages("OnSetSDKBiLog").toString());
        // Only the BI log echo is recorded, so the three bad calls sent nothing.
        assertEquals(1, UnityPlayer.messages().size());

        activity.onCallJavaFunction("{\"cmd\":\"loginByType\",\"loginType\":\"tyGuest\",\"isOpenSurvey\":\"0\"}");
        JSONObject login = new JSONObject(await("onCallScriptFunction").get(0));
        assertEquals("native_login_success", login.getString("cmd"));

        // UnionPay answers through MainActivity.onActivityResult, which hands it to the SDK: unpaid, then paid.
        String userId = new JSONObject(login.getString("responseData")).getString("userId");
        // The pay command reuses the userId that the login returned.
        String pay = "{\"cmd\":\"pay\",\"proPrice\":\"6\",\"proCount\":\"1\",\"proId\":\"coin6\",\"proName\":\"Coins\","
                + "\"userId\":\"" + userId + "\",\"gameId\":\"9999\",\"payType\":\"unionpay\",\"wxAppId\":\"\",\"h5AppId\":\"\"}";
        UnityPlayer.clearMessages();
        activity.onCallJavaFunction(pay);
        JSONObject unpaid = new JSONObject(await("onCallScriptFunction").get(0));
        assertEquals("native_pay_failed", unpaid.getString("cmd"));
        assertTrue(unpaid.getString("responseMsg").contains("用户取消了支付"));
        UnityPlayer.clearMessages();
        UPPayAssistEx.testPaid = true;
        activity.onCallJavaFunction(pay);
        assertEquals("native_pay_success", new JSONObject(await("onCallScriptFunction").get(0)).getString("cmd"));
        UPPayAssistEx.testPaid = false;

        activity.InitAdBox("client1", "ad1");
        await("OnAdboxInitSuccess");
        activity.SetUserId("10001");
        activity.OpenRewardVideo("reward_unit");
        // Waits for the close; by then, started and completed must each have been sent exactly
        // once.
        await("OnRewardedVideoClosed");
        // AdBoxMsg shows the user id being set, then the load for the unit that was opened.
        assertEquals("[SetUserId10001, loadAd,policyId:reward_unit]", messages("AdBoxMsg").toString());
        assertEquals(1, messages("OnRewardedVideoStarted").size());
        assertEquals(1, messages("OnRewardedVideoCompleted").size());
    }
}

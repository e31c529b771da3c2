/*
 * Calls the app's push, WeChat and LinkedME entry points directly under Robolectric and checks
 * their effects. The effects checked are stored values in DBManager, tokens reported to the local
 * server, activities started on the application, toasts, and broadcasts. Started activities are
 * popped with getNextStartedActivity, most recent first, so a screen opened over the main screen
 * is read before it. The helper message wraps one key/value pair as a UMessage extra for the Umeng
 * handlers. The helper lastBroadcast returns the newest broadcast sent with a given action.
 * Screens.closeAll runs after each test.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hms.support.api.push.PushReceiver;
import com.microquation.linkedme.android.util.LinkProperties;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.receiver.HWReceiver;
import com.mivonor.BendiToutiao.ui.activity.EventDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.EventListActivity;
import com.mivonor.BendiToutiao.ui.activity.LinkmeActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.LocalServer;

/** The entry points other programs call: push (Huawei, Umeng), WeChat's answers, LinkedME links. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    /**
     * Kept so that reportedTokens can read the device tokens the server has stored.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void huaweiTokenIsStoredAndReported() throws Exception {
        // The token must be stored locally at once, and it must reach the server later, which is
        // why the report is awaited.
        new HWReceiver().onToken(RuntimeEnvironment.getApplication(), "hw-token-1", new Bundle());
        assertEquals("hw-token-1", DBManager.getInstance().getHwId());
        AppServer.waitFor("the report", () -> reportedTokens().contains("hw-token-1"));
    }

    @Test
    public void huaweiNotificationClickOpensTheMainScreenThenTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        // the app is not running: no screen of it is alive
        ActivityCollector.acticities.clear();
        Bundle extras = new Bundle();
        extras.putInt("pushNotifyId", 7);
        // pushMsg is a JSON array whose first object carries push_url; the type=311 link is
        // expected to open EventListActivity.
        extras.putString("pushMsg", "[{\"push_url\":\"bdtt://bdttNativeApi?type=311\"}]");
        new HWReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        // the most recently started first: the link's screen over the main screen
        assertEquals(EventListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a message without a link opens nothing
        extras.putString("pushMsg", "[{\"title\":\"x\"}]");
        new HWReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The application's start set up the Umeng channel (not a Huawei or Xiaomi device) with the app's handlers. */
    @Test
    public void umengClickRoutesTheLinkOrOpensTheNews() {
        Application app = RuntimeEnvironment.getApplication();
        // The click handler is read from the PushAgent instance, where the application's start put
        // it.
        PushAgent agent = PushAgent.getInstance(app);
        assertNotNull(agent.getNotificationClickHandler());
        // the app is not running: no screen of it is alive
        ActivityCollector.acticities.clear();
        // The link's activity_id, 3001, must arrive as the news_id extra of EventDetailActivity,
        // with the main screen started beneath it.
        agent.getNotificationClickHandler().dealWithCustomAction(app, message("push_url", "bdtt://bdttNativeApi?type=319&activity_id=3001"));
        Intent event = shadowOf(app).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("3001", event.getStringExtra("news_id"));
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With no push_url but an id, the handler opens the article screen. The extras are checked
        // through toString because the key that holds 1001 is not pinned down here.
        agent.getNotificationClickHandler().dealWithCustomAction(app, message("id", "1001"));
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getExtras().toString().contains("1001"));
    }

    @Test
    public void customMessageOfType2SetsTheMineRedDot() {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        // Idling the main looper runs whatever the handler posted there before the flag is read.
        agent.getMessageHandler().dealWithCustomMessage(app, message("type", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Type 1 must not set the flag to "1"; null is accepted because the flag may never have
        // been set.
        assertTrue(DBManager.getInstance().getShowMineRedDot() == null || !"1".equals(DBManager.getInstance().getShowMineRedDot()));
        agent.getMessageHandler().dealWithCustomMessage(app, message("type", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", DBManager.getInstance().getShowMineRedDot());
    }

    @Test
    public void wechatShareAnswerIsBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Screens.open(Intent) builds and shows the screen from the intent alone.
        WXEntryActivity entry = Screens.open(new Intent(app, WXEntryActivity.class));
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // ERR_OK must give the success toast, a share broadcast whose share_result is true, and a
        // finishing screen.
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(shared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent broadcast = lastBroadcast("com.mivonor.benditoutiao.share_broadcast");
        assertTrue(broadcast.getBooleanExtra("share_result", false));
        assertTrue(entry.isFinishing());

        // A fresh entry screen is used because the first one is already finishing.
        WXEntryActivity again = Screens.open(new Intent(app, WXEntryActivity.class));
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        again.onResp(shared);
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        // The default passed here is true, so a broadcast that lacks share_result fails this
        // check.
        assertTrue(!lastBroadcast("com.mivonor.benditoutiao.share_broadcast").getBooleanExtra("share_result", true));
    }

    /** A sign-in answer that WeChat refused or the user cancelled is broadcast as a failure or a cancel. */
    @Test
    public void wechatSignInAnswerIsBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WXEntryActivity entry = Screens.open(new Intent(app, WXEntryActivity.class));
        SendAuth.Resp auth = new SendAuth.Resp();
        // This state value marks the answer as a sign-in answer and not a share answer.
        auth.state = "wechat_login";
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(auth);
        // The default of 0 makes a missing result extra fail the assert.
        assertEquals(-203, lastBroadcast(WXEntryActivity.ACTION_WECHAT_RESP).getIntExtra("result", 0));

        WXEntryActivity again = Screens.open(new Intent(app, WXEntryActivity.class));
        // Another error code must give result -202 and action 2, and must finish the screen.
        auth.errCode = -4;
        again.onResp(auth);
        Intent refused = lastBroadcast(WXEntryActivity.ACTION_WECHAT_RESP);
        assertEquals(-202, refused.getIntExtra("result", 0));
        assertEquals(2, refused.getIntExtra("action", 0));
        assertTrue(again.isFinishing());
    }

    @Test
    public void linkedMeLinkIsRouted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LinkProperties properties = new LinkProperties();
        // The link travels in the control parameter h5_url of the lmLinkProperties extra. The
        // screen routes it with from set to share, then finishes.
        properties.getControlParams().put("h5_url", "bdtt://bdttNativeApi?type=319&activity_id=3001");
        Activity linkme = Screens.open(new Intent(app, LinkmeActivity.class).putExtra("lmLinkProperties", properties));
        Intent event = shadowOf(linkme).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("3001", event.getStringExtra("news_id"));
        assertEquals("share", event.getStringExtra("from"));
        assertTrue(linkme.isFinishing());
    }

    /**
     * Builds a UMessage whose extra map holds one pair; the handlers read either push_url, id or
     * type from it.
     */
    private static UMessage message(String key, String value) {
        UMessage message = new UMessage();
        Map<String, String> extra = new HashMap<>();
        extra.put(key, value);
        message.extra = extra;
        return message;
    }

    /**
     * Scans the application's sent broadcasts from the end, so it returns the newest one with this
     * action. It throws AssertionError naming the action when there is none.
     */
    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    /**
     * Collects the device_token field of every record the server stored and ignores the map's
     * keys.
     */
    private static List<String> reportedTokens() {
        List<String> tokens = new java.util.ArrayList<>();
        for (Map<String, String> fields : sServer.data().deviceTokens.values()) {
            tokens.add(fields.get("device_token"));
        }
        return tokens;
    }
}

/*
 * Sends MyReceiver each push broadcast action it handles, addressed to the app's own package, and
 * compares the lines it logs under the JPush tag, in order. It then checks that an opened
 * notification starts MainActivity carrying the notification's extra unchanged.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job 24: MyReceiver handles the push broadcasts; an opened notification opens the main frame with its extras. */
public class PushTest extends ShopTestCase {

    @Test
    public void receiverHandlesEachPushBroadcastAndOpenedNotificationOpensMainFrame() {
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-24"));
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "订单已发货"));
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        push(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{\"page\":\"home\"}"));
        push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        List<String> handled = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            // Lines containing onReceive are dropped so that only the messages of each action are
            // compared. A received notification writes two lines, the second with its id.
            if (!item.msg.contains("onReceive")) handled.add(item.msg);
        }
        assertEquals("[[MyReceiver] 接收Registration Id : reg-24, [MyReceiver] 接收到推送下来的自定义消息: 订单已发货, "
                + "[MyReceiver] 接收到推送下来的通知, [MyReceiver] 接收到推送下来的通知的ID: 7, "
                + "[MyReceiver] 用户收到到RICH PUSH CALLBACK: {\"page\":\"home\"}, "
                + "[MyReceiver]" + JPushInterface.ACTION_CONNECTION_CHANGE + " connected state change to true]", handled.toString());

        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"9\"}"));
        // The started intent is read from the Application's shadow, where the activity the
        // receiver starts is recorded.
        Intent opened = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"orderId\":\"9\"}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    /** Sends a broadcast as the push SDK does, to the app's own package. */
    private static void push(Intent intent) {
        // setPackage addresses the broadcast to this app. Idling the main looper afterwards
        // delivers it before the logs are read.
        context().sendBroadcast(intent.setPackage(context().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

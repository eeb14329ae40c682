/*
 * Answers from both kinds of task end up as strings in answers, in arrival order, so each wait is
 * just for the list to grow by one. The SMS tasks report through handler as what plus obj, and
 * Task, a BaseTask, reports through onResult as status plus results. The right SMS code is read
 * from the shop server's state rather than fixed.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miroria.customer.base.BaseTask;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.http.SendMsgTask;
import com.miroria.customer.http.VerifyMsgTask;
import com.miroria.customer.util.HttpPostDate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/** Job 25: the SMS tasks and BaseTask's form POST and GET reach the stand-in over Volley and answer. */
public class VolleyTasksTest extends ShopTestCase {

    private static final String PHONE = "13900000025";

    private final List<String> answers = new ArrayList<>();
    /**
     * Runs on the main looper, which the test thread idles, so answers is only touched on that
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers.add(msg.what + " " + msg.obj);
        }
    };

    @Test
    public void smsCodeIsSentThenVerified() {
        new SendMsgTask(HttpPostDate.buildPhoneJson(PHONE), context(), handler).execute();
        idleUntil("code sent", () -> answers.size() == 1);
        assertEquals("1 验证码已成功发送", answers.get(0));
        String code = shop.state().smsCodes.get(PHONE);

        // Sends whichever of 000000 and 111111 differs from the real code: for a code of 000000 it
        // sends 111111.
        new VerifyMsgTask(HttpPostDate.buildPhoneCodeJson(PHONE, "000000".equals(code) ? "111111" : "000000"), context(), handler).execute();
        idleUntil("wrong code", () -> answers.size() == 2);
        assertEquals("2 验证码错误，请重新输入", answers.get(1));

        new VerifyMsgTask(HttpPostDate.buildPhoneCodeJson(PHONE, code), context(), handler).execute();
        idleUntil("code verified", () -> answers.size() == 3);
        // Both verify answers come with what 2; only the text tells a wrong code from a right one.
        assertEquals("2 验证成功", answers.get(2));
    }

    @Test
    public void formPostAndGetAnswerThroughTheResultCallback() {
        new Task(Contants.CS_LOGIN, HttpPostDate.buildLoginParams(USER_MOBILE, USER_PASSWORD), "POST").execute();
        idleUntil("form post", () -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).startsWith(BaseTask.RESULT_SUCCESS + " {\"result\":\"OK\""));
        assertTrue(answers.get(0), answers.get(0).contains(shop.state().users.get(USER_ID).get("token").getAsString()));

        new Task(Contants.CS_LOGIN, HttpPostDate.buildLoginParams(USER_MOBILE, "wrong"), "GET").execute();
        idleUntil("get", () -> answers.size() == 2);
        // The wrong password still gives RESULT_SUCCESS; it shows only in the body, as result ERR
        // with errCode 1002.
        assertTrue(answers.get(1), answers.get(1).startsWith(BaseTask.RESULT_SUCCESS + " {\"result\":\"ERR\",\"errCode\":\"1002\""));
    }

    private class Task extends BaseTask {
        Task(String url, List<NameValuePair> params, String method) {
            super(context(), url, params, method);
        }

        @Override
        protected void onResult(String results, int status) {
            answers.add(status + " " + results);
        }
    }
}

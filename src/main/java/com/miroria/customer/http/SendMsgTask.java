/*
 * Posts a JSON bean to the Contants.SEND_MSG endpoint through BaseTask1. The returned status code
 * is turned into a user-facing text and delivered to the caller's Handler with what = 1.
 */
package com.miroria.customer.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miroria.customer.base.BaseTask1;
import com.miroria.customer.bean.CodeInfo;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.util.JsonTools;

import org.json.JSONObject;

public class SendMsgTask extends BaseTask1{
    private Handler handler;
    private Context context;
    String status;

    /**
     * 构造函数,参数Bean为传过来的Bean
     */
    public SendMsgTask(JSONObject bean, Context context, Handler handler) {
        super(true, context, Contants.SEND_MSG, bean,"POST");
        this.context = context;
        this.handler = handler;
    }
    @Override
    protected void onResult(String result,int state) {
        // A fresh Message is built on each call. All three outcomes use what = 1, so the Handler
        // can tell them apart only by the text in obj.
        Message msg=new Message();
        // Only a successful, non-null result is parsed. Any other state, or any status other than
        // 200, 519 or 518, sends nothing to the Handler.
        if(state==RESULT_SUCCESS){
            if(result!=null) {

                CodeInfo codeInfo=JsonTools.fromJson(result,CodeInfo.class);
                status=codeInfo.status;
                if (status.equals("200")){
                    msg.obj = "验证码已成功发送";
                    msg.what = 1;
                    handler.sendMessage(msg);
                }else if (status.equals("519")){
                    msg.obj = "请求发送验证码次数超过5次，超出限制，请明天尝试";
                    msg.what = 1;
                    handler.sendMessage(msg);
                }else if (status.equals("518")){
                    msg.obj = "目前只支持大陆用户";
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}

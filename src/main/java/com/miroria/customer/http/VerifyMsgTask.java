/*
 * Posts a JSON bean to the Contants.MSG_VERY endpoint through BaseTask1 and reports the
 * verification outcome to the caller's Handler as a message with what = 2.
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

public class VerifyMsgTask extends BaseTask1{

    private Handler handler;
    private Context context;
    String status;
    /**
     * 构造函数,参数Bean为传过来的Bean
     */
    public VerifyMsgTask(JSONObject bean, Context context, Handler handler) {
        super(true, context, Contants.MSG_VERY, bean,"POST");
        this.context=context;
        this.handler=handler;
    }

    @Override
    protected void onResult(String result, int state) {
        Message msg=new Message();
        // Statuses 520 and 200 both send what = 2 and differ only in the obj text. A failed state,
        // a null result or any other status sends no message.
        if(state==RESULT_SUCCESS){
            if(result!=null) {
                CodeInfo codeInfo=JsonTools.fromJson(result,CodeInfo.class);
                status=codeInfo.status;
                if (status.equals("520")){
                    msg.obj = "验证码错误，请重新输入";
                    msg.what = 2;
                    handler.sendMessage(msg);
                }else if(status.equals("200")) {
                    msg.obj = "验证成功";
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}

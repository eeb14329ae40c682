/*
 * Adapts Retrofit's Callback to the server's result-code protocol. Every response first runs
 * onFinish. A non-2xx response then goes to onHttpError. A 2xx response is routed by body().result
 * to onTokenExpired plus a login event, to a login event alone, to onErrorMessage, or to
 * onSuccess. Because onFinish runs before any of these hooks, it must not rely on their work.
 */
package com.miroria.customer.http;

import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.event.Event;
import com.miroria.customer.util.EwormConstant;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallBack<T extends BaseCallResult> implements Callback<T> {
    public abstract void onSuccess(Response<T> response);
    public abstract void onErrorMessage(String msg);
    public abstract void onHttpError();
    public abstract void onFinish();

    /**
     * Optional hook that is empty by default; only the no-login branch calls it, not the
     * invalid-token branch.
     */
    public void onTokenExpired(){}

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onFinish();

        if (response.isSuccessful()) {
            //判断用户是否需要登录
            if(EwormConstant.RESULT_NO_LOGIN.equals(response.body().result)){
                onTokenExpired();
                //距上次检查超过5秒才跳转到登录页
                if(System.currentTimeMillis() - EwormConstant.lastCheckTime> 5000L) {
                    EventBus.getDefault().post(new Event.ToLogin());
                }
                return;
            }

            //判断用户登录是否过期
            if(EwormConstant.RESULT_TOKEN_INVALID.equals(response.body().result)){
                //如果给出是不对的token，则跳转到登录页
                if(System.currentTimeMillis() - EwormConstant.lastCheckTime> 5000L) {
                    EventBus.getDefault().post(new Event.ToLogin());
                }
                return;
            }

            //请求错误
            if(EwormConstant.RESULT_ERR.equals(response.body().result)) {
                onErrorMessage(response.body().errMsg);
                return;
            }

            // A result that matches none of the four codes calls no hook besides onFinish.
            if(EwormConstant.RESULT_OK.equals(response.body().result)){
                onSuccess(response);
                return;
            }
        } else {
            onHttpError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFinish();
    }
}

/*
 * Sends a form POST through HttpTask and turns the JSON answer into a typed callback: the body is
 * mapped onto ReturnValue, a failed result becomes onError with its desc, and a successful one has
 * its value field converted to the type the callback class declares. Callers set url and params
 * through the chained setters before execute, and results arrive on the UI thread because HttpTask
 * delivers them there.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ReturnValue;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * POST 参数（经 HttpTask），把 ReturnValue 答复的 value 转成回调的类型参数 T
 */
public class BelrevexHttpTaskWrapper<T> {
    private final Activity activity;
    private final BelrevexHttpResponse<T> response;
    private String url;
    private Map<String, String> params;

    private BelrevexHttpTaskWrapper(Activity activity, BelrevexHttpResponse<T> response) {
        this.activity = activity;
        this.response = response;
    }

    public static <T> BelrevexHttpTaskWrapper<T> getInstance(Activity activity, BelrevexHttpResponse<T> response) {
        return new BelrevexHttpTaskWrapper<T>(activity, response);
    }

    public BelrevexHttpTaskWrapper<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public BelrevexHttpTaskWrapper<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public void execute() {
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String body) {
                // Any status other than 1 is a network or HTTP failure; the message carries the
                // HTTP code or -1 and the body or exception text.
                if (status != 1) {
                    response.onError(new BelrevexException("网络异常(" + status + "): " + body));
                    return;
                }
                T value;
                try {
                    JSONObject json = JSON.parseObject(body);
                    ReturnValue<?> returnValue = json.toJavaObject(ReturnValue.class);
                    if (!returnValue.isSuccess()) {
                        response.onError(new BelrevexException(returnValue.getDesc()));
                        return;
                    }
                    // Converted with the type from valueType, so a callback declared as
                    // BelrevexHttpResponse<String> receives value as a String.
                    value = json.getObject("value", valueType());
                } catch (Exception e) {
                    LogUtil.e("BelrevexHttpTaskWrapper", "unreadable answer: " + body, e);
                    response.onError(new BelrevexException("unreadable answer: " + body));
                    return;
                }
                // Called outside the try so an exception thrown by the callback itself is not
                // reported back as an unreadable answer.
                response.onSuccess(value);
            }
        }).setUrl(url).setParams(params).setPost(true).execute();
    }

    /** 回调匿名类声明的 T，取不到时为 JSONObject */
    private Type valueType() {
        // Only interfaces the callback's own class implements directly are checked: an anonymous
        // new BelrevexHttpResponse<Foo>() {} yields Foo, while a type variable, a wildcard or an
        // argument carried by a superclass falls through to JSONObject.
        for (Type t : response.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BelrevexHttpResponse.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return JSONObject.class;
    }
}

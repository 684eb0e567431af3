/*
 * Process-wide holder of one NoHttp request queue. addRequest wraps each caller callback in a
 * CachingResponseListener, and cancelRequest cancels queued requests that carry the given sign.
 */
package com.dalrizo.foracar.httpmodule.request;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 请求队列管理器
 */
public class RequestManager{
    private RequestQueue queue;
    private static RequestManager instance;

    private RequestManager() {
        // NoHttp's argument is the queue's thread pool size.
        queue = NoHttp.newRequestQueue(200);
    }

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized RequestManager getInstance(){
        if(instance == null){
            instance = new RequestManager();
        }
        return instance;
    }

    public <T> void addRequest(int what, Request<T> request, ResponseCallback<T> callback, boolean isCacheData){
        queue.add(what, request, new CachingResponseListener<T>(request, callback, isCacheData));
    }

    public void cancelRequest(Object sign){
        queue.cancelBySign(sign);
    }


}

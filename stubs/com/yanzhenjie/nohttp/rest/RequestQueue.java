// Stand-in for the NoHttp library (not served): runs requests on worker threads through the configured
// NetworkExecutor and delivers onStart/onSucceed/onFailed/onFinish on the Android main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each add() records the request in a concurrent set, then on a pool thread skips it if it is
 * already cancelled, posts onStart to the main thread and waits up to 30 seconds for that to run
 * (a timeout or interrupt ends the task with nothing delivered), calls perform, drops the request
 * from the set, and posts the success or failure callback followed by onFinish. Both of those
 * posts go through post(), so a request cancelled before they run reports neither. For a GET,
 * perform sends If-None-Match or If-Modified-Since when the config's cache store holds an entry
 * with ETag or Last-Modified, answers a 304 from that entry, and stores 200 replies that carry
 * either validator. Any exception, including one from parseResponse, becomes a failed
 * RestResponse. cancelBySign and cancelAll reach only requests still in the set.
 */
public class RequestQueue {
    private static final long START_WAIT_SECONDS = 30;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> requests = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    public RequestQueue(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-worker");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    requests.remove(request);
                    return;
                }
                // Like NoHttp's message lock, the request thread waits until onStart has run on the main
                // thread (a listener may deliver a cached reply there before the network one).
                final CountDownLatch started = new CountDownLatch(1);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!request.isCanceled()) listener.onStart(what);
                        } finally {
                            started.countDown();
                        }
                    }
                });
                try {
                    if (!started.await(START_WAIT_SECONDS, TimeUnit.SECONDS)) {
                        requests.remove(request); // main thread gone (or its queue dropped): nothing to deliver to
                        return;
                    }
                } catch (InterruptedException e) {
                    requests.remove(request);
                    return;
                }
                final Response<T> response = perform(request);
                requests.remove(request);
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSucceed()) listener.onSucceed(what, response);
                        else listener.onFailed(what, response);
                    }
                });
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /** Cancels every waiting or running request whose cancel sign equals sign. */
    public void cancelBySign(Object sign) {
        for (Request<?> request : requests)
            if (sign == null ? request.getCancelSign() == null : sign.equals(request.getCancelSign()))
                request.cancel();
    }

    public void cancelAll() {
        for (Request<?> request : requests)
            request.cancel();
    }

    /** Posts to the main thread; dropped if the request was cancelled meanwhile (a cancelled request reports nothing). */
    private void post(final Request<?> request, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) runnable.run();
            }
        });
    }

    private <T> Response<T> perform(Request<T> request) {
        long start = System.currentTimeMillis();
        Headers headers = new Headers();
        boolean fromCache = false;
        try {
            InitializationConfig config = NoHttp.getInitializeConfig();
            request.onPreExecute();
            // A GET whose earlier response carried a validator is sent conditionally; 304 reads the store.
            DBCacheStore store = config.getCacheStore();
            String cacheKey = request.getRequestMethod() == RequestMethod.GET ? request.url() : null;
            DBCacheStore.Entry cached = cacheKey == null ? null : store.get(cacheKey);
            if (cached != null) {
                String eTag = cached.headers.getFirstValue("ETag");
                String lastModified = cached.headers.getFirstValue("Last-Modified");
                if (eTag != null) request.setHeader("If-None-Match", eTag);
                if (lastModified != null) request.setHeader("If-Modified-Since", lastModified);
            }
            byte[] body;
            try {
                body = config.getNetworkExecutor().execute(request, headers);
            } catch (IOException e) {
                throw networkError(e);
            }
            if (cached != null && headers.getResponseCode() == 304) {
                headers = cached.headers;
                body = cached.data;
                fromCache = true;
            } else if (cacheKey != null && headers.getResponseCode() == 200
                    && (headers.getFirstValue("ETag") != null || headers.getFirstValue("Last-Modified") != null)) {
                store.replace(cacheKey, new DBCacheStore.Entry(headers, body));
            }
            T result = request.parseResponse(headers, body);
            return new RestResponse<>(request, fromCache, headers, result, System.currentTimeMillis() - start, null);
        } catch (Exception e) {
            return new RestResponse<>(request, fromCache, headers, null, System.currentTimeMillis() - start, e);
        }
    }

    private static Exception networkError(IOException e) {
        if (e instanceof InterruptedIOException) return new TimeoutError("The request timed out: " + e.getMessage(), e);
        if (e instanceof UnknownHostException) return new UnKnownHostError("Unknown host: " + e.getMessage(), e);
        return new NetworkError("Network error: " + e.getMessage(), e);
    }

    private static class RestResponse<T> implements Response<T> {
        private final Request<T> request;
        private final boolean fromCache;
        private final Headers headers;
        private final T result;
        private final long millis;
        private final Exception exception;

        RestResponse(Request<T> request, boolean fromCache, Headers headers, T result, long millis, Exception exception) {
            this.request = request;
            this.fromCache = fromCache;
            this.headers = headers;
            this.result = result;
            this.millis = millis;
            this.exception = exception;
        }

        @Override
        public Request<T> request() {
            return request;
        }

        @Override
        public int responseCode() {
            return headers.getResponseCode();
        }

        @Override
        public long getNetworkMillis() {
            return millis;
        }

        @Override
        public T get() {
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Headers getHeaders() {
            return headers;
        }

        @Override
        public Object getTag() {
            return request.getTag();
        }

        @Override
        public boolean isFromCache() {
            return fromCache;
        }

        @Override
        public boolean isSucceed() {
            return exception == null;
        }
    }
}

/*
 * Carries out Weex HTTP requests with HttpURLConnection on a small, lazily created thread pool.
 * sendRequest signals start, forces a 30-second timeout and queues the work. On a worker thread,
 * prepareConnection sets headers, the user agent, the method and any body. The response status,
 * headers and body (or error body) are then read into a WXResponse and passed to onHttpFinish. A
 * ConnectionHook, a no-op by default, is called at fixed points along the way. Subclasses can
 * replace it through getDefaultHook and replace the connection through createConnection.
 */
package com.dalrizo.foracar.weexmodule.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.http.WXHttpUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * weex http适配器封装
 */
public class HttpAdapter implements IWXHttpAdapter {
    /**
     * Connection hook, subclass can add some operation according to the life cycle
     */
    public interface ConnectionHook {

        /**
         * Write the http params into the underlying conection.
         *
         * @param connection Connection
         * @param body       request body
         */
        void writeBody(HttpURLConnection connection, @Nullable String body);

        /**
         * Called when the call has received the response and will start read it
         */
        void onResponseReceived();

        /**
         * Called when an IOException is thrown when doing communicaton
         *
         * @param e exception
         */
        void onError(IOException e);

        /**
         * Wrap the original input stream to a target stream.
         *
         * @param original original input stream
         */
        InputStream wrapInputStream(@Nullable InputStream original);
    }

    /**
     * One static hook instance is shared by every adapter; its methods do nothing and pass streams
     * through unchanged.
     */
    private static final ConnectionHook defaultHook = new DefaultConnectionHook();

    /**
     * This method is public and not final, so a subclass can return its own hook; sendRequest
     * fetches it once per request.
     */
    @NonNull
    public ConnectionHook getDefaultHook() {
        return defaultHook;
    }

    /**
     * Created on first use by runOnPool and then reused for every later request of this adapter.
     */
    private ExecutorService threadPool;

    /**
     * Subclasses can override this to supply the connection; the cast requires the URL to open an
     * HTTP-type connection.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    private HttpURLConnection prepareConnection(WXRequest mRequest, OnHttpListener listener) throws IOException {
        // A malformed URL throws here as an IOException and ends in sendRequest's failure branch.
        URL url = new URL(mRequest.url);
        HttpURLConnection connection = createConnection(url);
        // One timeout serves both connecting and each read: with the 30000 set by sendRequest,
        // connecting can take up to 30 s and each read up to 30 s more.
        connection.setConnectTimeout(mRequest.timeoutMs);
        connection.setReadTimeout(mRequest.timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Every paramMap entry becomes a request header; addRequestProperty keeps earlier values
        // sent under the same name.
        if (mRequest.paramMap != null) {
            for (String key : mRequest.paramMap.keySet()) {
                connection.addRequestProperty(key, mRequest.paramMap.get(key));
            }
        }

        // 增加USER-AGENT，拼接客户端信息
        String UA = WXHttpUtil.assembleUserAgent(WXEnvironment.getApplication(), WXEnvironment.getConfig());
        // Appends a fixed client token to the Weex-built agent string. All headers are set before
        // the body is written, because opening the output stream connects and headers cannot
        // change afterwards.
        UA += " EcarEbuy/1.0.4";
        connection.setRequestProperty("User-Agent", UA);

        // Only these three methods send a body; others, such as GET or DELETE, never send
        // mRequest.body.
        if ("POST".equals(mRequest.method) || "PUT".equals(mRequest.method) || "PATCH".equals(mRequest.method)) {
            connection.setRequestMethod(mRequest.method);

            if (mRequest.body != null) {
                if (listener != null) {
                    // Upload progress jumps from 0 to 100 with no steps between, as the whole body
                    // is written in one call.
                    listener.onHttpUploadProgress(0);
                }
                connection.setDoOutput(true);
                DataOutputStream reqStream = new DataOutputStream(connection.getOutputStream());
                // getBytes encodes with the platform default charset.
                reqStream.write(mRequest.body.getBytes());
                reqStream.close();

                if (listener != null) {
                    listener.onHttpUploadProgress(100);
                }
            }
        } else {
            // A null or empty method becomes GET.
            connection.setRequestMethod(TextUtils.isEmpty(mRequest.method) ? "GET" : mRequest.method);
        }
        return connection;
    }

    /**
     * A fixed pool of three threads runs at most three requests at once; further requests wait in
     * its queue.
     */
    private void runOnPool(Runnable runnable) {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(3);
        }
        threadPool.execute(runnable);
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            // This runs on the caller's thread before the work is queued, so start comes before
            // every other callback.
            listener.onHttpStart();
        }
        // This overwrites whatever timeout the caller set.
        request.timeoutMs = 30000;
        runOnPool(new Runnable() {
            @Override
            public void run() {
                WXResponse response = new WXResponse();
                // The hook is fetched on the worker thread; with the default hook, writeBody,
                // onResponseReceived and onError do nothing.
                ConnectionHook hook = getDefaultHook();
                try {
                    HttpURLConnection connection = prepareConnection(request, listener);
                    // Called after prepareConnection has already sent any body for POST, PUT or
                    // PATCH.
                    hook.writeBody(connection, request.body);

                    // Reading the headers makes the connection send the request and wait for the
                    // reply, so network errors surface here.
                    Map<String, List<String>> headers = connection.getHeaderFields();
                    int responseCode = connection.getResponseCode();
                    if (listener != null) {
                        listener.onHeadersReceived(responseCode, headers);
                    }
                    hook.onResponseReceived();
                    response.statusCode = String.valueOf(responseCode);
                    // A 2xx reply is read through the hook's wrapper. Other codes read the error
                    // stream unwrapped and copy it into errorMsg: a 404 with body "not found"
                    // gives statusCode "404" and errorMsg "not found".
                    if (responseCode >= 200 && responseCode <= 299) {
                        InputStream rawIn = connection.getInputStream();
                        InputStream inputStream = hook.wrapInputStream(rawIn);
                        response.originalData = readBytes(inputStream, listener);
                    } else {
                        InputStream errorStream = connection.getErrorStream();
                        response.originalData = readBytes(errorStream, listener);
                        // errorMsg stays null when the server sent no error body.
                        response.errorMsg = response.originalData == null ? null : new String(response.originalData);
                    }
                    if (listener != null) {
                        listener.onHttpFinish(response);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // Failure also ends with onHttpFinish, carrying statusCode and errorCode "-1"
                    // and the exception's message.
                    e.printStackTrace();
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMsg = e.getMessage();
                    if (listener != null) {
                        listener.onHttpFinish(response);
                    }
                    // Only IOExceptions reach the hook, and anything the hook throws is swallowed
                    // so the worker thread carries on.
                    if (e instanceof IOException) {
                        try {
                            hook.onError((IOException) e);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null stream; otherwise reads to the end in chunks of up to 2048 bytes.
     */
    private byte[] readBytes(InputStream inputStream, OnHttpListener listener) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int read;
        int readCount = 0;
        while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, read);
            readCount += read;
            if (listener != null) {
                // Progress is the running total of bytes: reads of 2048, 2048 and 904 report 2048,
                // 4096 and 5000.
                listener.onHttpResponseProgress(readCount);
            }
        }
        bos.flush();
        return bos.toByteArray();
    }

    private String readString(InputStream inputStream, OnHttpListener listener) throws IOException {
        if (inputStream == null) {
            return null;
        }
        StringBuilder response = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
        int read;
        char[] buff = new char[2048];
        while ((read = rd.read(buff)) != -1) {
            response.append(buff, 0, read);
            if (listener != null) {
                listener.onHttpResponseProgress(response.length());
            }
        }
        rd.close();
        return response.toString();
    }

    /**
     * The no-op hook that sendRequest uses unless getDefaultHook is overridden.
     */
    private static class DefaultConnectionHook implements ConnectionHook {
        @Override
        public void writeBody(HttpURLConnection connection, @Nullable String body) {

        }

        @Override
        public void onResponseReceived() {

        }

        @Override
        public void onError(IOException e) {

        }

        @Override
        public InputStream wrapInputStream(@Nullable InputStream original) {
            return original;
        }
    }
}

// Stand-in for the NoHttp library (not served): entry point holding the global config and making request queues.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {
    private static InitializationConfig config;

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    public static InitializationConfig getInitializeConfig() {
        if (config == null)
            throw new IllegalStateException("NoHttp is not initialized: call NoHttp.initialize(InitializationConfig) first.");
        return config;
    }

    /** A queue running up to threadPoolSize requests at once on worker threads. */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }
}

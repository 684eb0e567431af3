// Stand-in for the Weex SDK (not served): the adapters handed to WXSDKEngine.initialize.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * This stub keeps only the image and http adapters; the Weex SDK's InitConfig also carries others,
 * such as storage and user-tracking adapters.
 */
public class InitConfig {
    private IWXImgLoaderAdapter imgAdapter;
    private IWXHttpAdapter httpAdapter;

    private InitConfig() {
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;
        private IWXHttpAdapter httpAdapter;

        public Builder() {
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            this.imgAdapter = imgAdapter;
            return this;
        }

        public Builder setHttpAdapter(IWXHttpAdapter httpAdapter) {
            this.httpAdapter = httpAdapter;
            return this;
        }

        public InitConfig build() {
            InitConfig config = new InitConfig();
            config.imgAdapter = imgAdapter;
            config.httpAdapter = httpAdapter;
            return config;
        }
    }
}

package com.dalrizo.foracar.baseviewmodule.manager;

import com.google.gson.JsonObject;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

/**
 * Gathers service, url, method, request code and params, but execute sends nothing.
 */
public class ServiceRequest {
    public static Builder builder(){
        return new Builder();
    }

    public static class Builder {
        private String service;
        private String url;
        private String method;
        private int requestCode;
        private JsonObject params;

        public Builder() {
        }

        public Builder setRequestCode(int requestCode){
            this.requestCode = requestCode;
            return this;
        }

        public Builder setService(String service){
            this.service = service;
            return this;
        }

        /**
         * Skips the pair when the key or value is empty; the params object is created only on the
         * first accepted pair.
         */
        public Builder addParam(String key, String value){
            if(!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)){
                if(params == null){
                    params = new JsonObject();
                }
                params.addProperty(key,value);
            }
            return this;
        }

        public void execute(){
            // Does nothing.
        }


        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}

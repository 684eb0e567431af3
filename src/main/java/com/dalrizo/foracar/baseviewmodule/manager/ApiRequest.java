/*
 * Collects request and analytics fields in a chainable builder obtained from builder(). Every
 * setter returns the same Builder, so calls can be chained in any order. The alternate names
 * pageName, type and param simply delegate to their set or add counterparts.
 */
package com.dalrizo.foracar.baseviewmodule.manager;

import com.google.gson.JsonObject;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

/**
 * Gathers service, url, method, request code and params, but execute sends nothing.
 * The same builder also takes page views (setPageName/setType/setPageTitle) and events
 * (eventId/category/type/pageName/param); send, like execute, sends nothing.
 */
public class ApiRequest {
    public static Builder builder(){
        return new Builder();
    }

    public static class Builder {
        private String service;
        private String url;
        private String method;
        private int requestCode;
        /**
         * Created lazily by addParam, so it stays null until a pair with a non-empty key and value
         * is added.
         */
        private JsonObject params;
        private String pageName;
        private String pageTitle;
        private String eventId;
        private String category;
        /**
         * Shared by setType and type; it defaults to 0 when never set.
         */
        private int type;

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
         * Pairs with an empty key or value are dropped silently; adding the same key twice keeps
         * the later value, because JsonObject.addProperty replaces it.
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

        /**
         * Just calls execute, so the analytics-style and request-style chains end the same way.
         */
        public void send(){
            execute();
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder pageName(String pageName) {
            return setPageName(pageName);
        }

        public Builder setPageTitle(String pageTitle) {
            this.pageTitle = pageTitle;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder type(int type) {
            return setType(type);
        }

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder param(String key, String value) {
            return addParam(key, value);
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

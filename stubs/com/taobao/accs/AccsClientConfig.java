// Stand-in for the push connection's configuration, kept under its tag once the client is initialized.
package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccsClientConfig {
    static final Map<String, AccsClientConfig> configs = new ConcurrentHashMap<>();
    private final String appKey;
    private final String tag;

    private AccsClientConfig(Builder builder) {
        appKey = builder.appKey;
        tag = builder.tag;
    }

    public static AccsClientConfig getConfigByTag(String tag) {
        return configs.get(tag);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private String tag;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * build() leaves the builder's secret out of this stub's config, while the ACCS SDK's
         * config keeps it.
         */
        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}

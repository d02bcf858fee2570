/*
 * Holds the SDK's settings: identity strings, a debug flag, API hosts, an HTTPS switch and three
 * API timeouts. Values are collected on the mutable Builder, which starts from defaults. When
 * build() is called, the private constructor copies them into final fields, turns null strings
 * into empty ones and rejects a missing or empty host list. Value-style equals and hashCode let
 * two configs built from the same settings compare equal.
 */
package com.kwai.gzone.live.opensdk.interfaces;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LivePlaySDKConfig {

    private final LivePlaySDKAgent agent;
    private final String productName;
    private final String platform;
    private final String channel;
    private final String deviceId;
    private final boolean debugMode;
    private final List<String> hosts;
    private final boolean httpsRequest;
    private final long apiConnectTimeout;
    private final long apiReadTimeout;
    private final long apiWriteTimeout;

    /**
     * Reachable only through Builder.build(), so every instance has passed the host check below.
     */
    private LivePlaySDKConfig(Builder builder) {
        agent = builder.agent;
        // The builder defaults are "UnKnown", so an empty string appears only when a setter was
        // passed null explicitly.
        productName = emptyIfNull(builder.productName);
        platform = emptyIfNull(builder.platform);
        channel = emptyIfNull(builder.channel);
        deviceId = emptyIfNull(builder.deviceId);
        debugMode = builder.debugMode;
        // Only the host list is validated. A null or empty list makes build() throw
        // IllegalArgumentException, and all other fields are accepted as given.
        if(builder.hosts == null || builder.hosts.size() < 1) {
            throw new IllegalArgumentException("empty host");
        }
        // The list is kept by reference, so later changes to the caller's list show through
        // hosts().
        this.hosts = builder.hosts;
        apiConnectTimeout = builder.apiConnectTimeout;
        apiReadTimeout = builder.apiReadTimeout;
        apiWriteTimeout = builder.apiWriteTimeout;
        httpsRequest = builder.httpsRequest;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LivePlaySDKAgent agent() {
        return agent;
    }

    public String productName() {
        return productName;
    }

    public String platform() {
        return platform;
    }

    public String channel() {
        return channel;
    }

    public String deviceId() {
        return deviceId;
    }

    public boolean debugMode() {
        return debugMode;
    }

    public List<String> hosts() {
        return hosts;
    }

    public long apiConnectTimeout() {
        return apiConnectTimeout;
    }

    public long apiReadTimeout() {
        return apiReadTimeout;
    }

    public long apiWriteTimeout() {
        return apiWriteTimeout;
    }

    public boolean isHttpsRequest() {
        return httpsRequest;
    }

    @Override
    public String toString() {
        return "LivePlaySDKConfig{" +
                "agent=" + agent +
                ", productName=" + productName +
                ", platform=" + platform +
                ", channel=" + channel +
                ", deviceId=" + deviceId +
                ", debugMode=" + debugMode +
                ", hosts=" + hosts +
                ", apiConnectTimeout=" + apiConnectTimeout +
                ", apiReadTimeout=" + apiReadTimeout +
                ", apiWriteTimeout=" + apiWriteTimeout +
                ", httpsRequest=" + httpsRequest +
                "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof LivePlaySDKConfig) {
            LivePlaySDKConfig that = (LivePlaySDKConfig) o;
            // Uses the accessors of the other instance and compares strings and the host list by
            // content, so a config equals a separately built one with the same values.
            return (this.agent == null ? that.agent() == null : this.agent.equals(that.agent()))
                    && this.productName.equals(that.productName())
                    && this.platform.equals(that.platform())
                    && this.channel.equals(that.channel())
                    && this.deviceId.equals(that.deviceId())
                    && this.debugMode == that.debugMode()
                    && this.hosts.equals(that.hosts())
                    && this.apiConnectTimeout == that.apiConnectTimeout()
                    && this.apiReadTimeout == that.apiReadTimeout()
                    && this.apiWriteTimeout == that.apiWriteTimeout()
                    && this.httpsRequest == that.isHttpsRequest()
                    ;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds in each field by multiplying by 1000003 and then XOR-ing the field's hash, in the
        // same order as equals. Booleans contribute 1231 or 1237, as Boolean.hashCode does.
        int h = 1;
        h *= 1000003;
        h ^= this.agent == null ? 0 : this.agent.hashCode();
        h *= 1000003;
        h ^= this.productName.hashCode();
        h *= 1000003;
        h ^= this.platform.hashCode();
        h *= 1000003;
        h ^= this.channel.hashCode();
        h *= 1000003;
        h ^= this.deviceId.hashCode();
        h *= 1000003;
        h ^= this.debugMode ? 1231 : 1237;
        h *= 1000003;
        h ^= this.hosts.hashCode();
        h *= 1000003;
        // The compound XOR narrows the long to int, which matches Long.hashCode. For the default
        // 60000 ms the high half is 0, so the field contributes 60000.
        h ^= (this.apiConnectTimeout >>> 32) ^ this.apiConnectTimeout;
        h *= 1000003;
        h ^= (this.apiReadTimeout >>> 32) ^ this.apiReadTimeout;
        h *= 1000003;
        h ^= (this.apiWriteTimeout >>> 32) ^ this.apiWriteTimeout;
        return h;
    }

    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Mutable and not tied to any one config. Setters return this so calls can be chained, and
     * each build() snapshots the current values into a new config.
     */
    public static class Builder {
        /**
         * There is no default agent, so it stays null unless agent(...) is called.
         */
        private LivePlaySDKAgent agent;
        private String productName = "UnKnown";
        private String platform = "UnKnown";
        private String channel = "UnKnown";
        private String deviceId = "UnKnown";
        private boolean debugMode;
        /**
         * The default is a fixed-size single-host list, so the check in the constructor passes
         * without a hosts(...) call.
         */
        private List<String> hosts = Arrays.asList("live.example");
        private boolean httpsRequest = true;
        /**
         * Each timeout defaults to 60 seconds, stored as 60000 milliseconds. The setters below
         * take raw milliseconds and apply no range check.
         */
        private long apiConnectTimeout = TimeUnit.SECONDS.toMillis(60);
        private long apiReadTimeout = TimeUnit.SECONDS.toMillis(60);
        private long apiWriteTimeout = TimeUnit.SECONDS.toMillis(60);

        public Builder agent(LivePlaySDKAgent agent) {
            this.agent = agent;
            return this;
        }

        public Builder productName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder hosts(List<String> hosts) {
            this.hosts = hosts;
            return this;
        }

        public Builder httpsRequest(boolean httpsRequest) {
            this.httpsRequest = httpsRequest;
            return this;
        }

        public Builder apiConnectTimeout(long timeoutMs) {
            this.apiConnectTimeout = timeoutMs;
            return this;
        }

        public Builder apiReadTimeout(long timeoutMs) {
            this.apiReadTimeout = timeoutMs;
            return this;
        }

        public Builder apiWriteTimeout(long timeoutMs) {
            this.apiWriteTimeout = timeoutMs;
            return this;
        }

        public LivePlaySDKConfig build() {
            return new LivePlaySDKConfig(this);
        }
    }
}

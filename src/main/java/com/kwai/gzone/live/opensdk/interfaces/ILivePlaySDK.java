/*
 * Declares the SDK's entry contract: start it with an application and a config, read them back,
 * and prepare a room handler from an optional id and prepare info. It also holds enums that turn
 * server ints and names into typed values. Each lookup falls back to a default on unknown input
 * instead of throwing.
 */
package com.kwai.gzone.live.opensdk.interfaces;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ILivePlaySDK {
    Application getContext();

    LivePlaySDKConfig getConfig();

    RoomHandler prepareRoom(@Nullable String oid, @NonNull LivePrepareInfo livePrepareInfo);

    void startWithConfig(@NonNull Application application, @NonNull LivePlaySDKConfig livePlaySDKConfig);

    int AUTHOR_PAUSE_REASON_LEAVE = 0;
    int AUTHOR_PAUSE_REASON_BAD_NETWORK = 1;
    int AUTHOR_PAUSE_REASON_SHARE = 2;

    enum AuthorPauseReason {
        LEAVE(AUTHOR_PAUSE_REASON_LEAVE),
        BAD_NETWORK(AUTHOR_PAUSE_REASON_BAD_NETWORK),
        SHARE(AUTHOR_PAUSE_REASON_SHARE);

        private int mReason;

        AuthorPauseReason(int reason) {
            mReason = reason;
        }

        /**
         * Linear search over the reason codes. Any int other than 0, 1 or 2 maps to LEAVE rather
         * than failing; for example, valueOf(7) returns LEAVE.
         */
        public static AuthorPauseReason valueOf(int reason) {
            for (AuthorPauseReason pauseReason : values()) {
                if (pauseReason.mReason == reason) {
                    return pauseReason;
                }
            }
            return LEAVE;
        }
    }

    enum ResolutionType {
        STANDARD("standard"),
        HIGH("high"),
        SUPER("super"),
        BLUERAY("blueRay");

        private final String mName;

        ResolutionType(String name) {
            this.mName = name;
        }

        /**
         * Matching is exact and case-sensitive, so "blueray" or null returns STANDARD, while
         * "blueRay" returns BLUERAY.
         */
        public static ResolutionType fromName(String name) {
            for (ResolutionType resolutionType : values()) {
                if (resolutionType.mName.equals(name)) {
                    return resolutionType;
                }
            }
            return STANDARD;
        }

        public String getName() {
            return mName;
        }
    }

    enum AssistantType {
        AUDIENCE,
        SUPER_ADMIN, // 超管
        ADMIN, // 房管
        PUSHER; // 直播的主播

        /**
         * Maps by ordinal, so reordering the constants changes the meaning of every stored int.
         * Out-of-range values such as -1 or 4 return AUDIENCE.
         */
        public static AssistantType fromInt(int value) {
            if (value < 0 || value >= values().length) {
                return AUDIENCE;//fail-safe
            }

            return values()[value];
        }

        public boolean isAdmin() {
            return this == SUPER_ADMIN || this == ADMIN;
        }
    }

    enum StopReason {
        KICKED_OUT,
        AUTHOR_STOP,
        ADMIN_STOP,
        SERVER_EXCEPTION
    }
}

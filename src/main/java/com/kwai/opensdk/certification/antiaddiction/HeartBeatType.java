package com.kwai.opensdk.certification.antiaddiction;

/** Why a heartbeat is sent: the game is in front, or it just went to the background. */
public enum HeartBeatType {
    FOR_FRONT, FOR_BACKEND
}

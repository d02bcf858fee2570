/*
 * A process-wide SDK entry point held as a lazily created singleton. startWithConfig must run
 * first, because it stores the application and config and creates the API client that every
 * prepared room handle receives.
 */
package com.kwai.gzone.live.opensdk.impl;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.gzone.live.opensdk.api.LiveApiClient;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.gzone.live.opensdk.interfaces.LivePrepareInfo;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;

public class LivePlaySDKImpl implements ILivePlaySDK {
  private Application application;
  private LivePlaySDKConfig config;
  private LiveApiClient engine;

  private LivePlaySDKImpl() {
  }

  private static class InstanceHolder {
    /**
     * Created on the first getInstance call, and class initialization guarantees a single instance
     * across threads.
     */
    static final LivePlaySDKImpl INSTANCE = new LivePlaySDKImpl();
  }

  public static ILivePlaySDK getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public void startWithConfig(@NonNull Application application, @NonNull LivePlaySDKConfig config) {
    this.application = application;
    this.config = config;
    // Calling this again replaces the client, while handles prepared earlier were given the
    // previous one.
    engine = new LiveApiClient(application, config);
  }

  @Override
  public RoomHandler prepareRoom(@Nullable String authorId, @NonNull LivePrepareInfo info) {
    // Each call creates a new handle, and before startWithConfig runs, engine is still null.
    return new LiveRoomHandle(engine, authorId, info);
  }

  @Override
  public Application getContext() {
    return application;
  }

  @Override
  public LivePlaySDKConfig getConfig() {
    return config;
  }
}

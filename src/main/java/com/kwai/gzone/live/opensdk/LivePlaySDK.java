/*
 * Forwards every ILivePlaySDK call to the single LivePlaySDKImpl instance, so a LivePlaySDK object
 * and the static get() both reach the same shared SDK state.
 */
package com.kwai.gzone.live.opensdk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.gzone.live.opensdk.impl.LivePlaySDKImpl;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.gzone.live.opensdk.interfaces.LivePrepareInfo;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;

public class LivePlaySDK implements ILivePlaySDK {
  /**
   * Returns the process-wide implementation; SdkLog and the API clients read the current
   * configuration through this call.
   */
  public static ILivePlaySDK get() {
    return LivePlaySDKImpl.getInstance();
  }

  @Override
  public void startWithConfig(@NonNull Application context, @NonNull LivePlaySDKConfig config) {
    get().startWithConfig(context, config);
  }

  @Override
  public RoomHandler prepareRoom(@Nullable String roomId, @NonNull LivePrepareInfo prepareInfo) {
    return get().prepareRoom(roomId, prepareInfo);
  }

  @Override
  public LivePlaySDKConfig getConfig() {
    return get().getConfig();
  }

  @Override
  public Application getContext() {
    return get().getContext();
  }
}

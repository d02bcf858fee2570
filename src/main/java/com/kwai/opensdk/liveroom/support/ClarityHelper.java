/*
 * Picks which resolution's CDN URL list to play and builds localized labels for a clarity picker.
 * selectPlayableResolution honours a requested resolution when it has URLs and otherwise falls
 * back in an order set by the network type. buildClarityOptions lists the resolutions present in a
 * room, highest first, and getClarityLabel gives the label for one resolution; both resolve the
 * same string resources by name through ResUtil.
 */
package com.kwai.opensdk.liveroom.support;

import android.content.Context;
import android.util.Pair;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK.ResolutionType;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.CDNUrl;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ClarityHelper {

  //选择最终播放的URL
  public static Pair<ResolutionType, List<CDNUrl>> selectPlayableResolution(
          LinkedHashMap<ResolutionType, List<CDNUrl>> liveUrls, ResolutionType desResolutionType) {
    // A null or empty map yields null, so callers must handle having nothing to play.
    if (liveUrls == null || liveUrls.size() <= 0) {
      return null;
    }

    // The requested type wins only when its list is non-empty; otherwise the automatic order below
    // is used instead of failing.
    if (desResolutionType != null) {
      List<CDNUrl> liveUrlList = liveUrls.get(desResolutionType);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(desResolutionType, liveUrlList);
      }
    }

    // Off Wi-Fi the search starts at STANDARD and climbs; on Wi-Fi it starts at BLUERAY and
    // descends. Example: a map holding only HIGH and SUPER returns HIGH on mobile data and SUPER
    // on Wi-Fi.
    if (!NetworkUtil.isWIFIConnected(LiveRoomApi.getInstance().getContext())) {
      List<CDNUrl> liveUrlList = liveUrls.get(ResolutionType.STANDARD);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.STANDARD, liveUrlList);
      }
      liveUrlList = liveUrls.get(ResolutionType.HIGH);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.HIGH, liveUrlList);
      }
      liveUrlList = liveUrls.get(ResolutionType.SUPER);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.SUPER, liveUrlList);
      }
      liveUrlList = liveUrls.get(ResolutionType.BLUERAY);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.BLUERAY, liveUrlList);
      }
    } else {
      List<CDNUrl> liveUrlList = liveUrls.get(ResolutionType.BLUERAY);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.BLUERAY, liveUrlList);
      }
      liveUrlList = liveUrls.get(ResolutionType.SUPER);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.SUPER, liveUrlList);
      }
      liveUrlList = liveUrls.get(ResolutionType.HIGH);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.HIGH, liveUrlList);
      }
      liveUrlList = liveUrls.get(ResolutionType.STANDARD);
      if (liveUrlList != null && liveUrlList.size() > 0) {
        return Pair.create(ResolutionType.STANDARD, liveUrlList);
      }
    }
    // Reached when none of the four known types has a non-empty list.
    return null;
  }

  /**
   * Returns null when the room or its URL map is missing, otherwise an array, possibly empty,
   * ordered BLUERAY, SUPER, HIGH, STANDARD. Only key presence is checked, so a resolution mapped
   * to an empty list still appears here although selectPlayableResolution would skip it.
   */
  public static Pair<ResolutionType, String>[] buildClarityOptions(
      RoomHandler.LiveRoomInfo liveRoomInfo, Context context) {
    if (liveRoomInfo == null || liveRoomInfo.getLivePlayUrls() == null) {
      return null;
    }

    List<Pair<ResolutionType, String>> clarityList = new ArrayList<>(4);
    if (liveRoomInfo.getLivePlayUrls().containsKey(ResolutionType.BLUERAY)) {
      String clarityLabel =
          context.getResources().getString(ResUtil.getString(context, "liveroom_blueray_clarity"));
      clarityList.add(Pair.create(ResolutionType.BLUERAY, clarityLabel));
    }

    if (liveRoomInfo.getLivePlayUrls().containsKey(ResolutionType.SUPER)) {
      String clarityLabel =
              context.getResources().getString(ResUtil.getString(context, "liveroom_sd_clarity"));
      clarityList.add(Pair.create(ResolutionType.SUPER, clarityLabel));
    }

    if (liveRoomInfo.getLivePlayUrls().containsKey(ResolutionType.HIGH)) {
      String clarityLabel =
              context.getResources().getString(ResUtil.getString(context, "liveroom_hd_clarity"));
      clarityList.add(Pair.create(ResolutionType.HIGH, clarityLabel));
    }

    if (liveRoomInfo.getLivePlayUrls().containsKey(ResolutionType.STANDARD)) {
      String clarityLabel =
              context.getResources().getString(ResUtil.getString(context, "liveroom_nd_clarity"));
      clarityList.add(Pair.create(ResolutionType.STANDARD, clarityLabel));
    }

    // Sizing the array exactly lets toArray fill it in place.
    return clarityList.toArray(new Pair[clarityList.size()]);
  }

  /**
   * Uses the same resource names as buildClarityOptions; any other enum value keeps the
   * empty-string default. resolutionType must be non-null, since switching on a null enum throws
   * NullPointerException.
   */
  public static String getClarityLabel(ResolutionType resolutionType, Context context) {
    String clarityLabel = "";
    switch (resolutionType) {
      case STANDARD:
        clarityLabel =
            context.getResources().getString(ResUtil.getString(context, "liveroom_nd_clarity"));
        break;
      case HIGH:
        clarityLabel =
            context.getResources().getString(ResUtil.getString(context, "liveroom_hd_clarity"));
        break;
      case SUPER:
        clarityLabel =
            context.getResources().getString(ResUtil.getString(context, "liveroom_sd_clarity"));
        break;
      case BLUERAY:
        clarityLabel =
            context
                .getResources()
                .getString(ResUtil.getString(context, "liveroom_blueray_clarity"));
        break;
    }
    return clarityLabel;
  }
}

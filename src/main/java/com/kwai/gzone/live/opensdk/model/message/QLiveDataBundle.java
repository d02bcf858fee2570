/*
 * The messages of one feed push (comments, combo comments, likes and gifts) in time order, with
 * the likes the server counted but did not send one by one.
 */
package com.kwai.gzone.live.opensdk.model.message;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.gzone.live.opensdk.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns one SCFeedPush into a single list of QLiveMessage subclasses. fromProtoMessage copies
 * comments, combo comments, likes and gifts in that fixed order through fill, then sorts the list
 * by mTime. The getters expose the result.
 */
public class QLiveDataBundle {
  private final List<QLiveMessage> mLiveStreamFeeds = new ArrayList<>();
  private long mPendingLikeCount;

  public static QLiveDataBundle fromProtoMessage(LiveStreamMessages.SCFeedPush push) {
    QLiveDataBundle bundle = new QLiveDataBundle();
    // The pending count comes straight from the push and is never added to the message list.
    bundle.mPendingLikeCount = push.pendingLikeCount;
    for (LiveStreamMessages.CommentFeed feed : push.commentFeeds) {
      CommentMessage message = new CommentMessage();
      fill(message, feed.id, feed.user, feed.time, feed.content);
      bundle.mLiveStreamFeeds.add(message);
    }
    for (LiveStreamMessages.ComboCommentFeed feed : push.comboCommentFeeds) {
      ComboCommentMessage message = new ComboCommentMessage();
      // A combo feed carries no user, so convertFromProto gets null and getUser on this message
      // returns null.
      fill(message, feed.id, null, feed.time, feed.content);
      message.mComboCount = feed.comboCount;
      bundle.mLiveStreamFeeds.add(message);
    }
    for (LiveStreamMessages.LikeFeed feed : push.likeFeeds) {
      LikeMessage message = new LikeMessage();
      // Likes and gifts have no text; their content is set to an empty string rather than left
      // null.
      fill(message, feed.id, feed.user, feed.time, "");
      bundle.mLiveStreamFeeds.add(message);
    }
    for (LiveStreamMessages.GiftFeed feed : push.giftFeeds) {
      GiftMessage message = new GiftMessage();
      fill(message, feed.id, feed.user, feed.time, "");
      message.mGiftId = feed.giftId;
      message.mCount = feed.count;
      message.mComboCount = feed.comboCount;
      message.mMergeKey = feed.mergeKey;
      bundle.mLiveStreamFeeds.add(message);
    }
    // stable: messages of one time keep the order above
    Collections.sort(bundle.mLiveStreamFeeds, new Comparator<QLiveMessage>() {
      @Override
      public int compare(QLiveMessage a, QLiveMessage b) {
        // For a comment at time 5, a like at time 3 and a gift at time 5, the result is like(3),
        // comment(5), gift(5).
        return Long.compare(a.mTime, b.mTime);
      }
    });
    return bundle;
  }

  /**
   * The proto user goes through UserInfo.convertFromProto, so a missing user becomes a null
   * UserInfo instead of an exception.
   */
  private static void fill(QLiveMessage message, String id, LiveStreamMessages.UserInfo user, long time, String content) {
    message.mId = id;
    message.mTime = time;
    message.mContent = content;
    message.setUser(UserInfo.convertFromProto(user));
  }

  /**
   * Returns the bundle's own list, not a copy, so a caller who changes it changes the bundle.
   */
  public List<QLiveMessage> getLiveStreamFeeds() {
    return mLiveStreamFeeds;
  }

  public long getPendingLikeCount() {
    return mPendingLikeCount;
  }
}

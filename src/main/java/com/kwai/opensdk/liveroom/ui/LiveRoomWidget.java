/*
 * A live-room screen that stacks overlay controls over a video player and can shrink into a
 * draggable floating window. All room state sits in one LiveRoomModeData, which the constructor
 * can take from an earlier widget and getAllData hands back, player adapter included. Button taps
 * go through onClick, keyed on each view's String tag, and the bottom button row is rebuilt by
 * addBottomItems whenever the screen mode, resolutions or gift list change. While full screen, the
 * controls hide themselves through hideRunnable, posted five seconds after an interaction and
 * removed when a new one starts. setSdkDefaultLiveRoomListener must run before gifts, comments or
 * likes can be sent, and setLoading releases everything, after which the widget is spent.
 */
package com.kwai.opensdk.liveroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.CDNUrl;
import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.opensdk.livecommon.ImageLoader;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.support.ClarityHelper;
import com.kwai.opensdk.liveroom.service.LiveStats;
import com.kwai.opensdk.liveroom.model.BottomItem;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.model.LiveRoomModeData;
import com.kwai.opensdk.liveroom.ui.gift.GiftComboManager;
import com.kwai.opensdk.liveroom.ui.chat.ChatSender;
import com.kwai.opensdk.liveroom.ui.video.LiveVideoView;
import com.kwai.opensdk.liveroom.ui.overlay.BarrageRenderer;
import com.kwai.opensdk.liveroom.ui.overlay.LikeStarRenderer;
import com.kwai.opensdk.liveroom.ui.popup.TipLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class LiveRoomWidget extends FrameLayout implements View.OnClickListener, LiveRoomView {
	/**
	 * Left and top margins of the floating window, shared by every instance, so a new widget
	 * shrinks to where the last drag left the window; it starts at 10dp left and 0 top, and the
	 * initializer reads the context from LiveRoomApi when the class loads.
	 */
	public static int[] savedMargins = new int[]{ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 10), 0};
	/**
	 * Time of the previous ACTION_DOWN, 0 until the first touch; handleTouch uses it for the 300
	 * ms double-tap window and the 100 ms delay before a drag moves the window.
	 */
	long lastTouchTime;

	LiveVideoView playerView;
	RelativeLayout headerContent;
	ImageView headerImage;
	TextView nameText;
	TextView likeCountText;
	ImageView closeImage;
	TextView watcherText;
	TextView kwaiWaterText;
	RelativeLayout otherView;
	EditText inputEdit;

	LiveTextureView liveTextureView;
	LiveRoomController listener;
	ImageLoader imageLoader;
	ChatSender actionHandler;
	/**
	 * Set when the resolution popup is dismissed; a clarity click within 200 ms of that is
	 * ignored, so a tap that closes the popup by landing on the button does not reopen it at once.
	 */
	long lastClarityClickTime;

	/**
	 * Raw screen coordinates of the last down or drag step, so each move event yields only the
	 * distance since the previous event.
	 */
	int lastTouchX;
	int lastTouchY;
	List<BottomItem> bottomItems = new ArrayList<>();

	/**
	 * True for the full-size room, false while shown as the floating window; most controls and the
	 * touch rules read this flag.
	 */
	boolean fullScreen = true;
	/**
	 * Set on every frame of the show animation and cleared on its last frame, so showControls
	 * cannot start a second slide while one is running.
	 */
	boolean animatingSlide = false;
	boolean controlsHidden = false;
	/**
	 * Becomes true once setGifts runs and stays true; it decides whether the gift button is laid
	 * out.
	 */
	boolean hasGiftList = false;
	LiveRoomModeData roomData = new LiveRoomModeData();
	/**
	 * Buttons are laid out left to right in this order, the last one pinned to the right edge;
	 * clarity is dropped unless there is more than one resolution and gift is dropped unless a
	 * gift list arrived.
	 */
	BottomItem[] allBottomItems = {
					BottomItem.create("voice", TextView.class, "liveroom_voice"),
					BottomItem.create("clarity", TextView.class, "liveroom_sd_clarity"),
					BottomItem.create("barrage", ImageView.class, "live_icon_barrageon_black_xl_normal"),
					BottomItem.create("scale", ImageView.class, "live_icon_exitfullscreen_black_xl_normal"),
					BottomItem.create("share", ImageView.class, "live_icon_share_black_xl_normal"),
					BottomItem.create("gift", ImageView.class, "live_icon_gift_black_xl_normal")
	};

	/**
	 * Used only in the floating window, where a single scale button is shown with the
	 * enter-full-screen icon.
	 */
	BottomItem[] fullScreenItems = {
					BottomItem.create("scale", ImageView.class, "live_icon_fullscreen_black_xl_normal")
	};

	private GiftComboManager barrageController;
	private GiftPanelView giftPanel;

	/**
	 * Puts the loaded avatar into the header and registers the bitmap with the loader; the null
	 * checks skip both once setLoading has cleared the fields.
	 */
	private ImageLoader.BitmapCallback avatarCallback = new ImageLoader.BitmapCallback() {
		@Override
		public void onFinish(Bitmap result) {
			if (headerImage != null) {
				headerImage.setImageBitmap(result);
			}
			if (imageLoader != null) {
				imageLoader.addRefrence(result);
			}
		}

		@Override
		public void onFaild() {

		}
	};
	boolean doubleTapped;

	/**
	 * A null curRoomData keeps the fresh default data; the layout is inflated before initViews
	 * because that method finds its children by id.
	 */
	public LiveRoomWidget(Context context, LiveRoomModeData curRoomData) {
		super(context);
		if (curRoomData != null) {
			roomData = curRoomData;
		}
		setBackgroundColor(Color.WHITE);
		int viewId = ResUtil.getLayout(context, "view_live_room");
		LayoutInflater.from(context).inflate(viewId, this, true);
		initViews();
	}

	private void initViews() {
		playerView = new LiveVideoView(getContext());
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
		// Index 0 puts the player beneath every inflated overlay view.
		addView(playerView, 0, mLayoutParams);

		headerContent = findViewById(ResUtil.getId(getContext(), "header_content"));
		headerImage = findViewById(ResUtil.getId(getContext(), "header_iv"));
		nameText = findViewById(ResUtil.getId(getContext(), "name_tv"));
		likeCountText = findViewById(ResUtil.getId(getContext(), "like_count"));
		closeImage = findViewById(ResUtil.getId(getContext(), "close_iv"));
		watcherText = findViewById(ResUtil.getId(getContext(), "watcher_tv"));
		kwaiWaterText = findViewById(ResUtil.getId(getContext(), "kwai_water_tv"));
		otherView = findViewById(ResUtil.getId(getContext(), "other_view"));
		inputEdit = findViewById(ResUtil.getId(getContext(), "input_edit"));
		liveTextureView = findViewById(ResUtil.getId(getContext(), "live_texture_view"));
		// These tags select the branch in onClick; otherView gets no click listener here, since
		// handleTouch calls onClick(otherView) itself on a single tap.
		closeImage.setTag("closes");
		closeImage.setOnClickListener(this);
		otherView.setTag("room");
		inputEdit.setTag("input");
		inputEdit.setOnClickListener(this);

		if (imageLoader == null) {
			imageLoader = new ImageLoader(getContext(), 20 * 1024 * 1024);
		}
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Typing started with an "input" click that cancelled the auto-hide, so sending
				// reschedules it, sends the text, closes the keyboard and empties the field.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (listener != null) {
						listener.getMainHandler().postDelayed(hideRunnable, 5000);
					}
					sendComment(inputEdit.getText().toString());
					ViewUtil.hideSoftKeyBoard(getContext(), inputEdit);
					inputEdit.setText("");
					return true;
				}
				return false;
			}
		});
		liveTextureView.start();
		// Requested with no callback, so nothing in this class uses the returned bitmap.
		imageLoader.getBitmap(LiveRoomApi.getInstance().getLoginInfo().getUserIcon(), true, null);
		// A player adapter carried over from a previous widget is reused with the saved URL list
		// instead of creating a new player; in that case liveStreamUrl must already be set.
		if (roomData.ijkPlayerAdapter != null) {
			playerView.setPlayer(getContext(), roomData.ijkPlayerAdapter,
							roomData.liveStreamUrl.second);
		} else {
			playerView.init(getContext());
		}

		// Replays the saved room state so a rebuilt widget shows the same header, counts and end
		// screen as the old one.
		if (roomData.liveRoomInfo != null) {
			showLiveInfo(roomData.liveRoomInfo);
			setLiveId(roomData.watchCount);
			setLiveInfo(roomData.likeCount, roomData.displayLikeCount);
		}
		if (roomData.liveRoomEndInfo != null) {
			showEndInfo(roomData.liveRoomEndInfo);
		}
		initGiftPanel();
	}

	private void initGiftPanel() {
		// The combo view is pinned to the bottom-left of otherView, 10dp from the left and 50dp
		// above the bottom, clear of the button row.
		if (barrageController == null) {
			RelativeLayout.LayoutParams barrageParams =
							new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
			barrageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			barrageParams.setMargins(ViewUtil.dip2px(getContext(), 10), 0, 0,
							ViewUtil.dip2px(getContext(), 50));
			barrageController = GiftComboManager.create(imageLoader, otherView, barrageParams);
		}

		giftPanel = GiftPanelView.create(imageLoader, getContext());
		giftPanel.setGiftClickListener(new GiftPanelView.GiftSelectListener() {

			@Override
			public void onGiftSelected(Gift gift) {

			}

			@Override
			public void onGiftSend(Gift gift, int count) {
				// Uses actionHandler and listener without null checks, so the controller must have
				// been set before a gift can be sent.
				actionHandler.sendGift(gift, count, listener.liveType);
			}
		});
		// Showing the panel brings the controls back and closing it hides them again.
		giftPanel.setOnStateChangeListener(new GiftPanelView.GiftPanelListener() {
			@Override
			public void onShown() {
				showControls();
			}

			@Override
			public void onDismissed() {
				hideControls();
			}
		});

		if (roomData.giftList != null) {
			setGifts(roomData.giftList);
		}
	}

	/**
	 * Bottom items live in the arrays and are reused, so each view is detached, unhooked from
	 * onClick and dropped from its item before the next build gives it a new view and id.
	 */
	private void removeBottomItems() {
		if (bottomItems != null && bottomItems.size() > 0) {
			for (BottomItem item : bottomItems) {
				if (item.getView() != null) {
					item.getView().setOnClickListener(null);
					otherView.removeView(item.getView());
					item.setView(null);
				}
			}
			bottomItems.clear();
		}
	}

	/**
	 * Empties the row and lays it out again for the given mode; callers pass the mode the widget
	 * is in, or the one it is switching to.
	 */
	private void addBottomItems(boolean isFullScreen) {
		removeBottomItems();
		FrameLayout.LayoutParams otherParams =
						(FrameLayout.LayoutParams) otherView.getLayoutParams();
		if (isFullScreen) {
			// Full screen pushes otherView below the status bar, overlapping it by 4dp; the
			// floating window uses no top margin.
			otherParams.topMargin = ViewUtil.getStatusBarHeight(getContext()) - ViewUtil.dip2px(getContext(), 4);
		} else {
			otherParams.topMargin = 0;
		}
		BottomItem[] items;
		if (!isFullScreen) {
			items = fullScreenItems;
		} else {
			if (roomData.liveRoomInfo != null
							&& roomData.liveRoomInfo.getLivePlayUrls().size() > 1 && hasGiftList) {
				items = allBottomItems;
			} else {
				if ((roomData.liveRoomInfo != null
								&& roomData.liveRoomInfo.getLivePlayUrls().size() > 1)
								|| hasGiftList) {
					// The array is sized to what the filter below keeps: with several resolutions
					// and gifts all six items; with only one of the two, five; with neither, four
					// (voice, barrage, scale, share).
					items = new BottomItem[allBottomItems.length - 1];
				} else {
					items = new BottomItem[allBottomItems.length - 2];
				}

				int index = 0;
				for (BottomItem item : allBottomItems) {
					// The && binds first, so an item passes when there are several resolutions or
					// it is not clarity, and then also when gifts exist or it is not the gift
					// button.
					if (roomData.liveRoomInfo != null
									&& roomData.liveRoomInfo.getLivePlayUrls().size() > 1
									|| !item.getTag().equals("clarity")) {
						if (hasGiftList || !item.getTag().equals("gift")) {
							items[index] = item;
							index++;
						}
					}
				}
			}
		}

		// Built from the last item backward so each button can be placed LEFT_OF the next one,
		// whose view and id already exist; the last one aligns to the parent's right edge.
		for (int i = items.length - 1; i >= 0; i--) {
			BottomItem item = items[i];
			android.widget.RelativeLayout.LayoutParams params = null;
			View view = null;
			if (item.getClassType().equals(TextView.class)) {
				view = new TextView(getContext());
				view.setBackgroundResource(ResUtil.getDrawable(getContext(), "bg_liveroom_input"));
				// Reads roomData.liveStreamUrl, which showLiveInfo sets before it builds the row.
				if (item.getTag().equals("clarity")) {
					((TextView) view)
									.setText(ClarityHelper.getClarityLabel(roomData.liveStreamUrl.first, getContext()));
				} else {
					((TextView) view).setText(getContext().getResources().getString(
									ResUtil.getString(getContext(), item.getDefaultValue())));
				}
				((TextView) view).setTextColor(Color.parseColor("#FFFFFFFF"));
				((TextView) view).setTextSize(16);
				((TextView) view).setGravity(Gravity.CENTER);
				// Text buttons are 62x34dp with a 14dp bottom margin; image buttons are 38x38dp
				// with 12dp.
				params = new RelativeLayout.LayoutParams(ViewUtil.dip2px(getContext(), 62),
								ViewUtil.dip2px(getContext(), 34));
				params.bottomMargin = ViewUtil.dip2px(getContext(), 14);
			} else if (item.getClassType().equals(ImageView.class)) {
				view = new ImageView(getContext());
				((ImageView) view)
								.setImageResource(ResUtil.getDrawable(getContext(), item.getDefaultValue()));
				params = new RelativeLayout.LayoutParams(ViewUtil.dip2px(getContext(), 38),
								ViewUtil.dip2px(getContext(), 38));
				params.bottomMargin = ViewUtil.dip2px(getContext(), 12);
			}
			if (view != null) {
				if (i + 1 <= items.length - 1) {
					// Neighbours are 12dp apart, while the rightmost button sits 10dp from the
					// edge.
					params.rightMargin = ViewUtil.dip2px(getContext(), 12);
					params.addRule(RelativeLayout.LEFT_OF, items[i + 1].getView().getId());
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.rightMargin = ViewUtil.dip2px(getContext(), 10);
				}
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				// A fresh id is generated on every rebuild, so LEFT_OF rules always point at the
				// views of the current row.
				view.setId(ViewUtil.generateViewId());
				view.setTag(item.getTag());
				view.setOnClickListener(this);
				item.setView(view);
				otherView.addView(view, params);
				// Items are appended right to left, so bottomItems.get(0) is the rightmost button,
				// which onLayout relies on.
				bottomItems.add(item);
			}
		}
		RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
		// items[0] is the leftmost button and every branch keeps at least one item, so the input
		// field always ends just left of the row.
		inputParams.addRule(RelativeLayout.LEFT_OF, items[0].getView().getId());
	}

	@Override
	public void onClick(View view) {
		// Every view that reaches here has a String tag set in this class, which the switch keys
		// on.
		String v = (String) view.getTag();
		switch (v) {
			case "scale":
				toggleScreenMode();
				Map<String, String> params = new HashMap<>();
				// Reported after the toggle: "1" when the widget is now the floating window, "0"
				// when it is back to full screen.
				params.put("state", !fullScreen ? "1" : "0");
				LiveStats.report("wwp_scale", params);
				break;
			case "voice":
				if (listener != null) {
					listener.getMainHandler().removeCallbacks(hideRunnable);
					// Cancels the auto-hide and asks the controller for mode 1; this widget
					// reports itself as mode 0.
					listener.switchMode(1);
				}
				LiveStats.report("wwp_voice", null);
				break;
			case "input":
				if (listener != null) {
					listener.getMainHandler().removeCallbacks(hideRunnable);
				}
				break;
			case "closes":
				if (listener != null) {
					listener.endLive();
				}
				params = new HashMap<>();
				params.put("state", "0");
				LiveStats.report("wwp_exit", params);
				break;
			case "share":
				onShare();
				LiveStats.report("wwp_share", null);
				break;
			case "clarity":
				if (roomData.liveStreamUrl != null
								&& System.currentTimeMillis() - lastClarityClickTime > 200) {
					ResolutionPopupWindow popup =
									new ResolutionPopupWindow(getContext(),
													ClarityHelper.buildClarityOptions(roomData.liveRoomInfo, getContext()),
													roomData.liveStreamUrl.first,
													new ResolutionPopupWindow.ResolutionListener() {
														@Override
														public void onResolutionSelected(
																		Pair<ILivePlaySDK.ResolutionType, String> liveStreamUrl) {
															// Stores the chosen resolution with its URL list,
															// rebuilds the row so the clarity label changes,
															// then points the player at the new URLs.
															roomData.liveStreamUrl =
																			Pair.create(liveStreamUrl.first, roomData.liveRoomInfo
																							.getLivePlayUrls().get(liveStreamUrl.first));
															addBottomItems(fullScreen);
															playerView.setUrls(roomData.liveRoomInfo
																			.getLivePlayUrls().get(liveStreamUrl.first));
															Map<String, String> params =
																			new HashMap<>();
															params.put("clarity",
																			LiveStats.mapQuality(liveStreamUrl.first.getName()));
															LiveStats.report("wwp_clarity", params);
														}
													});
					popup.showAnchoredTo(view, ViewUtil.dip2px(getContext(), 7.15f));
					popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							lastClarityClickTime = System.currentTimeMillis();
							if (listener != null) {
								listener.getMainHandler().postDelayed(hideRunnable, 5000);
							}
						}
					});
					// Auto-hide is cancelled while the popup is open; dismissing it reschedules
					// the hide for five seconds later.
					if (listener != null) {
						listener.getMainHandler().removeCallbacks(hideRunnable);
					}
				}
				break;
			case "room":
				// Reached through the single-tap path in handleTouch: a tap on the room closes an
				// open gift panel.
				if (giftPanel != null && giftPanel.isShown()) {
					giftPanel.close();
				}
				break;
			case "gift":
				giftPanel.attachTo(this);
				break;
			case "barrage":
				toggleBarrage();
				break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// handleTouch always returns true, so this view takes the whole gesture.
		return handleTouch(this, event);
	}

	@Override
	public void setSdkDefaultLiveRoomListener(LiveRoomController listener) {
		this.listener = listener;
		actionHandler = new ChatSender(this.listener);
		if (this.listener != null) {
			this.listener.getMainHandler().postDelayed(hideRunnable, 5000);
		}
	}

	@Override
	public void setLoading(boolean isLoading) {
		playerView.stop(isLoading);
		// getAllData reads this player, so it must be called before this teardown.
		playerView = null;
		if (liveTextureView != null) {
			liveTextureView.destroy();
			liveTextureView = null;
		}
		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}
		if (barrageController != null) {
			barrageController.release();
			barrageController = null;
		}
		if (giftPanel != null) {
			giftPanel.setGiftClickListener(null);
			giftPanel.setOnStateChangeListener(null);
			giftPanel.reset();
			giftPanel = null;
		}
		inputEdit.setOnEditorActionListener(null);
		closeImage.setOnClickListener(null);
		removeBottomItems();
		inputEdit = null;
		nameText = null;
		headerContent = null;
		likeCountText = null;
		closeImage = null;
		watcherText = null;
		kwaiWaterText = null;
		otherView = null;
		allBottomItems = null;
		fullScreenItems = null;
		try {
			removeAllViews();
		} catch (Exception e) {
		}

	}

	public void toggleBarrage() {
		// Flips the flag, swaps the barrage icon when that button is present, and passes the new
		// hideBarrage value to the barrage layer before reporting it.
		roomData.hideBarrage = !roomData.hideBarrage;
		View view = this.findViewWithTag("barrage");
		if (view != null) {
			((ImageView) view).setImageResource(ResUtil.getDrawable(getContext(),
							roomData.hideBarrage ? "live_icon_barrageoff_black_xl_normal"
											: "live_icon_barrageon_black_xl_normal"));
		}
		liveTextureView.setLayerActive(BarrageRenderer.class.getName(), roomData.hideBarrage);
		Map<String, String> params = new HashMap<>();
		params.put("state", roomData.hideBarrage ? "1" : "0");
		LiveStats.report("wwp_barrage", params);
	}

	/**
	 * Acts only in the floating window, restoring full screen.
	 */
	public void exitSmallWindow() {
		if (!fullScreen) {
			toggleScreenMode();
		}
	}

	/**
	 * Each branch resizes this view, shows or hides the overlays, and rebuilds the row for the
	 * target mode before flipping fullScreen; the combo view and immersive mode then follow the
	 * new state.
	 */
	public void toggleScreenMode() {
		if (fullScreen) {
			FrameLayout.LayoutParams layoutParams =
							(FrameLayout.LayoutParams) getLayoutParams();
			// The floating window is 230x130dp, placed at savedMargins.
			layoutParams.width = ViewUtil.dip2px(getContext(), 230);
			layoutParams.height = ViewUtil.dip2px(getContext(), 130);
			layoutParams.leftMargin = savedMargins[0];
			layoutParams.topMargin = savedMargins[1];
			setLayoutParams(layoutParams);
			// The one-pixel padding insets the children, so the white background set in the
			// constructor shows as a thin border.
			setPadding(1, 1, 1, 1);
			kwaiWaterText.setVisibility(GONE);
			headerContent.setVisibility(GONE);
			inputEdit.setVisibility(GONE);
			watcherText.setVisibility(GONE);
			playerView.setLayoutSize(layoutParams.width, layoutParams.height);
			liveTextureView.setVisibility(GONE);
			liveTextureView.pause();
			// The row is rebuilt for the floating state (the single scale button) before the flag
			// flips.
			addBottomItems(!fullScreen);
			fullScreen = !fullScreen;
			barrageController.setVisible(fullScreen);
			if (listener != null) {
				listener.getMainHandler().removeCallbacks(hideRunnable);
				listener.setImmersive(true);
			}

		} else {
			FrameLayout.LayoutParams layoutParams =
							(FrameLayout.LayoutParams) getLayoutParams();
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
			setLayoutParams(layoutParams);
			setPadding(0, 0, 0, 0);
			// After the live has ended, the live controls stay hidden and the end screen is shown
			// instead.
			if (roomData.liveRoomEndInfo == null) {
				kwaiWaterText.setVisibility(VISIBLE);
				headerContent.setVisibility(VISIBLE);
				inputEdit.setVisibility(VISIBLE);
				watcherText.setVisibility(VISIBLE);
				liveTextureView.setVisibility(VISIBLE);
				playerView.resetLayoutParams();
				liveTextureView.start();
				addBottomItems(!fullScreen);
				fullScreen = !fullScreen;
			} else {
				// The flag is flipped first so showEndInfo takes its full-screen branch.
				fullScreen = !fullScreen;
				showEndInfo(roomData.liveRoomEndInfo);
			}
			barrageController.setVisible(fullScreen);
			if (listener != null) {
				listener.getMainHandler().postDelayed(hideRunnable, 5000);
				listener.setImmersive(false);
			}
		}
	}

	@Override
	public void showLiveInfo(RoomHandler.LiveRoomInfo data) {
		roomData.liveRoomInfo = data;
		if (data != null) {
			LinkedHashMap<ILivePlaySDK.ResolutionType, List<CDNUrl>> urls =
							data.getLivePlayUrls();
			// Passes the previously chosen resolution, or null on the first call, and may leave
			// liveStreamUrl null.
			roomData.liveStreamUrl =
							ClarityHelper.selectPlayableResolution(urls, roomData.liveStreamUrl == null ? null : roomData.liveStreamUrl.first);
			addBottomItems(fullScreen);
			// A carried-over player adapter already has its URLs, so they are only set here for a
			// fresh player.
			if (roomData.liveStreamUrl != null && playerView != null
							&& roomData.ijkPlayerAdapter == null) {
				playerView.setUrls(roomData.liveStreamUrl.second);
			}
			UserInfo author = data.getAuthorInfo();
			if (author != null) {
				String avatarId = author.mHeadUrl;
				// The avatar loads asynchronously and lands in the header through avatarCallback.
				imageLoader.getBitmap(avatarId, true, avatarCallback);
				nameText.setText(author.mName);
				LiveStats.enterRoom(author.mKwaiId, data.getLiveStreamId());
			}
		}
	}

	@Override
	public void setGifts(final List<Gift> giftList) {
		// Marks gifts as present and rebuilds the row on a later pass of the view's queue, which
		// adds the gift button even when called during construction.
		roomData.giftList = giftList;
		giftPanel.setGifts(giftList);
		if (listener != null) {
			// The controller's liveType is passed as text to setTitle, which forwards it to the
			// gift panel's count.
			setTitle(String.valueOf(listener.liveType));
		}
		hasGiftList = true;
		post(new Runnable() {
			@Override
			public void run() {
				addBottomItems(fullScreen);
			}
		});
	}

	@Override
	public void setLiveId(long totalWatchCount) {
		roomData.watchCount = totalWatchCount;
		watcherText.setText(String.valueOf(totalWatchCount));
	}

	@Override
	public void setLiveInfo(long likeCount, String displayLikeCount) {
		roomData.likeCount = likeCount;
		roomData.displayLikeCount = displayLikeCount;
		likeCountText.setText(displayLikeCount);
	}

	@Override
	public void setTitle(final String value) {
		// Posted, so the gift panel update runs on the view's queue.
		post(new Runnable() {
			@Override
			public void run() {
				giftPanel.setCount("" + value);
			}
		});
	}

	@Override
	public void sendGift(Gift gift, int count) {
		if (actionHandler != null) {
			actionHandler.showGiftMessage(gift, count);
		}
	}

	/**
	 * Notifies the controller, then shrinks the room to the floating window if it was full screen.
	 */
	private void onShare() {
		if (listener != null) {
			listener.onShareClick();
		}
		if (fullScreen) {
			toggleScreenMode();
		}
	}

	private void sendComment(String comment) {
		if (actionHandler != null) {
			actionHandler.sendComment(comment);
		}
		LiveStats.report("wwp_comment", null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bottomItems != null && bottomItems.size() > 0) {
			// 以最右侧底部按钮上方的位置作为动画起点
			View view = bottomItems.get(0).getView();
			// Centers a 52dp-wide box over the rightmost button: at density 3 with the button at
			// left 900px and 114px wide, x = 900 + 57 - 78 = 879.
			int x = view.getLeft() + view.getMeasuredWidth() / 2 - ViewUtil.dip2px(getContext(), 52) / 2;
			int y = view.getTop() - view.getHeight();
			liveTextureView.getLikeStarRenderer()
							.setOriginAndLoader(imageLoader, new int[] {x, y});
		}
	}

	@Override
	public void showEndInfo(RoomHandler.LiveRoomEndInfo data) {
		// Full screen inflates an end page over everything; the floating window instead lays a
		// plain text label over the player.
		roomData.liveRoomEndInfo = data;
		if (fullScreen) {
			EndLiveView endView = (EndLiveView) LayoutInflater.from(getContext()).inflate(
							ResUtil.getLayout(getContext(), "view_live_room_end"), null, false);
			addView(endView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// The author from the live info is preferred, falling back to the one carried by the
			// end info.
			endView.bindData(imageLoader, roomData.liveRoomInfo != null && roomData.liveRoomInfo.getAuthorInfo() != null
							? roomData.liveRoomInfo.getAuthorInfo() : data.getAuthorInfo(), data);
			endView.setCloseListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.leaveRoom();
					}

				}
			});
		} else {
			TextView endTxt = new TextView(getContext());
			endTxt.setBackgroundResource(ResUtil.getDrawable(getContext(), "game_live_default_bg"));
			endTxt.setText(getContext().getResources().getString(
							ResUtil.getString(getContext(), "liveroom_live_end")));
			endTxt.setGravity(Gravity.CENTER);
			endTxt.setTextSize(25);
			playerView.addView(endTxt,
							new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// Reported with state "1", whereas the close button reports "wwp_exit" with "0".
		Map<String, String> params = new HashMap<>();
		params.put("state", "1");
		LiveStats.report("wwp_exit", params);
	}

	@Override
	public void setCoverUrl(String coverUrl) {
		// Hands coverUrl to a TipLabel just as showToast does with its text, with the same 3000
		// value; the label object is not kept.
		TipLabel label = new TipLabel(getContext(), this, coverUrl, 3000);
	}

	@Override
	public void showToast(String text) {
		TipLabel label = new TipLabel(getContext(), this, text, 3000);
	}

	@Override
	public LiveRoomModeData getAllData() {
		// Stores the player's adapter so a widget built from this data reuses the running player
		// instead of creating a new one.
		roomData.ijkPlayerAdapter = playerView.getIjkPlayer();
		return roomData;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public int getCurrentMode() {
		return 0;
	}


	/**
	 * Field initializers run before the constructor body, so this is set before any code can post
	 * it.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {hideControls();
		}
	};


	/**
	 * Tap rules: a down within 300 ms of the previous down, in full screen, is a double tap and
	 * sends a like. An up posts a single-tap check 300 ms later, and a drag in the floating window
	 * moves it.
	 */
	public boolean handleTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = (int) event.getRawX();
				lastTouchY = (int) event.getRawY();
				doubleTapped = lastTouchTime != 0 && fullScreen && System.currentTimeMillis() - lastTouchTime < 300;
				if (doubleTapped) {
					actionHandler.sendLike();
				}
				lastTouchTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				// The delay matches the double-tap window: with a down at 0 ms, up at 80 ms and a
				// second down at 200 ms, doubleTapped is already true when this runs at 380 ms, so
				// the first tap neither toggles the controls nor closes the gift panel.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (fullScreen && !doubleTapped && liveTextureView != null) {
							onClick(otherView);
							if (controlsHidden) {
								showControls();
							} else {
								hideControls();
							}
						}
					}
				}, 300);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging starts 100 ms after the down and only in the floating window; listener
				// must be set, since its decor size bounds the window.
				if (System.currentTimeMillis() - lastTouchTime > 100 && !fullScreen) {
					int dx = (int) event.getRawX() - lastTouchX;
					int dy = (int) event.getRawY() - lastTouchY;
					int left = view.getLeft() + dx;
					int top = view.getTop() + dy;
					if (top <= 0) {
						top = 0;
					}
					// Clamps the window inside the decor: with a 1080px-wide decor and a
					// 690px-wide window, left stays between 0 and 390.
					if (top >= listener.getDecorHeight() - getHeight()) {
						top = listener.getDecorHeight() - getHeight();
					}
					if (left >= listener.getDecorWidth() - getWidth()) {
						left = listener.getDecorWidth() - getWidth();
					}

					if (left <= 0) {
						left = 0;
					}
					// New params replace the old ones, keeping only the size and the dragged
					// margins.
					LayoutParams layoutParams =
									new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
					layoutParams.leftMargin = left;
					layoutParams.topMargin = top;
					view.setLayoutParams(layoutParams);
					view.postInvalidate();
					// 记录坐标
					lastTouchX = (int) event.getRawX();
					lastTouchY = (int) event.getRawY();
					// Saved in the shared static, so later shrinks reopen the window at this spot.
					savedMargins[0] = left;
					savedMargins[1] = top;
				}
				break;
		}
		return true;
	}

	/**
	 * Only runs in full screen. Over 300 ms it slides the buttons and input down past the bottom
	 * edge and the header, watcher and close views up past the top edge, recomputing each offset
	 * from the current layout on every frame.
	 */
	public void hideControls() {
		if (fullScreen) {
			controlsHidden = true;
			if (listener != null) {
				listener.getMainHandler().removeCallbacks(hideRunnable);
			}
			ValueAnimator rateChangeAnim =
							ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
			rateChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (liveTextureView == null) {
						return;
					}
					float rate = animation.getAnimatedFraction();
					for (BottomItem item : bottomItems) {
						float offset = getHeight() - inputEdit.getTop();
						item.getView().setTranslationY(offset * rate);
					}
					float offset = getHeight() - inputEdit.getTop();
					inputEdit.setTranslationY(offset * rate);
					offset = headerContent.getHeight() + headerContent.getTop();
					headerContent.setTranslationY(-offset * rate);
					offset = watcherText.getHeight() + watcherText.getTop();
					watcherText.setTranslationY(-offset * rate);
					offset = headerContent.getHeight() + headerContent.getTop();
					closeImage.setTranslationY(-offset * rate);
					// On the final frame the like-star layer is set active, which its renderer takes as
					// paused: no stars are drawn while the controls are hidden.
					if (rate == 1.0f) {
						liveTextureView.setLayerActive(LikeStarRenderer.class.getName(), true);
					}
				}
			});
			rateChangeAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// If the widget shrank during the slide, the row is rebuilt for the floating
					// window and the close button is put back in place.
					if (!fullScreen) {
						addBottomItems(false);
						closeImage.setTranslationY(0);
					}
				}
			});
			rateChangeAnim.start();
		}
	}

	public void showControls() {
		// A non-zero input translation means the controls are out of view; the animatingSlide
		// check keeps a second slide from starting mid-animation.
		if (inputEdit.getTranslationY() != 0f && !animatingSlide) {
			controlsHidden = false;
			if (listener != null) {
				listener.getMainHandler().removeCallbacks(hideRunnable);
			}
			ValueAnimator rateChangeAnim =
							ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300);
			rateChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (liveTextureView == null) {
						return;
					}
					float rate = animation.getAnimatedFraction();
					float offset;
					for (BottomItem item : bottomItems) {
						offset = getHeight() - inputEdit.getTop();
						// Translation runs from the full offset back to zero, the reverse of
						// hideControls.
						item.getView().setTranslationY(offset - offset * rate);
					}
					offset = getHeight() - inputEdit.getTop();
					inputEdit.setTranslationY(offset - offset * rate);
					offset = headerContent.getHeight() + headerContent.getTop();
					headerContent.setTranslationY(-(offset - offset * rate));
					offset = watcherText.getHeight() + watcherText.getTop();
					watcherText.setTranslationY(-(offset - offset * rate));
					// The close button is moved only while it still carries a translation, so one
					// already reset when the widget shrank stays put.
					if (closeImage.getTop() != closeImage.getY()) {
						offset = headerContent.getHeight() + headerContent.getTop();
						closeImage.setTranslationY(-(offset - offset * rate));
					}
					animatingSlide = true;
					// The final frame releases the slide lock, schedules the next auto-hide in
					// five seconds and sets the like-star layer inactive, so its stars are drawn again.
					if (rate == 1.0f) {
						animatingSlide = false;
						if (listener != null) {
							listener.getMainHandler().postDelayed(hideRunnable, 5000);
						}
						liveTextureView.setLayerActive(LikeStarRenderer.class.getName(), false);
					}
				}
			});
			rateChangeAnim.start();
		}
	}
}

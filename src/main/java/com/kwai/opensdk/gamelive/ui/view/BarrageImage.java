/*
 * Displays one gift barrage: an icon, the sender name above the gift text, and a count. update
 * resets the count, styles the text, then loads the icon through the shared DataManager cache. It
 * keeps the image loader's reference counts in step with the bitmap this view holds, and finally
 * sets the final count.
 */
package com.kwai.opensdk.gamelive.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kwai.opensdk.gamelive.ui.Barrage;
import com.kwai.opensdk.gamelive.ui.IBarrageView;
import com.kwai.opensdk.gamelive.ui.util.DataManager;
import com.kwai.opensdk.livecommon.ResUtil;

public class BarrageImage extends LinearLayout implements IBarrageView {
	private ImageView icon;
	private TextView gift;
	private BarrageCountView count;

	public BarrageImage(Context context) {
		super(context);
		init(context);
	}

	public BarrageImage(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BarrageImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Inflates directly into this layout; child ids are resolved by name through ResUtil, so the
	 * layout must define all three.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View parent = inflater.inflate(ResUtil.getLayout(context, "live_barrage_image"), this);
		icon = parent.findViewById(ResUtil.getId(context, "iv_gift_icon"));
		gift = parent.findViewById(ResUtil.getId(context, "tv_gift"));
		count = parent.findViewById(ResUtil.getId(context, "tv_count"));
	}

	@Override
	public void update(Barrage barrage) {
		reset();
		// With name "Ann" (length 3), characters 0–3 are bold 14dp and 3 to the end, including the
		// newline, are 12dp.
		String gifText = barrage.name + "\n" + barrage.content;
		SpannableString sb = new SpannableString(gifText);
		sb.setSpan(new AbsoluteSizeSpan(14, true), 0, barrage.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(Typeface.BOLD), 0, barrage.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new AbsoluteSizeSpan(12, true), barrage.name.length(), gifText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		gift.setText(sb);
		loadImage(barrage.image);
		count.setCount(barrage.gifCount, barrage.isFirstShow);
		// Cleared after the first display, so later updates of the same barrage pass false.
		barrage.isFirstShow = false;
	}

	private void reset() {
		count.setCount(0, false);
	}

	/**
	 * The icon's tag holds the bitmap this view currently references. A different bitmap releases
	 * the old reference and adds the new one; the same bitmap changes nothing, so references are
	 * never counted twice.
	 */
	private void loadImage(final String src) {
		Object old = icon.getTag();
		final Bitmap bitmap = DataManager.getInstance().getBitmapFromUrl(src);
		icon.setImageBitmap(bitmap);

		if (old != null && old != bitmap) {
			DataManager.getInstance().getImageLoader().removeRefrence((Bitmap) old);
			DataManager.getInstance().getImageLoader().addRefrence(bitmap);
		} else if (old==null) {
			DataManager.getInstance().getImageLoader().addRefrence(bitmap);
		}
		icon.setTag(bitmap);
	}
}

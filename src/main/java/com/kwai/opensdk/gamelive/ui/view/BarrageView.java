/*
 * The full barrage overlay: a header with the anchor's icon and name, likes and viewers, the
 * latest lines (text lines as LineText, gifts as BarrageImage, at most MAX_LINES, oldest first out)
 * and a footer whose buttons switch to the small bar and open or close the microphone.
 */
package com.kwai.opensdk.gamelive.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.ui.Barrage;
import com.kwai.opensdk.gamelive.ui.IBarrage;
import com.kwai.opensdk.gamelive.ui.IBarrageView;
import com.kwai.opensdk.gamelive.ui.LiveUIController;
import com.kwai.opensdk.gamelive.ui.util.DataManager;
import com.kwai.opensdk.livecommon.ResUtil;

import java.util.List;

public class BarrageView extends LinearLayout implements IBarrage {
    static final int MAX_LINES = 30;

    private final LinearLayout mLines;
    private final ImageView mUserIcon;
    private final TextView mName;
    private final TextView mLikes;
    private final TextView mPeople;
    private final View mMic;
    private boolean mMicOpen = true;

    public BarrageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(ResUtil.getLayout(context, "live_barrage_header"), this, false);
        addView(header);
        mUserIcon = header.findViewById(ResUtil.getId(context, "iv_header_icon"));
        mName = header.findViewById(ResUtil.getId(context, "tv_header_name"));
        mLikes = header.findViewById(ResUtil.getId(context, "tv_header_like"));
        mPeople = header.findViewById(ResUtil.getId(context, "tv_header_people"));

        mLines = new LinearLayout(context);
        mLines.setOrientation(VERTICAL);
        addView(mLines, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        View footer = inflater.inflate(ResUtil.getLayout(context, "live_barrage_footer"), this, false);
        addView(footer);
        footer.findViewById(ResUtil.getId(context, "iv_small")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveUIController.getController().showSmall();
            }
        });
        mMic = footer.findViewById(ResUtil.getId(context, "iv_mic"));
        mMic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean done = mMicOpen ? GameLive.getInstance().closeMicrophone() : GameLive.getInstance().openMicrophone();
                if (done) {
                    mMicOpen = !mMicOpen;
                    mMic.setBackgroundResource(ResUtil.getDrawable(getContext(), mMicOpen ? "livesdk_micro_on" : "livesdk_micro_off"));
                }
            }
        });
    }

    @Override
    public void addBarrage(Barrage barrage) {
        IBarrageView line;
        if (barrage.type == 1) {
            line = new BarrageImage(getContext());
        } else {
            line = new LineText(getContext());
        }
        line.update(barrage);
        if (mLines.getChildCount() >= MAX_LINES) {
            mLines.removeViewAt(0);
        }
        mLines.addView((View) line);
    }

    @Override
    public void addBarrages(List<Barrage> barrages) {
        for (Barrage barrage : barrages) {
            addBarrage(barrage);
        }
    }

    @Override
    public void close() {
        mLines.removeAllViews();
    }

    /**
     * displayWatchingCount is the server's display text of the viewer count; without it the plain
     * count shows.
     */
    public void setHeader(String displayWatchingCount, String likeCount, String watchingCount) {
        mLikes.setText(likeCount);
        mPeople.setText(TextUtils.isEmpty(displayWatchingCount) ? watchingCount : displayWatchingCount);
    }

    /**
     * The pair is the icon's cache key and the user's name; the icon is the one DataManager holds.
     */
    public void setUser(Pair<String, String> user) {
        mUserIcon.setImageBitmap(DataManager.getInstance().getUserIcon());
        mName.setText(user.second);
    }
}

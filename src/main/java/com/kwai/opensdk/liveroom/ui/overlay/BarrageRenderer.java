/*
 * Scrolls live comments from right to left across three fixed rows over the video. The message
 * listener turns each comment or combo comment into a BarrageItem with an estimated width and adds
 * it to a queue. dispatchRunnable runs on the attached handler and moves queued items into rows
 * that have space, and draw moves and paints every row item on each frame. The pending queue and
 * the three row lists are the shared state. attachHandler must run before anything is dispatched,
 * and release detaches the listener and stops further dispatch scheduling.
 */
package com.kwai.opensdk.liveroom.ui.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import com.kwai.gzone.live.opensdk.model.message.ComboCommentMessage;
import com.kwai.gzone.live.opensdk.model.message.CommentMessage;
import com.kwai.gzone.live.opensdk.model.message.QLiveMessage;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.model.BarrageItem;
import com.kwai.opensdk.liveroom.ui.LiveTextureView;
import com.kwai.opensdk.liveroom.ui.MessageDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class BarrageRenderer implements LiveTextureView.RenderLayer {

    protected Paint textPaint;
    protected Paint comboPaint;
    protected int viewWidth;
    protected Handler handler;
    protected boolean paused;

    /**
     * Pixel sizes are resolved once when the class loads, so LiveRoomApi must already return a
     * context when this class is first used. TOP_PADDING works as the horizontal gap that must
     * open behind a row's last item before another item may enter that row.
     */
    private static final int TOP_PADDING = ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 31);
    private static final int TEXT_SIZE = ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 15);
    private static final int ROW_GAP = ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 19);
    private static final int ROW_GAP_EXTRA = ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 20.5f);
    private static final int BASE_Y = ViewUtil.dip2px(LiveRoomApi.getInstance().getContext(), 31);
    /**
     * Set once in draw as viewWidth / 9000 and applied for an assumed 16 ms per frame, so an item
     * needs about 562 frames to cross the width. For example, a width of 1080 gives 0.12, which is
     * 1.92 px per frame.
     */
    private float pixelsPerTick;

    /**
     * Items waiting for a row. The listener fills it and dispatchRunnable drains it from the head.
     */
    private Queue<BarrageItem> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Items in each row, oldest first; the last entry is the one checked for room. Items leave a
     * row only when hasRoomInRow purges those that are fully off the left edge.
     */
    private List<BarrageItem> row1Items = new ArrayList<>();
    private List<BarrageItem> row2Items = new ArrayList<>();
    private List<BarrageItem> row3Items = new ArrayList<>();

    private MessageDispatcher.MessageListener messageListener = new MessageDispatcher.MessageListener() {
        @Override
        public boolean accepts(QLiveMessage message) {
            // 只处理弹幕消息（普通 + combo）
            return message instanceof ComboCommentMessage || message instanceof CommentMessage;
        }

        @Override
        public void handle(QLiveMessage message) {

            BarrageItem barrageItem = new BarrageItem();
            if (message instanceof CommentMessage) {
                CommentMessage msg = (CommentMessage) message;
                // Concatenating with an empty string turns a null content into the text "null", so
                // the item text is never null.
                barrageItem.setText(msg.getContent() + "");
                // Width is estimated as character count times TEXT_SIZE instead of being measured
                // with the paint. For example, 4 characters at a TEXT_SIZE of 45 px give 180 px.
                barrageItem.setTextWidth(barrageItem.getText().length() * TEXT_SIZE);
            } else if (message instanceof ComboCommentMessage) {
                ComboCommentMessage msg = (ComboCommentMessage) message;
                barrageItem.setText(msg.getContent());
                // The combo suffix is drawn after the main text in the combo paint, starting at
                // currentX plus the text width.
                barrageItem.setComboText(" X" + msg.mComboCount);
                barrageItem.setComboWith(barrageItem.getComboText().length() * TEXT_SIZE);
                barrageItem.setTextWidth(barrageItem.getText().length() * TEXT_SIZE);
            }

            pendingQueue.add(barrageItem);
            if (handler != null) {
                // Each message posts another dispatch. dispatchRunnable removes posted copies of
                // itself when it runs, so a burst collapses into one pass. With no handler the
                // item just stays queued.
                handler.postDelayed(dispatchRunnable, 100);
            }
        }
    };

    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            BarrageItem head = null;
            // Each row loop ends when hasRoomInRow sees an empty queue or no gap. A new item
            // starts at viewWidth, so its own width plus TOP_PADDING always closes the gap, and
            // each row takes at most one item per pass.
            while (hasRoomInRow(row1Items, viewWidth)) {
                head = pendingQueue.peek();
                if (head != null) {
                    row1Items.add(pendingQueue.poll());
                    // The peeked head is the same object that was just polled, so this places the
                    // new item at the right edge.
                    head.setCurrentX(viewWidth);
                }
            }

            while (hasRoomInRow(row2Items, viewWidth)) {
                head = pendingQueue.peek();
                if (head != null) {
                    row2Items.add(pendingQueue.poll());
                    head.setCurrentX(viewWidth);
                }
            }

            while (hasRoomInRow(row3Items, viewWidth)) {
                head = pendingQueue.peek();
                if (head != null) {
                    row3Items.add(pendingQueue.poll());
                    head.setCurrentX(viewWidth);
                }
            }


            // Clearing posted copies first and reposting only while items remain keeps at most one
            // dispatch waiting. It retries every 100 ms until rows free up.
            if (handler != null) {
                handler.removeCallbacks(dispatchRunnable);
                if (pendingQueue.size() > 0) {
                    handler.postDelayed(dispatchRunnable, 100);
                }
            }
        }
    };

    @Override
    public void attachHandler(Handler handler) {
        this.handler = handler;
        // Comments are received only between attachHandler and release.
        MessageDispatcher.addListener(messageListener);
    }

    @Override
    public void release() {
        handler = null;
        MessageDispatcher.removeListener(messageListener);
    }

    @Override
    public boolean canDraw() {
        // Stays true while anything is queued, so drawing continues even when every row is empty.
        return row1Items.size() > 0 || row2Items.size() > 0 || row3Items.size() > 0 || pendingQueue.size() > 0;
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(TEXT_SIZE);
            textPaint.setDither(true);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

            // Width is captured only on the first draw, together with textPaint. Later size
            // changes of rect change neither viewWidth nor the scroll speed.
            viewWidth = (rect.right - rect.left);
            pixelsPerTick = viewWidth / 9000f;
        }

        if (comboPaint == null) {
            comboPaint = new Paint();
            comboPaint.setAntiAlias(true);
            comboPaint.setStyle(Paint.Style.FILL);
            comboPaint.setColor(Color.parseColor("#FFE659"));
            comboPaint.setTextSize(TEXT_SIZE);
        }

        long now = System.currentTimeMillis();

        // Movement assumes a fixed 16 ms per frame instead of measuring elapsed time. An item's
        // first frame does not move it, because its last update time is still zero. Positions keep
        // advancing while paused is true; only the drawing is skipped.
        for (BarrageItem item : row1Items) {
            float xOffset = 0;
            if (item.getLastUpdateTime() != 0) {
                xOffset = pixelsPerTick * (float) 16;
                item.setCurrentX(item.getCurrentX() - xOffset);
            }

            // draw only while not yet off screen
            if (!paused && item.getCurrentX() + item.getAllTextWidth() > -10) {
                drawOutlinedText(canvas, item.getCurrentX(), (int) xOffset, BASE_Y, textPaint, item.getText());
            }
            item.setLastUpdateTime(now);

            if (!paused && item.getComboText() != null && item.getCurrentX() + item.getAllTextWidth() > -10) {
                drawOutlinedText(canvas, item.getCurrentX() + item.getTextWidth(), (int) xOffset, BASE_Y, comboPaint, item.getComboText());
            }
        }

        for (BarrageItem item : row2Items) {
            float xOffset = 0;
            if (item.getLastUpdateTime() != 0) {
                xOffset = pixelsPerTick * (float) 16;
                item.setCurrentX(item.getCurrentX() - xOffset);
            }

            // draw only while not yet off screen
            if (!paused && item.getCurrentX() + item.getAllTextWidth() > -10) {
                // Row 2 sits one text height plus ROW_GAP below row 1.
                drawOutlinedText(canvas, item.getCurrentX(), (int) xOffset, BASE_Y + TEXT_SIZE + ROW_GAP, textPaint, item.getText());
            }
            item.setLastUpdateTime(now);

            if (!paused && item.getComboText() != null && item.getCurrentX() + item.getAllTextWidth() > -10) {
                drawOutlinedText(canvas, item.getCurrentX() + item.getTextWidth(), (int) xOffset, BASE_Y + TEXT_SIZE + ROW_GAP, comboPaint, item.getComboText());
            }
        }

        for (BarrageItem item : row3Items) {
            float xOffset = 0;
            if (item.getLastUpdateTime() != 0) {
                xOffset = pixelsPerTick * (float) 16;
                item.setCurrentX(item.getCurrentX() - xOffset);
            }

            // draw only while not yet off screen
            if (!paused && item.getCurrentX() + item.getAllTextWidth() > -10) {
                // Row 3 adds a second text height plus ROW_GAP_EXTRA to the row 2 offset.
                drawOutlinedText(canvas, item.getCurrentX(), (int) xOffset, BASE_Y + TEXT_SIZE * 2 + ROW_GAP + ROW_GAP_EXTRA, textPaint, item.getText());
            }
            item.setLastUpdateTime(now);

            if (!paused && item.getComboText() != null && item.getCurrentX() + item.getAllTextWidth() > -10) {
                drawOutlinedText(canvas, item.getCurrentX() + item.getTextWidth(), (int) xOffset, BASE_Y + TEXT_SIZE * 2 + ROW_GAP + ROW_GAP_EXTRA, comboPaint, item.getComboText());
            }
        }
    }

    /**
     * Draws the text three times, at floor(x)+2, +1 and +0, and weights the two nearer copies by
     * the fractional part of x to approximate a sub-pixel position. For example, x = 100.25 gives
     * alpha 127 at 102, 222 at 101 and 158 at 100. The paint keeps the last alpha that was set.
     */
    private static void drawOutlinedText(Canvas canvas, float x, int xOffset, float y, Paint textPaint, String text) {

        float fixX = (float) Math.floor(x);
        float percent = x - fixX;
        textPaint.setAlpha(127);
        canvas.drawText(text, fixX + 2f, y, textPaint);
        textPaint.setAlpha(127 + (int) ((1.f - percent) * 127.f));
        canvas.drawText(text, fixX + 1f, y, textPaint);
        textPaint.setAlpha(127 + (int) ((percent) * 127.f));
        canvas.drawText(text, fixX, y, textPaint);

    }

    /**
     * Returns true when an item is queued and the row is either empty or its last item has moved
     * far enough left. Off-screen items are purged here, and only while the queue is non-empty.
     * For example, width 1080 with the last item at x 800, width 180 and TOP_PADDING 93 gives
     * 1073, which fits.
     */
    private boolean hasRoomInRow(List<BarrageItem> row, int viewWidth) {
        if (pendingQueue.size() <= 0) {
            return false;
        } else if (row == null) {
            return false;
        } else if (row.size() == 0) {
            return true;
        }
        Iterator<BarrageItem> iterator = row.iterator();
        for (; iterator.hasNext(); ) {
            BarrageItem last = iterator.next();
            if (last.getAllTextWidth() + last.getCurrentX() < 0) {
                iterator.remove();
            }
        }
        if (row.size() == 0) {
            return true;
        } else return row.get(row.size() - 1).getCurrentX() + row.get(row.size() - 1).getAllTextWidth() + TOP_PADDING <= viewWidth;
    }

    @Override
    public void setActive(boolean active) {
        // The value passed in is stored as paused; true stops drawing but not movement.
        this.paused = active;
    }
}

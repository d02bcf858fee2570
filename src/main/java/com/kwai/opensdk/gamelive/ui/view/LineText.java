/*
 * One text line of the barrage: the sender's name, then the content, each in its own colour (0
 * keeps the default: light grey name, white content).
 */
package com.kwai.opensdk.gamelive.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.kwai.opensdk.gamelive.ui.Barrage;
import com.kwai.opensdk.gamelive.ui.IBarrageView;

/**
 * Shows one barrage line as a single TextView whose text is split into two coloured spans, the
 * sender part and the content part, rebuilt from scratch on every update.
 */
public class LineText extends TextView implements IBarrageView {
    private static final int DEFAULT_NAME_COLOR = Color.parseColor("#CCCCCC");
    private static final int DEFAULT_CONTENT_COLOR = Color.WHITE;

    public LineText(Context context) {
        super(context);
        setTextColor(DEFAULT_CONTENT_COLOR);
    }

    @Override
    public void update(Barrage barrage) {
        // A null name drops the ": " separator too, so the line is the bare content; for name
        // "Ann" and content "hi" the text is "Ann: hi" and the name span covers 0 to 5.
        String name = barrage.name == null ? "" : barrage.name + ": ";
        String content = barrage.content == null ? "" : barrage.content;
        SpannableString text = new SpannableString(name + content);
        // A colour of 0 counts as unset and falls back to the default, so fully transparent black
        // can never be chosen; with no name the name span is empty.
        text.setSpan(new ForegroundColorSpan(barrage.colorName != 0 ? barrage.colorName : DEFAULT_NAME_COLOR),
                0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(barrage.colorContent != 0 ? barrage.colorContent : DEFAULT_CONTENT_COLOR),
                name.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        // Marks the barrage as shown once its text is set.
        barrage.isFirstShow = false;
    }
}

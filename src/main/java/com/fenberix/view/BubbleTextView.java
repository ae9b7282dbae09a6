/*
 * Extends StickerView so the displayed bitmap is a fresh copy of a bubble image with the current
 * text painted on it. Every setter for the bubble, text, colour or typeface repaints through
 * showText, which does nothing until a bubble resource is set. showText passes the copy to
 * StickerView.setImageBitmap, which keeps the on-screen size after the first bitmap. The touch
 * hooks report to this class's own OperationListener, which must be set before the first touch.
 */
package com.fenberix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A bubble image with its text drawn inside, moved, scaled, rotated and deleted like a sticker.
 * A tap on a bubble that is already in edit mode reaches onClick.
 */
public class BubbleTextView extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BubbleTextView bubbleTextView);

        void onClick(BubbleTextView bubbleTextView);

        void onTop(BubbleTextView bubbleTextView);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bubble;
    /**
     * Package-visible so BubbleInputDialog can prefill its editor; it starts empty.
     */
    String text = "";
    private OperationListener operationListener;

    public BubbleTextView(Context context, int color, long id) {
        super(context);
        textPaint.setColor(color);
        // With centre alignment, the x given to drawText is the middle of the text, which showText
        // sets to the bitmap's middle.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public BubbleTextView(Context context, String emoji) {
        this(context, Color.BLACK, 0);
        // The emoji is stored but not drawn until setImageResource gives the bubble a bitmap.
        text = emoji;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void setImageResource(int resId) {
        // Keeps the decoded bubble as a master and skips super, so StickerView only ever receives
        // the copies with text painted on them.
        bubble = BitmapFactory.decodeResource(getResources(), resId);
        showText();
    }

    public void setText(String text) {
        this.text = text;
        showText();
    }

    public void setfontcolor(int color) {
        textPaint.setColor(color);
        showText();
    }

    public void setfontfamily(Typeface typeface) {
        textPaint.setTypeface(typeface);
        showText();
    }

    /**
     * Shows a copy of the bubble with the text centred on it, shrunk to fit four fifths of its
     * width.
     */
    private void showText() {
        if (bubble == null) {
            return;
        }
        Bitmap bitmap = bubble.copy(Bitmap.Config.ARGB_8888, true);
        // The text size starts at a third of the bubble height, so a bubble 300 px tall gives 100
        // px text.
        textPaint.setTextSize(bitmap.getHeight() / 3f);
        float width = textPaint.measureText(text);
        if (width > bitmap.getWidth() * 0.8f) {
            // For example, a bitmap 400 px wide allows 320 px of text, so text measuring 480 px
            // shrinks from size 100 to about 66.7.
            textPaint.setTextSize(textPaint.getTextSize() * bitmap.getWidth() * 0.8f / width);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting ascent plus descent and halving places the middle of
        // the glyph box at the bitmap's middle.
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f,
                (bitmap.getHeight() - metrics.ascent - metrics.descent) / 2f, textPaint);
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDeleteClick() {
        operationListener.onDeleteClick();
    }

    @Override
    protected void onEdit() {
        operationListener.onEdit(this);
    }

    @Override
    protected void onTop() {
        operationListener.onTop(this);
    }

    @Override
    protected void onClickInEdit() {
        // StickerView calls this on the release of a tap that began on a bubble already in edit
        // mode.
        operationListener.onClick(this);
    }
}

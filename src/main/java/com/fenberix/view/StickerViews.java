/*
 * Forwards the base sticker's delete, edit and bring-to-top hooks to a listener that receives this
 * concrete view, so the screen can tell which shaped photo was touched.
 */
package com.fenberix.view;

import android.content.Context;

/**
 * The shaped photo's view: a StickerView whose listener is typed StickerViews.
 */
public class StickerViews extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViews stickerViews);

        void onTop(StickerViews stickerViews);
    }

    private OperationListener operationListener;

    public StickerViews(Context context) {
        super(context);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDeleteClick() {
        // The listener is called with no null check, so setOperationListener must run before any
        // of these hooks can fire.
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
}

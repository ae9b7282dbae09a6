/*
 * Binds a list of Image items to fixed-size square ImageViews in a RecyclerView. The first count
 * positions load bundled drawables by name and the rest load remote thumbnails through Glide.
 * RecyclerTouchListener sits on the same RecyclerView and turns gestures into ClickListener calls
 * carrying the adapter position. It ignores gestures once the RecyclerView holds a different
 * adapter than the one present when the listener was built, so it must be created after
 * setAdapter.
 */
package com.fenberix.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenberix.model.Image;

import java.util.List;

/**
 * One image per item. Items below count show the bundled drawable named small plus the position;
 * later items load small as a URL.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    /**
     * Item edge in dp; onCreateViewHolder converts it to pixels with the display density.
     */
    private static final int ITEM_SIZE_DP = 80;

    private final Context mContext;
    private final List<Image> images;
    /**
     * Number of leading positions served from bundled drawables; positions at or above it are
     * loaded as URLs.
     */
    private final int count;

    public GalleryAdapter(Context context, List<Image> images, int screenwidth, String name, int count, String small) {
        mContext = context;
        this.images = images;
        this.count = count;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(ImageView view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, at density 2.0 the item is 160 px square with 16 px of padding on each
        // side.
        int size = (int) (ITEM_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(size / 10, size / 10, size / 10, size / 10);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        String small = images.get(position).getSmall();
        // Cancels any Glide load still pending for this recycled view, so a late remote image
        // cannot replace a drawable set below.
        Glide.with(mContext).clear(view);
        if (position < count) {
            // The drawable name is small followed by the position, so small "frame" at position 3
            // looks up drawable frame3; getIdentifier returns 0 when no such drawable exists.
            view.setImageResource(mContext.getResources().getIdentifier(small + position, "drawable", mContext.getPackageName()));
        } else {
            Glide.with(mContext).load(small).into(view);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on an item into onClick and a long press into onLongClick. A list that is
     * opened again gets a new adapter and a new listener: the old listeners, made for another
     * adapter, no longer answer.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;
        private final RecyclerView.Adapter<?> adapter;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // The adapter is captured once here, which is why the listener must be added after
            // setAdapter.
            adapter = recyclerView.getAdapter();
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true on tap-up is what makes gestureDetector.onTouchEvent report a
                    // single tap to onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // The adapter check drops long presses that arrive after the list was given a
                    // new adapter.
                    if (child != null && recyclerView.getAdapter() == adapter) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Events reach the detector only when they land on an item. onClick fires when the
            // detector reports the event handled, which this listener makes happen on a single
            // tap-up.
            if (child != null && gestureDetector.onTouchEvent(e) && rv.getAdapter() == adapter) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never intercepts, so the RecyclerView still scrolls and its children
            // still receive the touches.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}

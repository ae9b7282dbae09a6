/*
 * Shows the emoji strings from AppConstants in a six-column grid inside a plain Dialog pinned to
 * the bottom at full width. A listener must be set through setEmojiListener before the user taps,
 * because the click handler calls it directly. After forwarding the tapped emoji the fragment
 * dismisses itself.
 */
package com.fenberix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.fenberix.R;

import java.util.List;

import module.constants.AppConstants;

/**
 * A grid of emojis at the bottom of the screen; a tap hands the emoji on and closes it.
 */
public class EmojiBSFragment extends DialogFragment {

    public interface EmojiListener {
        void onEmojiClick(String emojiUnicode);
    }

    private EmojiListener mEmojiListener;

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same list backs the adapter and the click handler, so a grid position maps back to
        // the string shown in that cell.
        final List<String> emojis = AppConstants.getEmojis(requireContext());
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(6);
        // Each cell is inflated from emoji_item, and ArrayAdapter puts the string into that
        // layout's TextView.
        grid.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.emoji_item, emojis));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            mEmojiListener.onEmojiClick(emojis.get(position));
            dismiss();
        });
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(grid);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}

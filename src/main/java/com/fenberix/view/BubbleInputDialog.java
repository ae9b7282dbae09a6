/*
 * Collects a bubble's text, colour and typeface and reports them once. setBubbleTextView fills the
 * text box from the bubble being edited. The done button reads the checked radio button's text
 * colour and builds a Typeface from the selected asset path. It then passes these and the same
 * bubble view to the CompleteCallBack and dismisses the dialog. Both setters must be called before
 * done is pressed.
 */
package com.fenberix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.fenberix.R;

import module.constants.AppConstants;

/**
 * Asks for a bubble's text, colour and font. Each colour choice is a radio button drawn in that
 * colour; the fonts are those under the assets' font folder.
 */
public class BubbleInputDialog extends Dialog {

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String str, int color, Typeface fontfamily);
    }

    private final EditText editText;
    private final RadioGroup colors;
    private final Spinner fonts;
    private BubbleTextView bubbleTextView;
    private CompleteCallBack completeCallBack;

    public BubbleInputDialog(Context context) {
        super(context);
        setContentView(R.layout.bubble_input);
        editText = findViewById(R.id.bubble_text);
        colors = findViewById(R.id.bubble_colors);
        fonts = findViewById(R.id.bubble_fonts);
        // The spinner items are the asset paths from getFontArray; done() passes the selected one
        // straight to Typeface.createFromAsset.
        fonts.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                AppConstants.getFontArray(context)));
        findViewById(R.id.bubble_done).setOnClickListener(v -> done());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        // Reads the bubble's package-visible text field so an edit starts from the current
        // wording.
        editText.setText(bubbleTextView.text);
    }

    private void done() {
        // The colour comes from the checked button's own text colour, so the layout's buttons
        // carry the colours; a RadioGroup with nothing checked reports -1, so one button must be
        // checked.
        RadioButton color = findViewById(colors.getCheckedRadioButtonId());
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), (String) fonts.getSelectedItem());
        completeCallBack.onComplete(bubbleTextView, editText.getText().toString(), color.getCurrentTextColor(), font);
        dismiss();
    }
}

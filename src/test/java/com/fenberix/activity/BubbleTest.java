package com.fenberix.activity;

import static com.fenberix.AppDriver.drag;
import static com.fenberix.AppDriver.drawing;
import static com.fenberix.AppDriver.idle;
import static com.fenberix.AppDriver.startDecorate;
import static com.fenberix.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.fenberix.R;
import com.fenberix.fragment.EmojiBSFragment;
import com.fenberix.view.BubbleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import module.constants.AppConstants;

/**
 * Text and Emojis: bubbles with the typed text, colour and font, or the picked emoji.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleTest {

    private static void complete(Dialog dialog, String text, int colorId, int font) {
        ((EditText) dialog.findViewById(R.id.bubble_text)).setText(text);
        ((RadioButton) dialog.findViewById(colorId)).setChecked(true);
        ((Spinner) dialog.findViewById(R.id.bubble_fonts)).setSelection(font);
        dialog.findViewById(R.id.bubble_done).performClick();
        idle();
    }

    @Test
    public void textBubbleTakesTextColourAndFontAndReopensOnTap() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        ViewGroup frame = decorate.findViewById(R.id.frame);
        decorate.findViewById(R.id.btn_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        complete(dialog, "Ho ho", R.id.color_red, 1);
        assertFalse(dialog.isShowing());
        View bubble = top(decorate);
        assertEquals(BubbleTextView.class, bubble.getClass());
        Bitmap drawn = drawing(bubble);
        int red = ((RadioButton) dialog.findViewById(R.id.color_red)).getCurrentTextColor();
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == red));

        drag(frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        assertTrue(dialog.isShowing());
        assertEquals("Ho ho", ((EditText) dialog.findViewById(R.id.bubble_text)).getText().toString());
        complete(dialog, "Ho ho", R.id.color_red, 0);
        assertFalse(drawn.sameAs(drawing(bubble)));
    }

    @Test
    public void emojiSheetAddsAnEmojiBubble() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        decorate.findViewById(R.id.btn_emojis).performClick();
        idle();
        DialogFragment sheet = decorate.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EmojiBSFragment).map(f -> (DialogFragment) f).findFirst().get();
        GridView grid = (GridView) ((ViewGroup) sheet.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstants.getEmojis(decorate).get(0), grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        idle();
        assertEquals(BubbleTextView.class, top(decorate).getClass());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void fontArrayListsTheShippedFontsWithTheFolderPrefix() {
        Object[] fonts = AppConstants.getFontArray(RuntimeEnvironment.getApplication()).toArray();
        Arrays.sort(fonts);
        assertEquals(Arrays.asList("All_Fonts/DejaVuSans.ttf", "All_Fonts/DejaVuSerif.ttf"), Arrays.asList(fonts));
    }
}

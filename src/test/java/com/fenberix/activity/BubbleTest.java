/*
 * Drives Decorate's text and emoji tools end to end: each test opens Decorate through AppDriver,
 * works the text dialog or emoji sheet, and checks the BubbleTextView added on top of the frame.
 * Touches go to the frame layout, which passes them to the bubbles, so positions are measured from
 * its centre, where new bubbles are placed.
 */
package com.fenberix.activity;

import static com.fenberix.AppDriver.chooseImage;
import static com.fenberix.AppDriver.drag;
import static com.fenberix.AppDriver.drawing;
import static com.fenberix.AppDriver.idle;
import static com.fenberix.AppDriver.startDecorate;
import static com.fenberix.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

    /**
     * Fills and submits the text dialog; font is a spinner position, and the idle lets the
     * resulting bubble update run.
     */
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
        // The radio button's own text colour is taken as the red the bubble must use, so the
        // colour is not repeated here.
        int red = ((RadioButton) dialog.findViewById(R.id.color_red)).getCurrentTextColor();
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // At least one drawn pixel must equal that colour exactly.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == red));

        // A tap at the centre hits the new bubble, which shows the same dialog again filled with
        // its text.
        drag(frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        assertTrue(dialog.isShowing());
        assertEquals("Ho ho", ((EditText) dialog.findViewById(R.id.bubble_text)).getText().toString());
        // Only the font changes, from 1 to 0, so a different drawing shows the font reached the
        // existing bubble.
        complete(dialog, "Ho ho", R.id.color_red, 0);
        assertFalse(drawn.sameAs(drawing(bubble)));
    }

    @Test
    public void emojiSheetAddsAnEmojiBubble() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        decorate.findViewById(R.id.btn_emojis).performClick();
        idle();
        // The sheet is found among the fragment manager's fragments by its type.
        DialogFragment sheet = decorate.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EmojiBSFragment).map(f -> (DialogFragment) f).findFirst().get();
        // The grid is taken as the first child of the sheet dialog's content view.
        GridView grid = (GridView) ((ViewGroup) sheet.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstants.getEmojis(decorate).get(0), grid.getAdapter().getItem(0));
        // A click at position 0 with a null view, which is enough for the grid's item listener.
        grid.performItemClick(null, 0, 0);
        idle();
        assertEquals(BubbleTextView.class, top(decorate).getClass());
        // Picking an emoji also removes the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void eachBubbleIsDeletedAndBroughtToTopByItsOwnTouch() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        ViewGroup frame = decorate.findViewById(R.id.frame);
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        // Each bubble is 300 x 150 px in the middle; its delete handle is the top-left corner,
        // shown once a touch puts it in edit mode. The newer one is moved off the older first.
        decorate.findViewById(R.id.btn_text).performClick();
        View text = top(decorate);
        decorate.findViewById(R.id.btn_text).performClick();
        View movedText = top(decorate);
        idle();
        // The newer bubble is on top, so it takes this drag and ends 160 px lower, leaving the
        // older one alone at the centre.
        drag(frame, x, y, x, y + 80, x, y + 160);
        // This tap puts the older bubble in edit mode so its handle shows.
        drag(frame, x, y);
        // Tapping its handle removes only the older bubble; the moved one stays in the frame.
        drag(frame, x - 150, y - 75);
        assertNull(text.getParent());
        assertSame(frame, movedText.getParent());

        // onEmojiClick is called directly, without the sheet.
        decorate.onEmojiClick("a");
        View emoji = top(decorate);
        decorate.onEmojiClick("b");
        View movedEmoji = top(decorate);
        idle();
        // The newer emoji bubble goes 160 px up instead.
        drag(frame, x, y, x, y - 80, x, y - 160);
        // The text bubble left 160 px below the centre must still take a tap.
        assertTrue(drag(frame, x, y + 160));
        drag(frame, x, y);
        drag(frame, x - 150, y - 75);
        assertNull(emoji.getParent());
        assertSame(frame, movedEmoji.getParent());

        // The shaped photo is dragged aside; the bubble under it still comes to the top.
        chooseImage(decorate, Color.BLUE);
        // The shaped photo, added last and so on top, is dragged 400 px right, off the centre.
        drag(frame, x, y, x + 200, y, x + 400, y);
        // The text bubble at y + 160 still takes the tap although the photo was added after it.
        assertTrue(drag(frame, x, y + 160));
    }

    @Test
    public void fontArrayListsTheShippedFontsWithTheFolderPrefix() {
        // Sorted before comparing, so the order the list returns does not matter.
        Object[] fonts = AppConstants.getFontArray(RuntimeEnvironment.getApplication()).toArray();
        Arrays.sort(fonts);
        assertEquals(Arrays.asList("All_Fonts/DejaVuSans.ttf", "All_Fonts/DejaVuSerif.ttf"), Arrays.asList(fonts));
    }
}

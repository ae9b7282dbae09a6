/*
 * Holds app-wide constant strings and counts, plus helpers that build font and emoji lists from
 * the app's assets and resources. getFontArray reads the asset folder listing; getEmojis turns a
 * string-array resource into displayable emoji through convertEmoji. Neither helper keeps state
 * between calls, so they can be called in any order and each call returns a new list.
 */
package module.constants;

import android.content.Context;
import android.util.Log;

import com.fenberix.R;

import java.util.ArrayList;

public class AppConstants {
    public static final  String APP_NAME = "https://play.google.com/store/apps/details?id=com.exampledevchristmasphotoframe&hl=en";
    public static final  String LINK_APP = "http://frames.example/json/frame/Christmas/christmasframeshapeall.json";
    public static final  String ACCOUNT_NAME = "https://play.google.com/store/apps/developer?id=exampledev";
    public static final  String SELF_ADD = "market://details?id=com.exampledev.emojispack";

    public static final  String APP1 = "market://details?id=com.sampledev.funnygif";
    public static final  String APP2 = "market://details?id=sampledev.com.breakupstickers";
    public static final  String APP4 = "market://details?id=com.princessphotoframes";
    public static final  String APP5 = "market://details?id=com.exampledev.loveImages";
    public static final  String APP6 = "market://details?id=sampledev.com.lovechatimagesnew";
    public static final  String APP7 = "market://details?id=com.sampledev.huggif";
    public static final  String APP8 = "market://details?id=com.sampledev.loveheartgif";
    public static final  String APP9 = "market://details?id=com.sampledev.goodnightgif";
    public static final  String APP10 = "market://details?id=com.sampledev.goodmorninggif";
    public static final  String APP3 = "market://details?id=com.sampledev.birthdaygifwall";

    public static final  String ACCOUNT_RATE = "market://details?id=com.exampledevchristmasphotoframe";
    public static final  String SENDEMAIL = "support@mail.example";
    public static final  String APP_TITLE = "Santa Photo Frames";

    public static final String OFFLINE_STICKERS = "stickers";
    public static final String OFFLINE_Shapes = "shape_";
    public static final String OFFLINE_ShapesThumb = "thumb_shape_";
    public static final int OFFLINE_ShapesCOUNT = 26;
    public static final int OFFLINE_STICKERSCOUNT = 60;
    public static final String landframe = "landscape";
    public static final String potraitframe = "potrait";
    public static final int landframecount=30;
    public static final int potraitframecount=30;

    /**
     * The private constructor stops instantiation, so every member is used through the class name.
     */
    private AppConstants() {

    }

    public static class Config {
        /**
         * Being static final boolean, this is a compile-time constant.
         */
        public static final boolean DEVELOPER_MODE = false;

    }
    /**
     * Returns one entry per file in the All_Fonts asset folder, each prefixed with the string
     * resource txt_assetsFontFolderName; any exception while listing or building ends in an empty
     * list rather than propagating.
     */
    public static ArrayList<String> getFontArray(Context context) {
        try {
            ArrayList<String> imagesFontList = new ArrayList<>();
            String[] foldersFontsList = context.getAssets().list("All_Fonts");
            Log.e("---------","---foldersFontsList----"+foldersFontsList.length );

            if (foldersFontsList != null) {
                for (String fontName : foldersFontsList) {
                    // The prefix is read from resources on every iteration, so the result depends
                    // on the context's current resources.
                    imagesFontList.add(context.getString(R.string.txt_assetsFontFolderName) + fontName);
                }
                return imagesFontList;
            } else {
                return new ArrayList<>();
            }

        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Entries that fail hex parsing are still added as empty strings, so the returned list always
     * has the same size and order as the resource array.
     */
    public static ArrayList<String> getEmojis(Context context) {
        ArrayList<String> convertedEmojiList = new ArrayList<>();
        String[] emojiList_ = context.getResources().getStringArray(R.array.photo_editor_emoji);
        for (String emojiUnicode : emojiList_) {
            convertedEmojiList.add(convertEmoji(emojiUnicode));
        }
        return convertedEmojiList;
    }

    // Skips the two-character prefix and decodes the rest as a hex code point; returns "" if it isn't valid hex.
    private static String convertEmoji(String emoji) {
        String returnedEmoji = "";
        try {
            // For example "0x1F600" gives "1F600", parsed base 16 to 128512; Character.toChars
            // then yields a two-char surrogate pair, since the value exceeds 0xFFFF.
            int convertEmojiToInt = Integer.parseInt(emoji.substring(2), 16);
            returnedEmoji = new String(Character.toChars(convertEmojiToInt));
        } catch (NumberFormatException e) {
        }
        return returnedEmoji;
    }

}

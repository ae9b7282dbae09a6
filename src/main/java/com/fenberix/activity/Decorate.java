/*
 * Runs a photo-decorating screen where a frame image (view2) sits above the user's photo (view1)
 * inside framelayout, and touch gestures on the frame pan, zoom and rotate the photo beneath it
 * through a shared Matrix. Toolbar buttons switch between three panels (filter strip, frame list,
 * sticker and shape list). They also add layers to framelayout: stickers, text bubbles, emoji
 * bubbles and a cropped photo masked by a shape. Four "current" fields track which layer shows
 * edit handles, and most actions switch them off first. Filters always start from src and show
 * their result on the shape layer while writing a PNG. Saving snapshots framelayout into Session,
 * may show an interstitial ad, then opens SaveActivity with the same category.
 */
package com.fenberix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenberix.R;
import com.fenberix.adapter.GalleryAdapter;
import com.fenberix.filters.ImageFilters;
import com.fenberix.fragment.EmojiBSFragment;
import com.fenberix.model.Image;
import com.fenberix.view.BubbleInputDialog;
import com.fenberix.view.BubbleTextView;
import com.fenberix.view.StickerView;
import com.fenberix.view.StickerViews;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.base.ActivityBase;
import module.base.Session;
import module.constants.AppConstants;

/**
 * Implements OnTouchListener so gestures on the frame view reach onTouch, and EmojiListener so the
 * emoji sheet can call back onEmojiClick.
 */
public class Decorate extends ActivityBase implements View.OnTouchListener, EmojiBSFragment.EmojiListener {

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_HOMEGROWN = 102;

    /**
     * Storage-write and camera permissions, which checkPermissions asks for together in a single
     * request.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA};

    /**
     * Cropped photo stretched to 600x600 after a crop result. The shape mask is painted over it,
     * and btn_shape refuses to open the shape list while it is null.
     */
    Bitmap original;
    /**
     * Guard for the sticker list: btn_stickers resets it, and it is set after one sticker is
     * placed, so further taps during that same opening add nothing.
     */
    boolean doublechk=false;
    public static final int MULTIPLE_PERMISSIONS = 10;
    ImageLoader imageLoader;
    Display divDisplay;
    WindowManager windowManager;
    String category;
    FrameLayout framelayout;
    /**
     * mCurrentView is the selected sticker and mCurrentimage the selected shape layer. Each
     * becomes non-null once its kind of layer has been added, and only setCurrentEdit or onEdit
     * changes it.
     */
    private StickerView mCurrentView;
    private StickerViews mCurrentimage;
    ImageView view1,view2;
    /**
     * Input for every filter: first the photo shown when the screen opens, later the masked bitmap
     * from addStickerView(int). Filters never write back to it, so choosing a second filter
     * replaces the first instead of stacking on it.
     */
    private Bitmap src;
    DisplayImageOptions options;

    private RecyclerView recyclerView,recyclerView1;
    private GalleryAdapter mAdapter;
    private ArrayList<Image> images;
    /**
     * view2url is the frame to load into view2. It starts as the Session URL and is later replaced
     * by a bundled drawable URI or a remote URL picked from the frame list.
     */
    String framename,view2url = "";
    /**
     * Number of bundled frames for the current category. List positions below it are local
     * drawables; the positions after it are remote.
     */
    int sourcecount;
    private int screenwidth,width;
    Session session;

    Button buttonTakeImageCam,btn_filter,btn_save,btn_stickers,
            btn_chooseimage,btn_chooseframes,btnclose,btn_text,buttonTakeImageActivity,btn_shape,btn_emojis;

    /**
     * Layers added to framelayout, kept in the order onTop maintains, so the last entry is the one
     * most recently brought to the top.
     */
    private ArrayList<View> mViews;


    HorizontalScrollView horizontalScrollView;

    /**
     * Most recent shape-masked photo layer; saveBitmap shows filter results on it.
     */
    StickerViews stickerView;

    /**
     * Gesture modes for onTouch. DRAG starts when one finger goes down, ZOOM when a second finger
     * lands more than 10 px from the first, and NONE when any finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int PICK_FROM_FILE = 3;
    private int mode = NONE;

    BubbleTextView bubbleTextView;
    private BubbleInputDialog mBubbleInputDialog;
    private BubbleTextView mCurrentEditTextView;
    private BubbleTextView mCurrentemojiTextView;

    private GalleryAdapter sticAdapter;
    private ArrayList<Image> images1;

    BubbleTextView emojiTextView;

    /**
     * matrix is the live transform applied to view1. savedMatrix holds its value when the current
     * gesture began, so every move is recomputed from that base instead of compounding.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    int key = 0;
    /**
     * start is the first finger's down position; mid is the point between two fingers around which
     * zoom scales.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger landed; the zoom factor is the current spacing divided
     * by this value.
     */
    private float oldDist = 1f;
    private float d = 0f;
    private float newRot = 0f;
    /**
     * Pointer coordinates captured when the second finger goes down. It is non-null only during a
     * two-finger gesture, and it gates rotation in ACTION_MOVE.
     */
    private float[] lastEvent = null;

    Animation animZoomIn;

    private EmojiBSFragment mEmojiBSFragment;

    InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is called just below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        windowManager = getWindowManager();
        divDisplay = windowManager.getDefaultDisplay();
        // The "category" extra must be present, because the calls below dereference it.
        // "landscape" selects the landscape layout and locks the orientation; any other value uses
        // the portrait layout.
        category = getIntent().getExtras().getString("category");
       if (category.equals("landscape")){
           setContentView(R.layout.landscapedec);
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       }
       else {
           setContentView(R.layout.decoratepotrait);
       }

        // The interstitial is created and its first ad is requested now, so an ad may already be
        // loaded by the time save or back is pressed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();
        session = Session.getInstance();

        // Display options for the Universal Image Loader: a placeholder for empty or failed loads,
        // disk caching, exact scaling, RGB_565 pixels and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.def)
                .showImageOnFail(R.drawable.def).resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();

        // Must come before src is read, since it binds view1 and places the Session bitmap in it.
        initializetion();

        // The cast expects view1 to hold a BitmapDrawable, which the setImageBitmap call in
        // initializetion provides.
        src = ((BitmapDrawable) view1.getDrawable()).getBitmap();
        // Saves write to external storage, so its permission is asked as the screen opens.
        checkPermissions();
    }

    /**
     * Maps the clicked view's id to one filter applied to src. Each result goes to saveBitmap
     * under a name matching the id, so repeating a filter overwrites the same file.
     */
    public void buttonClicked(View v) {

        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();

        final ImageFilters filters = new ImageFilters();

        // "normal" restores the Session photo into view1 and writes nothing; the shape layer keeps
        // its last filtered image.
        if (v.getId() == R.id.normal) {
            view1.setImageBitmap(session.getBitmap());

        } else if (v.getId() == R.id.effect_black) {
            saveBitmap(filters.applyBlackFilter(src),"effect_black");

        } else if (v.getId() == R.id.effect_boost_1) {
            // The three boost buttons pass different second and third arguments to the same
            // filter.
            saveBitmap(filters.applyBoostEffect(src, 1, 40),"effect_boost_1");

        } else if (v.getId() == R.id.effect_boost_2) {
            saveBitmap(filters.applyBoostEffect(src, 2, 30),"effect_boost_2");

        } else if (v.getId() == R.id.effect_boost_3) {
            saveBitmap(filters.applyBoostEffect(src, 3, 67),"effect_boost_3");

        } else if (v.getId() == R.id.effect_brightness) {
            saveBitmap(filters.applyBrightnessEffect(src, 80),"effect_brightness");

        } else if (v.getId() == R.id.effect_color_red) {
            saveBitmap(filters.applyColorFilterEffect(src, 255, 0, 0),"effect_color_red");

        } else if (v.getId() == R.id.effect_color_green) {
            saveBitmap(filters.applyColorFilterEffect(src, 0, 255, 0),"effect_color_green");

        } else if (v.getId() == R.id.effect_color_blue) {
            saveBitmap(filters.applyColorFilterEffect(src, 0, 0, 255),"effect_color_blue");

        } else if (v.getId() == R.id.effect_color_depth_64) {
            saveBitmap(filters.applyDecreaseColorDepthEffect(src, 64),"effect_color_depth_64");

        } else if (v.getId() == R.id.effect_color_depth_32) {
            saveBitmap(filters.applyDecreaseColorDepthEffect(src, 32),"effect_color_depth_32");

        } else if (v.getId() == R.id.effect_contrast) {
            saveBitmap(filters.applyContrastEffect(src, 70),"effect_contrast");

        } else if (v.getId() == R.id.effect_emboss) {
            saveBitmap(filters.applyEmbossEffect(src),"effect_emboss");

        } else if (v.getId() == R.id.effect_engrave) {
            saveBitmap(filters.applyEngraveEffect(src),"effect_engrave");

        } else if (v.getId() == R.id.effect_flea) {
            saveBitmap(filters.applyFleaEffect(src),"effect_flea");

        } else if (v.getId() == R.id.effect_gaussian_blue) {
            saveBitmap(filters.applyGaussianBlurEffect(src),"effect_gaussian_blue");

        } else if (v.getId() == R.id.effect_gamma) {
            saveBitmap(filters.applyGammaEffect(src, 1.8, 1.8, 1.8),"effect_gamma");

        } else if (v.getId() == R.id.effect_grayscale) {
            saveBitmap(filters.applyGreyscaleEffect(src),"effect_grayscale");

        } else if (v.getId() == R.id.effect_hue) {
            saveBitmap(filters.applyHueFilter(src, 2),"effect_hue");

        } else if (v.getId() == R.id.effect_invert) {
            saveBitmap(filters.applyInvertEffect(src),"effect_invert");

        } else if (v.getId() == R.id.effect_mean_remove) {
            saveBitmap(filters.applyMeanRemovalEffect(src),"effect_mean_remove");

        } else if (v.getId() == R.id.effect_round_corner) {
            saveBitmap(filters.applyRoundCornerEffect(src, 45.0f),"effect_round_corner");

        } else if (v.getId() == R.id.effect_saturation) {
            saveBitmap(filters.applySaturationFilter(src, 1),"effect_saturation");

        } else if (v.getId() == R.id.effect_sepia) {
            // The three sepia buttons differ only in their last three arguments.
            saveBitmap(filters.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12),"effect_sepia");

        } else  if (v.getId() == R.id.effect_sepia_green) {
            saveBitmap( filters.applySepiaToningEffect(src, 10, 0.88, 2.45, 1.43) , "effect_sepia_green");

        } else if (v.getId() == R.id.effect_sepia_blue) {
            saveBitmap( filters.applySepiaToningEffect(src, 10, 1.2, 0.87, 2.1) , "effect_sepia_blue");

        } else if (v.getId() == R.id.effect_smooth) {
            saveBitmap(filters.applySmoothEffect(src, 100),"effect_smooth");

        } else if (v.getId() == R.id.effect_sheding_cyan) {
            saveBitmap(filters.applyShadingFilter(src, Color.CYAN),"effect_sheding_cyan");

        } else if (v.getId() == R.id.effect_sheding_yellow) {
            saveBitmap(filters.applyShadingFilter(src, Color.YELLOW),"effect_sheding_yellow");

        } else if (v.getId() == R.id.effect_sheding_green) {
            saveBitmap(filters.applyShadingFilter(src, Color.GREEN),"effect_sheding_green");

        } else if (v.getId() == R.id.effect_tint) {
            saveBitmap(filters.applyTintEffect(src, 100),"effect_tint");

        } else if (v.getId() == R.id.effect_watermark) {
            String text = "studio.example";
            saveBitmap(filters.applyWaterMarkEffect(src, text
                    , 200, 200,
                    Color.GREEN, 80, 24, false),"effect_watermark");
        }
    }

    /**
     * Shows the filtered bitmap on the current shape layer, then writes it as a PNG to the root of
     * external storage as name.png, replacing any earlier file of that name. Any failure, from a
     * missing layer to a refused storage permission, is only printed, so the user sees no message.
     */
    private void saveBitmap(Bitmap bitmap, String name) {
        try {
            stickerView.setImageBitmap(bitmap);
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    name+ ".png");
            FileOutputStream fos = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Binds views and buttons, starts loading the frame and wires each toolbar button. Most
     * buttons first hide the panels they don't use and clear edit handles on the selected sticker
     * and text bubble.
     */
    private void initializetion() {
        view1= findViewById(R.id.imageView);
        view2= findViewById(R.id.imageView2);
        // The frame URL comes from Session and initImage loads it into view2 at once, so view2
        // must already be bound.
        view2url=session.getImageUrl();
        initImage();
        mViews = new ArrayList<View>();
        framelayout = findViewById(R.id.frame);
        horizontalScrollView = findViewById(R.id.horizontalScrollView);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView1 = findViewById(R.id.recycler_view1);
        view1.setImageBitmap(session.getBitmap());
        // Touches land on view2, the frame drawn over the photo, but onTouch transforms view1.
        view2.setOnTouchListener(this);

        btn_stickers = findViewById(R.id.btn_stickers);
        btn_chooseframes = findViewById(R.id.btn_chooseframes);
        btn_filter = findViewById(R.id.btn_filter);
        btn_chooseimage = findViewById(R.id.btn_chooseimage);
        btn_text = findViewById(R.id.btn_text);
        btn_save = findViewById(R.id.btn_save);
        btn_shape = findViewById(R.id.btn_shape);
        btn_emojis = findViewById(R.id.btn_emojis);

        btn_chooseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop flow closes every panel; its result comes back in onActivityResult.
                horizontalScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.GONE);
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);}
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                cropimage();
                requestNewInterstitial();


            }
        });

        btn_chooseframes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.GONE);
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);}
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                showbulk();

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken before any navigation, with edit handles already hidden by
                // share, so the composed image is in Session before the next screen opens.
                share();

                // The listener is set again on each press, so closing this ad opens SaveActivity.
                // If no ad is loaded, the screen opens at once.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        Intent intent = new Intent(context, SaveActivity.class);
                        intent.putExtra("category",category);
                        startActivity(intent);

                    }
                });
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    Intent intent = new Intent(context, SaveActivity.class);
                    intent.putExtra("category",category);
                    startActivity(intent);
                }
                requestNewInterstitial();

            }
        });

        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (src == null )
                    Toast.makeText(Decorate.this, "Yoh haven't Choose any Image.Please choose Image",Toast.LENGTH_SHORT).show();
                else {

                    if (mCurrentView != null) {

                        mCurrentView.setInEdit(false);}
                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                    }

                    // Shows only the filter strip; its buttons act on src through buttonClicked.
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                }

            }
        });


        btn_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Re-arms the one-sticker-per-opening guard before the list appears.
               doublechk=false;
                horizontalScrollView.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);}
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                showstickers();

            }
        });

        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);}
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }

                horizontalScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.GONE);
                // Order matters here. settextimage makes a new dialog, addBubble creates and
                // selects the bubble, and only then is the dialog bound to that bubble and shown.
                settextimage();
                addBubble();
                mBubbleInputDialog.setBubbleTextView(bubbleTextView);
                mBubbleInputDialog.show();


            }
        });

        btn_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // original is set only after a crop finishes, and the shape mask paints over it,
                // so shapes need a cropped photo first.
                if (original == null )
                    Toast.makeText(Decorate.this, "Yoh haven't Choose any Image.Please choose Image",Toast.LENGTH_SHORT).show();
                else{

                    horizontalScrollView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                    if (mCurrentEditTextView != null) {
                        mCurrentEditTextView.setInEdit(false);
                    }
                    showshapes();
                    requestNewInterstitial();
                }
            }
        });


        btn_emojis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                horizontalScrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.GONE);
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);}
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }

                // mEmojiBSFragment is created just below these listeners; it exists by the time
                // any click handler runs.
                mEmojiBSFragment.show(getSupportFragmentManager(), mEmojiBSFragment.getTag());
                requestNewInterstitial();
            }
        });

        mEmojiBSFragment = new EmojiBSFragment();
        mEmojiBSFragment.setEmojiListener(this);

        // Button sizing uses the same category test that chose the layout in onCreate.
        if (category.equals("landscape")){

            setbuttonheightwidthlandscape(btn_stickers);
            setbuttonheightwidthlandscape(btn_chooseframes);
            setbuttonheightwidthlandscape(btn_filter);
            setbuttonheightwidthlandscape(btn_chooseimage);
            setbuttonheightwidthlandscape(btn_text);
            setbuttonheightwidthlandscape(btn_save);
            setbuttonheightwidthlandscape(btn_shape);
            setbuttonheightwidthlandscape(btn_emojis);
        }else {
            setbuttonheightwidth(btn_stickers);
            setbuttonheightwidth(btn_chooseframes);
            setbuttonheightwidth(btn_filter);
            setbuttonheightwidth(btn_chooseimage);
            setbuttonheightwidth(btn_text);
            setbuttonheightwidth(btn_save);
            setbuttonheightwidth(btn_shape);
            setbuttonheightwidth(btn_emojis);
        }
    }

    /**
     * Makes the button square at one sixth of the display width; on a 1080 px wide display each
     * side is 180 px.
     */
    void setbuttonheightwidth(Button btn){
        int width= divDisplay.getWidth()/6;
        btn.getLayoutParams().height = width;
        btn.getLayoutParams().width = width;
        btn.requestLayout();
    }

    /**
     * Makes square buttons at one seventh of a chosen screen dimension. Below 300 xdpi it uses
     * heightPixels, or widthPixels if the height exceeds 720; at 300 xdpi or more it uses
     * widthPixels. Example: xdpi 280 with heightPixels 720 gives 720/7 = 102 px after integer
     * division.
     */
    void setbuttonheightwidthlandscape(Button btn){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int awidth = 0;
        if (metrics.xdpi < 300) {
            awidth = metrics.heightPixels;
            if (awidth > 720)
                awidth = metrics.widthPixels;
        } else
            awidth = metrics.widthPixels;
        int width= awidth/7;
        btn.getLayoutParams().height = width;
        btn.getLayoutParams().width = width;
        btn.requestLayout();
    }

    /**
     * Builds a fresh input dialog. Its completion callback writes the entered text, colour and
     * font onto whichever BubbleTextView the dialog was last bound to.
     */
    private void settextimage() {
        mBubbleInputDialog = new BubbleInputDialog(this);
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View view, String data, int color, Typeface fontfamily) {
                // The callback receives the bound view, so the same dialog can edit a new bubble
                // or an existing one tapped later.
                BubbleTextView tv = (BubbleTextView) view;
                tv.setText(data);
                tv.setfontcolor(color);
                tv.setfontfamily(fontfamily);
            }
        });
    }

    /**
     * Creates a text bubble that fills framelayout, records it in mViews and selects it. The
     * bubbleTextView field is updated so the text button can hand the newest bubble to the dialog.
     */
    private void addBubble() {
        final BubbleTextView bubbleTextView = new BubbleTextView(this, Color.BLACK, 0);
        this.bubbleTextView = bubbleTextView;
        bubbleTextView.setImageResource(R.mipmap.bubble_7_rb);
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {

            @Override
            public void onDeleteClick() {
                // Removes the bubble from both the list and the frame so the two stay in step.
                mViews.remove(bubbleTextView);
                framelayout.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Needs no null check: setCurrentEdit at the end of addBubble sets
                // mCurrentEditTextView before any bubble can report an edit, and nothing resets it
                // to null.
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = v;
                mCurrentEditTextView.setInEdit(true);
            }

            @Override
            public void onClick(BubbleTextView v) {
                // Tapping an existing bubble rebinds the dialog to it, so the callback edits that
                // bubble.
                mBubbleInputDialog.setBubbleTextView(v);
                mBubbleInputDialog.show();
            }

            @Override
            public void onTop(BubbleTextView v) {
                // Moves v to the end of mViews unless it is already last. With [A, B, C] and v =
                // A, the list becomes [B, C, A]. Only the list is reordered here.
                int position = mViews.indexOf(v);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        framelayout.addView(bubbleTextView, lp);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Text-bubble overload: hides handles on the selected sticker and on the previous text bubble,
     * then selects the new one. Java picks among the three setCurrentEdit overloads by the
     * argument's declared type.
     */
    private void setCurrentEdit(BubbleTextView bubbleTextView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }

        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Emoji variant: clears the selected sticker and the previous emoji bubble, but leaves any
     * selected text bubble as it was.
     */
    private void setCurrentEditemoji(BubbleTextView bubbleTextView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentemojiTextView != null) {
            mCurrentemojiTextView.setInEdit(false);
        }

        mCurrentemojiTextView = bubbleTextView;
        mCurrentemojiTextView.setInEdit(true);
    }


    /**
     * Fills the shared lower list with OFFLINE_STICKERSCOUNT entries whose names are built from
     * "stickers". The horizontal LinearLayoutManager set afterwards replaces the grid manager, so
     * the list scrolls sideways.
     */
    private void showstickers() {
        images1 = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView1.setLayoutManager(mLayoutManager);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        for (int i = 0; i < AppConstants.OFFLINE_STICKERSCOUNT; i++) {
            Image image = new Image();
            image.setSmall("stickers");
            images1.add(image);
        }
        sticAdapter = new GalleryAdapter(this,images1,screenwidth,"stickers",AppConstants.OFFLINE_STICKERSCOUNT,"smallstickers");
        recyclerView1.setAdapter(sticAdapter);

        LinearLayoutManager horizontalimage = new LinearLayoutManager(Decorate.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(horizontalimage);

        // Each opening adds another touch listener. doublechk lets only the first tap handled in
        // an opening add a sticker and hide the list.
        recyclerView1.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(this, recyclerView1, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if(doublechk==false) {
                    // The position maps straight to a drawable name; position 4 gives "stickers4".
                    String imgname="stickers"+position;
                    addStickerView(imgname);
                    recyclerView1.setVisibility(View.GONE);
                    doublechk=true;
                }
            }
            @Override
            public void onLongClick(View view, int position) {
                return;

            }
        }));
    }

    /**
     * Adds a movable sticker for a drawable given by name, then selects it. The image is set
     * twice: Glide loads the resource URI in the background, while setImageResource with
     * getIdentifier sets it at once. getIdentifier returns 0 for an unknown name.
     */
    private void addStickerView(String drawableName) {

        final StickerView stickerView = new StickerView(this);
        String resourceUri = "android.resource://"+ this.getPackageName()+"/drawable/"+drawableName;

        Glide.with(this)
                .load(resourceUri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(stickerView);

        stickerView.setImageResource(getResources().getIdentifier(drawableName , "drawable", getPackageName()));
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                framelayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView v) {

                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // mCurrentView is non-null here, because setCurrentEdit runs whenever a sticker is
                // added and nothing resets it to null.
                mCurrentView.setInEdit(false);
                mCurrentView = v;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView v) {
                int position = mViews.indexOf(v);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        framelayout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }


    private void setCurrentEdit(StickerView stickerView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }

        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Scales bm so its longer side equals newSize while keeping the aspect ratio. Example: 800x400
     * with newSize 200 gives a ratio of 2, so the result is 200x100; 400x800 gives 0.5, so
     * 100x200. A square image takes the else branch and becomes newSize by newSize.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newSize) {

        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) width) / height;
        float scaleHeight = ((float) height) / width;

        if (scaleWidth > 1) {
            scaleHeight = (int) (((float) newSize) / scaleWidth);
            scaleWidth = newSize;

        } else {
            scaleWidth = (int) (newSize * scaleWidth);
            scaleHeight = newSize;
        }

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) scaleWidth, (int) scaleHeight, true);

        return resizedBitmap;
    }

    /**
     * Acts only on the crop library's result; a cancelled or failed result from any request
     * returns early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

       if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The crop is read back from view1 as a bitmap, stretched to 600x600 into
                    // original and masked with shape_0 as the first shape layer. view1 is then
                    // hidden, so only the masked layer shows the photo.
                    view1.setImageURI(result.getUri());
                    Bitmap bm = ((BitmapDrawable) view1.getDrawable()).getBitmap();
                    original= Bitmap.createScaledBitmap(bm,600, 600, false);
                    if (bm!= null ){
                        int resID = getResources().getIdentifier("shape_0" , "drawable", getPackageName());
                        addStickerView(resID);
                    }
                    view1.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the crop library's screen with guidelines and an oval crop, asking for a 400x400
     * result. Completion returns through onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    void cropimage() {
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Crop Image").setCropShape(CropImageView.CropShape.OVAL)
                .setCropMenuCropButtonTitle("Done").setRequestedSize(400, 400).setCropMenuCropButtonIcon(R.drawable.tick).start(this);
    }

    /**
     * Decodes only the bounds first and returns null when the width or height comes back as -1,
     * meaning the file can't be decoded. Otherwise it decodes the whole file at full size.
     */
    public Bitmap getPreview(String uri) {
        File image = new File(uri);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        if ((bounds.outWidth == -1) || (bounds.outHeight == -1))
            return null;

        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
                : bounds.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = originalSize / 64;
        return  BitmapFactory.decodeFile(image.getPath());

    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row.
     * managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getPath(Uri data) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(data, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return  cursor.getString(column_index);
    }

    /**
     * Turns the EXIF orientation tag into degrees for the plain rotations of 90, 180 and 270. A
     * file that can't be opened, a missing tag, and mirrored or transposed orientations all give
     * 0.
     */
    public int getExifOrientation(String src) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(src);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }










    /**
     * Loads view2url into the frame view with Glide, showing a thumbnail at 80% size first. Both
     * listener methods return false, so Glide still handles the result and any failure itself.
     */
    private void initImage(){


        Glide.with(this)
                .load(Uri.parse(view2url))
                .thumbnail(0.8f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                        return false;
                    }
                })
                .into(view2);



    }


    /**
     * Sets up the frame list for the current category and fills it through fetchimages. "potrait"
     * and "landscape" choose the bundled frame prefix, its count and the thumbnail prefix; any
     * other category leaves framename and sourcecount unchanged.
     */
    private void showbulk() {

        images = new ArrayList<>();

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        String smallurl="";
        if (category.equals("potrait")){
            framename="potrait";
            sourcecount=AppConstants.potraitframecount;
            smallurl="smallpotrait";
        }
        else if (category.equals("landscape")){
            framename="landscape";
            sourcecount=AppConstants.landframecount;
            smallurl="smalllandscape";
        }


        mAdapter = new GalleryAdapter(this,images,screenwidth,framename,sourcecount,smallurl);
        recyclerView.setAdapter(mAdapter);

        LinearLayoutManager horizontalimage = new LinearLayoutManager(Decorate.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalimage);

        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Positions below sourcecount are bundled drawables named by prefix plus position.
                // Later positions are remote: with sourcecount 10, position 10 gives newposition 1
                // and position 12 gives 3, matching the 1-based numbering in fetchimages.
                if (position<sourcecount){

                    view2url="android.resource://"+ getPackageName()+"/drawable/"+framename+position;
                    initImage();

                }else{


                    int newposition=position-(sourcecount-1);
                    view2url=session.getlongUrl()+newposition+"."+session.getext();
                    initImage();
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        fetchimages();

    }



    /**
     * Appends sourcecount local entries, then one remote thumbnail for each index from 1 to
     * getcount(), and refreshes the adapter. showbulk passes in a new empty list each time, so the
     * list is rebuilt rather than extended.
     */
    void fetchimages(){

        for (int i = 0; i <sourcecount ; i++) {

            Image image = new Image();
            image.setSmall(framename);
            images.add(image);
        }

        String shorturl = this.session.getshortUrl();
        // With no short URL, only bundled frames are listed.
        if(!TextUtils.isEmpty(shorturl))
        {



            for(int i=1; i<= session.getcount(); i++){



                String url = "";
                try {
                    // A remote thumbnail URL is the short URL, the index, a dot and the extension.
                    // The click handler builds the full-size URL the same way from getlongUrl.
                    url = shorturl + i + "." + this.session.getext();
                } catch (Exception e) {
                    continue;
                }


                Image image = new Image();
                image.setSmall(url);
                images.add(image);
            }
        }
        mAdapter.notifyDataSetChanged();

    }









    /**
     * Gesture handler for the frame view: one finger pans view1, and two fingers scale it around
     * their midpoint and rotate it around view1's centre. Returning true claims the gesture, so
     * the moves and lifts that follow are delivered here.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Any touch on the picture closes whichever panel is open and clears edit handles
                // on every kind of layer.
                if (horizontalScrollView.getVisibility() == View.VISIBLE
                        || recyclerView.getVisibility() == View.VISIBLE
                        || recyclerView1.getVisibility() == View.VISIBLE) {
                    horizontalScrollView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                }

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                if (mCurrentimage!= null) {
                    mCurrentimage.setInEdit(false);
                }

                if (mCurrentemojiTextView!= null) {
                    mCurrentemojiTextView.setInEdit(false);
                }

                // The gesture starts from the current transform, and every move is measured from
                // this saved copy and this down position.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to ZOOM only if the fingers are more than 10 px apart,
                // which keeps a near-zero oldDist out of the scale division.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                // d holds the starting angle of the line between the fingers; each move rotates by
                // the change from it.
                d = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger sets NONE, so a finger still down moves nothing until a new
                // gesture starts.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag is recomputed from savedMatrix. A finger 30 px right of and 10 px below
                // start gives postTranslate(30, 10), whatever moves came before.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;

                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: fingers 100 px apart at the start and 150 px now scale by 1.5
                        // around mid.
                        float scales = newDist / oldDist;
                        matrix.postScale(scales, scales, mid.x, mid.y);

                    }

                    if (lastEvent != null && event.getPointerCount() == 2) {
                        newRot = rotation(event);
                        // Example: a starting angle of 30 and a current angle of 45 rotate by 15
                        // degrees about view1's centre, applied after the scale.
                        float r = newRot - d;
                        matrix.postRotate(r, (view1.getMeasuredWidth() / 2), (view1.getMeasuredHeight() / 2));
                    }

                }
                break;
        }

        // the gesture on the frame moves the photo underneath it
        view1.setImageMatrix(matrix);


        return true;
    }



    /**
     * Distance between the first two pointers; offsets of 3 and 4 give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Stores the average position of the first two pointers in point.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2 and in the range -180
     * to 180. Equal x and y offsets give 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }







    /**
     * Clears edit handles on the sticker and text layers so they stay out of the snapshot, then
     * stores framelayout's drawing-cache bitmap in Session.
     */
    private void share() {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);}
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);}

        // Enabling the cache lets getDrawingCache return one bitmap of the frame with all its
        // layers.
        framelayout.setDrawingCacheEnabled(true);
        Bitmap secbm = framelayout.getDrawingCache();

        session.setsecBitmap(secbm);

    }



    /**
     * Back goes through the same ad flow as saving, but finishes the activity instead of opening
     * another screen.
     */
    @Override
    public void onBackPressed() {
        backpress();
    }
    /**
     * If an interstitial is loaded, it is shown and the activity finishes when it closes;
     * otherwise the activity finishes at once. A new ad is requested either way.
     */
    public void backpress() {

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        requestNewInterstitial();
    }



    /**
     * Requests a fresh interstitial into mInterstitialAd, marked for a test device. It is called
     * at start-up and after most actions, so isLoaded has a chance to be true at save or back.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }






    /**
     * Collects the listed permissions that aren't granted and asks for them in one request with
     * code MULTIPLE_PERMISSIONS. It returns true only when none was missing; the user's answer
     * arrives through the activity's permission-result callback.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }




    /**
     * Places the cropped photo, cut to a shape, as a layer and selects it; a previous shape layer
     * is removed first, so only one exists. The shape is scaled to 500x500. original is 600x600,
     * so the result covers its top-left 500x500. The masked bitmap also becomes src, so later
     * filters act on it.
     */
    private void addStickerView(int drawableResId) {

        // mCurrentimage becomes non-null with the first shape layer; from then on the stickerView
        // field refers to the layer being replaced.
        if (mCurrentimage!= null) {
            mViews.remove(stickerView);
            framelayout.removeView(stickerView);
        }

        stickerView = new StickerViews(this);

        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), drawableResId);
        bitmap=Bitmap.createScaledBitmap(bitmap, 500 , 500, false);
        Bitmap  result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Drawing original first makes it the destination. The shape drawn next with DST_IN keeps
        // destination pixels only where the shape is opaque, scaled by its alpha.
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(null);
        src=result;
        stickerView.setImageBitmap(result);

        // CENTER shows the 500x500 bitmap unscaled in the middle of the full-size view.
        stickerView.setScaleType(ImageView.ScaleType.CENTER);
        stickerView.setOperationListener(new StickerViews.OperationListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                framelayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerViews v) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // Like the other onEdit handlers, this relies on mCurrentimage having been set
                // when the layer was added.
                mCurrentimage.setInEdit(false);
                mCurrentimage = v;
                mCurrentimage.setInEdit(true);
            }


            @Override
            public void onTop(StickerViews v) {
                int position = mViews.indexOf(v);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        framelayout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Shape-layer overload: clears handles on the selected sticker, text bubble and previous shape
     * layer, then selects this one.
     */
    private void setCurrentEdit(StickerViews stickerView) {

        if (mCurrentView != null) {


            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }

        if (mCurrentimage!= null) {
            mCurrentimage.setInEdit(false);
        }

        mCurrentimage = stickerView;
        mCurrentimage.setInEdit(true);
    }

    /**
     * Refills the shared lower list with OFFLINE_ShapesCOUNT shape thumbnails named from
     * "thumb_shape_", shown in a horizontal row. A tap at position n masks the photo with drawable
     * "shape_n" through addStickerView(int). There is no once-per-opening guard, so each tap swaps
     * the shape.
     */
    private void showshapes() {
        recyclerView1 = findViewById(R.id.recycler_view1);
        images1 = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView1.setLayoutManager(mLayoutManager);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        for (int i = 0; i < AppConstants.OFFLINE_ShapesCOUNT; i++) {
            Image image = new Image();
            image.setSmall("thumb_shape_");
            images1.add(image);
        }
        sticAdapter = new GalleryAdapter(this,images1,screenwidth,"thumb_shape_",AppConstants.OFFLINE_ShapesCOUNT,"smallstickers");
        recyclerView1.setAdapter(sticAdapter);

        LinearLayoutManager horizontalimage = new LinearLayoutManager(Decorate.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(horizontalimage);

        recyclerView1.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(this, recyclerView1, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                int resID = getResources().getIdentifier("shape_"+position , "drawable", getPackageName());
                addStickerView(resID);
            }
            @Override
            public void onLongClick(View view, int position) {
                return;

            }
        }));
    }




    /**
     * Emoji sheet callback; each chosen emoji becomes its own bubble layer.
     */
    @Override
    public void onEmojiClick(String emoji) {
        addBubble(emoji);
    }

    /**
     * Builds an emoji bubble like addBubble, but without the text dialog: its onClick does
     * nothing, and selection goes through setCurrentEditemoji.
     */
    private void addBubble(String emoji) {

        final BubbleTextView emojiTextView = new BubbleTextView(this, emoji);
        emojiTextView.setImageResource(R.mipmap.bubble_7_rb);
        emojiTextView.setOperationListener(new BubbleTextView.OperationListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(emojiTextView);
                framelayout.removeView(emojiTextView);
            }

            @Override
            public void onEdit(BubbleTextView v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // mCurrentemojiTextView is non-null here, because setCurrentEditemoji set it when
                // the first emoji bubble was added.
                mCurrentemojiTextView.setInEdit(false);
                mCurrentemojiTextView = v;
                mCurrentemojiTextView.setInEdit(true);
            }

            @Override
            public void onClick(BubbleTextView v) {

            }

            @Override
            public void onTop(BubbleTextView v) {
                int position = mViews.indexOf(v);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        framelayout.addView(emojiTextView, lp);
        mViews.add(emojiTextView);
        setCurrentEditemoji(emojiTextView);
    }


}

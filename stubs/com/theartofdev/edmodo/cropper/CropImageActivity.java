// Stand-in for Android Image Cropper (not served by any registry here): picks an image, shows it,
// and its one menu action cuts the centred square, scales it to the requested size, makes it an
// oval when asked and returns it as a PNG in the cache folder.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    private Bitmap picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE));
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picked = BitmapFactory.decodeStream(in);
            ImageView view = new ImageView(this);
            view.setImageBitmap(picked);
            setContentView(view);
            invalidateOptionsMenu();
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (picked != null) {
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getIntent().getCharSequenceExtra(CropImage.EXTRA_BUTTON_TITLE))
                    .setIcon(getIntent().getIntExtra(CropImage.EXTRA_BUTTON_ICON, 0))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always cuts the centred square, where the library lets the user move and size the crop
        // window.
        int side = Math.min(picked.getWidth(), picked.getHeight());
        Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
        // Stretches to exactly the requested width and height, where the library by default fits
        // inside them and keeps the aspect ratio.
        Bitmap cropped = Bitmap.createScaledBitmap(square, getIntent().getIntExtra(CropImage.EXTRA_WIDTH, side),
                getIntent().getIntExtra(CropImage.EXTRA_HEIGHT, side), true);
        // Makes the saved image itself oval, which the library does not, as its oval shape is only
        // shown on screen.
        if (getIntent().getBooleanExtra(CropImage.EXTRA_OVAL, false)) {
            Bitmap oval = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(oval).drawOval(new RectF(0, 0, oval.getWidth(), oval.getHeight()), paint);
            cropped = oval;
        }
        try {
            // A new name each time, as an ImageView does not reload a Uri it already shows.
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
        return true;
    }
}

/*
 * Displays the composition bitmap that Decorate left in the Session. On the first creation only,
 * it writes that bitmap to a timestamp-named PNG in a folder named after the app title under the
 * public pictures directory. The text view then shows either the saved path or the error message.
 */
package com.fenberix.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import module.base.ActivityBase;
import module.base.Session;
import module.constants.AppConstants;

/**
 * Shows the composition captured by Decorate and stores it as a PNG in the app's pictures folder.
 */
public class SaveActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A landscape category locks the screen to landscape before the layout is inflated.
        if ("landscape".equals(getIntent().getStringExtra("category"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_save);
        Bitmap composition = Session.getInstance().getsecBitmap();
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(composition);
        // On recreation, for example after rotation, the image is shown again but not saved a
        // second time.
        if (savedInstanceState != null) {
            return;
        }
        TextView savedPath = findViewById(R.id.savedPath);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConstants.APP_TITLE);
        // The millisecond timestamp gives each save its own file name unless two saves happen in
        // the same millisecond.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the result.
            composition.compress(Bitmap.CompressFormat.PNG, 100, out);
            savedPath.setText(file.getAbsolutePath());
        } catch (IOException e) {
            savedPath.setText(e.getMessage());
        }
    }
}

/*
 * Base screen that stores itself in context once onCreate runs, so subclasses' listeners can reach
 * it; context is null before that.
 */
package module.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens. context is the screen itself, for listeners that need one.
 */
public class ActivityBase extends FragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }
}

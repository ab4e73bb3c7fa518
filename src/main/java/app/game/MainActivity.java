/*
 * Hosts the game in a fullscreen, untitled window. It builds the GameView, the inflated layout and
 * the AdMob settings on the UI thread, and exposes asset streams through a static instance.
 * onCreate must run first, because it sets instance, which openAsset dereferences.
 */
package app.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.gf.shoot.R;

import java.io.InputStream;

public class MainActivity extends Activity implements Runnable {
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Strips a leading slash, so "/img/a.png" opens "img/a.png". Returns null for a null name or a
     * failed open, after printing the stack trace; the caller owns and closes the stream.
     */
    public static InputStream openAsset(String s) {
        InputStream is = null;
        if (s != null) {
            String path = s.startsWith("/") ? s.substring(1) : s;
            try {
                is = instance.getAssets().open(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The title feature has to be requested before setContentView, which run calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Because onCreate is already on the UI thread, run executes immediately rather than being
        // queued.
        runOnUiThread(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are left to the system; all other keys are consumed
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void run() {
        View gameView = new GameView(this);
        FrameLayout layout = (FrameLayout) (getLayoutInflater().inflate(R.layout.main, null));
        String publisherId = "YOUR_ADMOB_PUBLISHER_ID";
        // The publisher id is written only when AdManager's current id differs.
        if (!publisherId.equals(AdManager.getPublisherId(this))) {
            AdManager.setPublisherId(publisherId);
            AdManager.setInterstitialPublisherId(publisherId);
        }
        // Adding the game view after inflation stacks it above the layout's ad view. That is why
        // the ad is brought to the front afterwards.
        layout.addView(gameView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT, Gravity.CENTER));
        setContentView(layout);
        ((AdView) layout.findViewById(R.id.ad)).bringToFront();
        // Gives the game view input focus.
        gameView.requestFocus();
    }
}

// Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib), which is not served: a plain
// Activity with the two members that MainActivity calls. The engine itself (GL view, native
// renderer) is not rebuilt here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    /** Immersive full screen through the view's system UI flags. */
    public void hideSystemUI(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Safe from any thread: OK finishes the activity, Cancel closes the dialog. */
    public void showExitDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(Cocos2dxActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }
}

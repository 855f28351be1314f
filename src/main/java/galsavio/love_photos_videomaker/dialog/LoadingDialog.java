/*
 * Wraps a full-screen Dialog showing the metaball layout that the user cannot cancel. show and
 * dismiss act only when the visibility actually changes, so repeated calls are harmless.
 */
package galsavio.love_photos_videomaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import galsavio.love_photos_videomaker.R;

public class LoadingDialog {

    private Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.NewDialog);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.metaball);
        dialog.setCancelable(false);
        // The window's current attributes are copied, then widened to MATCH_PARENT both ways so
        // the dialog covers the whole screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Returns this so a call can be chained, as in new LoadingDialog(context).show().
     */
    public LoadingDialog show() {
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

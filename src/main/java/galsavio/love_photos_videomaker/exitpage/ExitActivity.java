/*
 * Confirmation screen whose result tells the caller whether to exit. Yes finishes with RESULT_OK;
 * No and the back key finish with the default RESULT_CANCELED.
 */
package galsavio.love_photos_videomaker.exitpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import galsavio.love_photos_videomaker.R;

/**
 * Asks whether to leave the app: Yes returns RESULT_OK, No returns to the launcher.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_activity);
        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED and no intent.
                finish();
            }
        });
    }
}

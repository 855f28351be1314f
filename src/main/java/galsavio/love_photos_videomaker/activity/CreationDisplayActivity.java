/*
 * Shows the paths held in CreationLoader.creations as a grid of thumbnails and, on a tap, opens
 * MyShareActivity for that path and waits for a result. The ArrayAdapter keeps a reference to the
 * shared list itself, so removing a path reported as deleted also removes it from
 * CreationLoader.creations and redraws the grid. Nothing here fills the list, so it must already
 * be loaded when this screen opens.
 */
package galsavio.love_photos_videomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.loader.CreationLoader;

import java.io.File;

/**
 * My creations: a grid of the saved pictures and videos that CreationLoader listed. A tap opens
 * the share screen, which may delete the creation.
 */
public class CreationDisplayActivity extends Activity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creation_display);
        GridView grid = (GridView) findViewById(R.id.creation_grid);
        // The resource id 0 is never inflated, because getView is overridden and builds its own
        // ImageView.
        adapter = new ArrayAdapter<String>(this, 0, CreationLoader.creations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(getContext());
                    // Thumbnails are 120 dp tall, e.g. 360 px at density 3.0.
                    int height = (int) (120 * getResources().getDisplayMetrics().density);
                    image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Glide loads the file asynchronously and drops any earlier load still pending on
                // a recycled ImageView, so a thumbnail lands in the right cell.
                Glide.with(CreationDisplayActivity.this).load(new File(getItem(position))).into(image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                intent.putExtra("share_path", path);
                // save_type is 0 for a .png path and 1 for anything else, so an .mp4 gets 1.
                intent.putExtra("save_type", path.endsWith(".png") ? 0 : 1);
                intent.putExtra("isFrom", true);
                // onActivityResult does not check request code 1; any OK result that carries
                // deleted_path is acted on.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the deleted_path extra changes the grid. A cancelled share or a
        // null intent leaves it as it is.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("deleted_path")) {
            // remove drops the first equal path from the shared list and notifies the grid.
            adapter.remove(data.getStringExtra("deleted_path"));
        }
    }
}

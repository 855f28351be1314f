/*
 * Shows every background drawable of ResourceIds.imageIds in a grid and opens GifActivity when one
 * is tapped. The anonymous BaseAdapter reads the array by position, so the grid shows the
 * backgrounds in array order. The click listener sends that same position as the "pos" extra, not
 * the drawable id, so whatever receives it must index the same array to find the background.
 */
package galsavio.love_photos_videomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import galsavio.love_photos_videomaker.activity.GifActivity;

/**
 * The first step of a new creation: pick the editor's background.
 */
public class BackgroundSelection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_selection);
        GridView grid = (GridView) findViewById(R.id.bg_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One cell per background id, so adding an id to ResourceIds.imageIds adds a cell
                // with no change here.
                return ResourceIds.imageIds.length;
            }

            @Override
            public Object getItem(int position) {
                return ResourceIds.imageIds[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is a cell recycled from a row that scrolled away; only its image is
                // swapped, so layout setup runs once per created cell.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(BackgroundSelection.this);
                    // Cells are 160 dp tall, converted to pixels, e.g. 320 px at density 2.0, and
                    // as wide as the column.
                    int height = (int) (160 * getResources().getDisplayMetrics().density);
                    image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                image.setImageResource(ResourceIds.imageIds[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), GifActivity.class);
                // Only the grid position is sent, so reordering imageIds changes which background
                // each position means to the receiver.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
    }
}

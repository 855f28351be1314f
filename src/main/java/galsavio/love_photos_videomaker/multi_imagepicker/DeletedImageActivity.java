/*
 * Walks two public media folders on the main thread during onCreate to build a list of image
 * paths, then shows them as a thumbnail grid. Tapping one asks which crop to use, then returns the
 * chosen path. imagePaths is filled once, before the adapter is set, and both the adapter and the
 * click handler index into it by grid position. The dialog's choice index picks the extra's name
 * from CROP_EXTRAS, so the dialog items and that array must stay in the same order.
 */
package galsavio.love_photos_videomaker.multi_imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import galsavio.love_photos_videomaker.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the jpg and png images under the device's DCIM and Pictures folders. Tapping one asks how
 * to crop it and returns RESULT_OK with "path" and one of the boolean extras manual_crop,
 * shape_crop or normal_crop, which GifActivity reads for request code 5. Back returns nothing.
 */
public class DeletedImageActivity extends Activity {

    /**
     * Indexed by the dialog's which: 0 is manual, 1 is shape, and 2, the rounded-corners item,
     * sends normal_crop.
     */
    private static final String[] CROP_EXTRAS = {"manual_crop", "shape_crop", "normal_crop"};
    private ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker);

        // DCIM is walked first, then Pictures, so DCIM images come before the others in the grid.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        GridView grid = (GridView) findViewById(R.id.image_grid);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCropChoice(imagePaths.get(position));
            }
        });
    }

    // Adds the images in dir and its subfolders, in name order. Hidden folders such as
    // DCIM/.thumbnails are skipped, so each photo shows once.
    private void findImages(File dir) {
        // listFiles returns null for a folder that is missing or can't be read, which ends this
        // branch with nothing added.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Files sort by full path, which within one folder is name order. The sort is
        // case-sensitive, so upper-case names come before lower-case ones.
        Arrays.sort(files);
        for (File file : files) {
            // The name is lower-cased only for the tests, so .JPG and .Png match; the stored path
            // keeps its case.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    // Depth first: a subfolder's images are added before the files that sort after
                    // it in this folder.
                    findImages(file);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }

    private void showCropChoice(final String path) {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"Manual crop", "Shape crop", "Rounded corners"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent data = new Intent();
                                data.putExtra("path", path);
                                // which is the tapped item's index, so exactly one of the three
                                // boolean extras is set to true.
                                data.putExtra(CROP_EXTRAS[which], true);
                                // RESULT_OK is set only here. Dismissing the dialog leaves the
                                // grid open and sets no result.
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        })
                .show();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(DeletedImageActivity.this);
                // Cells are 120 dp tall and as wide as the column.
                int size = (int) (120 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            // centerCrop fills the cell. Glide replaces any load still pending on a recycled view,
            // so a thumbnail never lands in the wrong cell.
            Glide.with(DeletedImageActivity.this).load(new File(imagePaths.get(position)))
                    .centerCrop().into(imageView);
            return imageView;
        }
    }
}

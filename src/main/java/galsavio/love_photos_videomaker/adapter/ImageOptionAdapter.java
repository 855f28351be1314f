/*
 * Binds 64 dp square images from either an array of drawable ids or a list of bitmaps, and turns a
 * tap into a call on the hosting Context. The mode fixed at construction picks which listener
 * interface the context is cast to. The context must therefore implement the interface for that
 * mode, or a tap throws ClassCastException. When the id array is not null it is used for both
 * binding and the item count, and the bitmap list is ignored.
 */
package galsavio.love_photos_videomaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import galsavio.love_photos_videomaker.SelectedColors;

import java.util.List;

/**
 * A strip or grid of images, made from drawable ids or from bitmaps. A tap is handed to the
 * context, by mode: a background to its BgSelectListener, a swatch to its colour or shadow
 * listener.
 */
public class ImageOptionAdapter extends RecyclerView.Adapter<ImageOptionAdapter.Holder> {

    public interface BgSelectListener {
        void onBgSelected(int position, ImageView imageView);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int position, ImageView imageView);
    }

    public interface OnShadowSelectedListener {
        void onShadowSelected(int position, ImageView imageView);
    }

    private final Context context;
    private final int[] resIds;
    private final List<Bitmap> bitmaps;
    private final SelectedColors.TabIds mode;

    /**
     * Either resIds or bitmaps must be non-null; when resIds is null, bitmaps supplies every item.
     */
    public ImageOptionAdapter(Context context, int[] resIds, SelectedColors.TabIds mode, List<Bitmap> bitmaps) {
        this.context = context;
        this.resIds = resIds;
        this.mode = mode;
        this.bitmaps = bitmaps;
    }

    /**
     * Bitmap-only form: passes null ids so that the bitmap list is used.
     */
    public ImageOptionAdapter(Context context, List<Bitmap> bitmaps, SelectedColors.TabIds mode) {
        this(context, null, mode, bitmaps);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are 64 dp square, e.g. 128 px at density 2.0.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (resIds != null) {
            holder.imageView.setImageResource(resIds[position]);
        } else {
            holder.imageView.setImageBitmap(bitmaps.get(position));
        }
        // A new listener is set on each bind and replaces the one left by the previous item shown
        // in this recycled view.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after items move. It is NO_POSITION (-1) for an item that was removed but has
                // not yet been laid out again.
                int position = holder.getAdapterPosition();
                switch (mode) {
                    // The context is cast at each tap, not at construction, so a context of the
                    // wrong type fails only when an item is tapped.
                    case BG:
                        ((BgSelectListener) context).onBgSelected(position, holder.imageView);
                        break;
                    case COLORTAB:
                        ((OnColorSelectedListener) context).onColorSelected(position, holder.imageView);
                        break;
                    case SHADOWTAB:
                        ((OnShadowSelectedListener) context).onShadowSelected(position, holder.imageView);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resIds != null ? resIds.length : bitmaps.size();
    }

    /**
     * Holder keeps the ImageView, which is the whole item view, so binding needs no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        Holder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}

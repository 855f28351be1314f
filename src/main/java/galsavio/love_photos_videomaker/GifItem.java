package galsavio.love_photos_videomaker;

import java.io.Serializable;

/**
 * One sticker of the GIF grid: its icon and the frame drawables the editor steps through. It
 * travels back to the editor in an Intent, hence Serializable.
 */
public class GifItem implements Serializable {

    private int imageId;
    private String name;
    private int[] frameIds;
    /** Path of a GIF file; none of the grid's stickers has one, so they show their icon. */
    private String gifId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getFrameIds() {
        return frameIds;
    }

    public void setFrameIds(int[] frameIds) {
        this.frameIds = frameIds;
    }

    public boolean isGif() {
        return gifId != null;
    }

    public String getGifId() {
        return gifId;
    }
}

package galsavio.love_photos_videomaker;

/**
 * The editor's backgrounds and stickers, in the order their grids show them.
 */
public class ResourceIds {

    public static final int[] imageIds = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};

    public static final int[] stickerIds = {R.drawable.sticker1, R.drawable.sticker2,
            R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6};
}

package galsavio.love_photos_videomaker;

/**
 * ffmpeg arguments for the editor's videos.
 */
public class VideoCommands {

    /**
     * Turns the frames 0.jpg, 1.jpg ... named by framesPattern (a %d pattern) into an H.264 mp4 at
     * 8 frames a second. x264 needs even sides and players want yuv420p, so an odd width or height
     * is rounded down.
     */
    public static String[] buildSlideCommand(int frameCount, String framesPattern, String videoPath,
                                             int width, int height) {
        return new String[]{"-y", "-framerate", "8", "-i", framesPattern,
                "-frames:v", String.valueOf(frameCount),
                "-vf", "scale=" + (width / 2 * 2) + ":" + (height / 2 * 2),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", videoPath};
    }
}

package galsavio.love_photos_videomaker.exitpage;

/**
 * One promoted app of the cached list.
 */
public class AppInfo {

    public String appLink;
    public String appName;
    /** A downloaded copy of the icon; empty when there is none. */
    public String localUrl;
    public String appIcon;
    public String packageName;
    public int version;
}

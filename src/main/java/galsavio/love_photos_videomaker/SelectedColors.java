package galsavio.love_photos_videomaker;

/**
 * Choices shared between the text screen's tabs and the editor.
 */
public class SelectedColors {

    public static int textColor;
    public static int shadowColor;
    /**
     * Set by the editor as it opens the text screen; ShadowFragment clears it and starts from no
     * shadow offset.
     */
    public static boolean resetShadow;

    /**
     * What an ImageOptionAdapter's tap selects: a background, a text colour or a shadow colour.
     */
    public enum TabIds {BG, COLORTAB, SHADOWTAB}
}

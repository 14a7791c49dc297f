/*
 * The three fonts the text styles choose from, the line height all text layout uses, the soft-key
 * labels and the palette that style colours index.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class FontSet
{

    public static Font regular = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font emphasis = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static int lineHeight = regular.getHeight();
    /**
     * {confirm, back}.
     */
    public static String softKeyLabels[] = {
        "\u786e\u5b9a", "\u8fd4\u56de"
    };
    /**
     * Index 0 is never read: style colour 0 means white.
     */
    public static int colors[] = {
        16777215, 16711680, 65280, 16776960, 65535
    };
    public static int anchors[] = {
        20, 17, 24
    };

}

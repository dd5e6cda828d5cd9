/*
 * Maps a 1-based font number to an entry in a name table, either a file name or a display name.
 */
package jp.co.calvirex;

public final class FontLookup {
    /**
     * The loop returns names[f - 1]. For example f = 1 gives names[0]. A number of 0 or less, or
     * one past the end of the table, returns an empty string.
     */
    public static String fontFileName(int f) {
        String[] _names = FontFileNames.names;
        int index = f - 1;
        for (int i = 0; i < _names.length; i++) {
            if (i == index) {
                return _names[i];
            }
        }
        return "";
    }

    public static String fontDisplayName(int f) {
        String[] _names = FontDisplayNames.names;
        int index = f - 1;
        for (int i = 0; i < _names.length; i++) {
            if (i == index) {
                return _names[i];
            }
        }
        return "";
    }
}

/*
 * Sixteen font file names, index 0 for button 1; FontDownloader appends the chosen one to the
 * server address, saves the file under the same name, and uses this array's length to bound its
 * lookup.
 */
package jp.co.calvirex;

// フォントのファイル名（ボタン1〜16の順）
public final class FontFileNames {
	public static final String[] names = { "azuki.ttf", "cinecaption.ttf", "huifont.ttf", "makibafont.ttf",
			"mikachan.ttf", "love.ttf", "naguri.ttf", "fivefoldornamentsetc.ttf", "mttare.ttf", "hannari.ttf",
			"fontoponihongo.ttf", "sexyrexysmitten.ttf", "abccamerafont.ttf", "eestar.ttf", "kaomoji.ttf",
			"ohisamafont.ttf" };
}

/*
 * Sixteen display names, index 0 for button 1, kept in the same order as FontFileNames.names.
 */
package jp.co.calvirex;

// フォントの表示名（ボタン1〜16の順）
final class FontDisplayNames {
	static final String[] names = { "Azuki", "Cinecaption", "Hui", "Makiba", "Mikachan", "Love", "Naguri",
			"Fivefold", "Mttare", "Hannari", "Fontoponihongo", "Sexyrexysmitten", "Abccamera", "Eestar", "Kaomoji",
			"Ohisama" };
}

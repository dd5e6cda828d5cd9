/*
 * One-method callback through which a dialog hands back the integer value the user picked.
 */
package jp.co.calvirex;

// OptionDialogで選ばれた値を受け取る
interface ColorSelectCallback {
	void onColorSelected(int value);
}

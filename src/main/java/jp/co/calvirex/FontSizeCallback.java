package jp.co.calvirex;

// OptionDialogで選ばれた値を受け取る
interface FontSizeCallback {
	void onSizeSelected(int value);
}

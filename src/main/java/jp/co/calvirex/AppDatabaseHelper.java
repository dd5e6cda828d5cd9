/*
 * Opens the SQLite file calvirex.db at schema version 12. On first creation it builds a line table
 * and seeds it with six presets.
 */
package jp.co.calvirex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
	public AppDatabaseHelper(Context context) {
		super(context, "calvirex.db", null, 12);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// 線のプリセット：画像、線の色、縁の色
		db.execSQL("CREATE TABLE line (item_id INTEGER, color INTEGER, background_color INTEGER)");
		// Each preset row is {drawable resource id, ARGB line color, ARGB edge color}, and rows
		// are inserted in this array order.
		int[][] presets = { { R.drawable.line_001, 0xffcc0099, 0xffcc0099 }, { R.drawable.line_002, 0xff0066cc, 0xffffffff },
				{ R.drawable.line_003, 0xffffcc00, 0xff000000 }, { R.drawable.line_004, 0xff009933, 0xffffffff },
				{ R.drawable.line_005, 0xffffffff, 0xff000000 }, { R.drawable.line_006, 0xff000000, 0xffffffff } };
		for (int[] preset : presets) {
			// Values go in as bound arguments, so each int lands in its matching column.
			db.execSQL("INSERT INTO line (item_id, color, background_color) VALUES (?, ?, ?)",
					new Object[] { preset[0], preset[1], preset[2] });
		}
	}

	/**
	 * Upgrades do nothing, so raising the version keeps the existing table and rows unchanged.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

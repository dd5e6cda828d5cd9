/*
 * Activity for editing line settings. It loads the current color, background color, width and
 * drawable from the layers application object and previews them in a settingLineSampleView. Saved
 * presets from the database table "line" are listed in a grid, and a seek bar adjusts the width.
 * Apply and back buttons get their own listeners, and onDestroy closes the database objects and
 * releases the static sample view.
 */
package jp.co.calvirex;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;

public class settingLine extends mainActivity
{
    static settingLineSampleView sampleView;
    int lineDrawable;
    int color;
    int backgroundColor;
    int lineWidth;
    public int[][] colors;
    public SQLiteDatabase database;
    Cursor cursor;
    AppDatabaseHelper dbHelper;
    layers app;
	
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_line);
		AppSetup.initialize(this);
		sampleView = (settingLineSampleView)findViewById(R.id.pdCanvas);
        app = (layers)getApplication();
        // Indices 0 to 3 hold color, background color, width and drawable, so the returned array
        // needs at least four entries.
        int[] lineColors = app.getLineSettings();
		
		color = lineColors[0];
		backgroundColor = lineColors[1];
		lineWidth = lineColors[2];
		lineDrawable = lineColors[3];
		// Passing false only stores the values; nothing is drawn yet because the view has no real
		// size until onSizeChanged calls redraw.
		refreshSample(false);

        //ラインのプリセット登録情報
        dbHelper = new AppDatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        cursor = database.query("line",new String[]{"item_id","color","background_color"},null,null,null,null,null);
        // With no preset rows the grid gets no adapter or click listener, and colors stays null.
        if (cursor.getCount() != 0)
        {
            // Each row keeps color, background color and item_id in that order, so colors[g][2]
            // repeats line_presets[g].
            colors = new int[cursor.getCount()][3];
            int[] line_presets = new int[cursor.getCount()];
            cursor.moveToFirst();
            for (int g = 0; g < cursor.getCount(); g++)
            {
                line_presets[g] = cursor.getInt(0);
                colors[g][0] = cursor.getInt(1);
                colors[g][1] = cursor.getInt(2);
                colors[g][2] = cursor.getInt(0);
                cursor.moveToNext();
            }
            //GridViewの使用方法
            GridView gridView = (GridView) findViewById(R.id.gridview);
            gridView.setAdapter(new LineAdapter(this,line_presets));
            gridView.setOnItemClickListener(new LinePresetClickListener(this));
        }

        //線幅調節ツール
        SeekBar seekBar = (SeekBar)findViewById(R.id.seekBar1);
        // The width can range from 0 to 25, and the seek bar starts at the stored width.
        seekBar.setMax(25);
        seekBar.setProgress(lineWidth);
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new LineSeekBarListener(this));
		
		
		Button btn1 = (Button)findViewById(R.id.button1);
    	btn1.setOnClickListener(new ApplyLineListener(this));
    	Button btn2 = (Button)findViewById(R.id.backButton);
    	btn2.setOnClickListener(new CancelLineListener(this));
    }
	
	final void refreshSample(boolean result) {
		sampleView.setLine(color, backgroundColor, lineWidth, result);
	}
	
	public final void returnToCanvas(boolean result)
    {
    	// CLEAR_TOP brings an existing Canvas activity to the front and closes the activities
    	// above it, instead of stacking a new Canvas.
    	Intent intent = new Intent(this,Canvas.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (result)
        	app.setPageType(3);		
    	startActivity(intent);			
    	finish();
    }

    public void onDestroy()
    {
        super.onDestroy();
        app = null;
        if (dbHelper != null)
        {
            dbHelper.close();
            dbHelper = null;
        }
        if (database != null)
        {
            database.close();
            database = null;
        }
        if (cursor != null)
        {
            cursor.close();
            cursor = null;
        }
        colors = null;
        // sampleView is static, so it is released and cleared here to keep the destroyed
        // activity's view from outliving it.
        if (sampleView != null)
        	sampleView.release();
        sampleView = null;
        cleanupView(findViewById(R.id.relativeLayout1));
    }

}

/*
 * Runs the font settings screen: it reads the saved text color, size, outline style, orientation
 * and font index from the application object, builds two preview views, and wires a click listener
 * to each font, outline, orientation and panel button. Choosing a font goes through selectFont. If
 * the font is stored locally it switches both previews at once. Otherwise it shows a spinner panel
 * over mainLayout, asks FontDownloader for the font and starts a PollingRunnable thread. The
 * fontIndex field holds the current choice, and the update*Buttons helpers only swap button
 * backgrounds so that choice shows its highlighted drawable.
 */
package jp.co.calvirex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

public class settingFont extends mainActivity {
	/**
	 * Passed to Paint.setTextSize in the previews, so it is in pixels; the seek bar is given a
	 * 0–150 range starting from this value.
	 */
	int textSize;
	int textColor;
	/**
	 * Outline style index shared with settingFontSampleView: 0 draws a black outline, 1 a white
	 * outline, and any other value no outline; updateEdgeButtons highlights a button for 0, 1 or
	 * 2.
	 */
	int textStyle;
	int lastEdgeStyle;
	boolean horizontalMode = true;
	EditText inputText;
	Button azukiButton, cineButton, makibaButton, mikaButton,loveButton, huiButton, naguriButton, abccameraButton, mttareButton, sexyrexysmittenButton, eestarButton, kaomojiButton, ohisamaButton;
	Button edgeButton, edgeBlackButton, edgeWhiteButton;
	layers application;
	RelativeLayout layout1, layout2, layout3;
	Button horizontalButton;
	Button verticalButton;
	settingFontSampleView sampleView;
	Button hannariButton;
	Button fivefoldButton;
	Button fontoponihongoButton;
	String fontDir;
	Display display ;
	int displayWidth;
	int displayHeight;
	DisplayMetrics displayMetrics;
	settingFontSampleHiddenView hiddenSampleView;
	Handler handler = new Handler();

	String appPackage;
	/**
	 * Changes only when selectFont loads a local file, so while a download is in progress it still
	 * names the previous font.
	 */
	int fontIndex;
	FontLookup fontNames= new FontLookup();
	FontDownloadPanel loadingIndicator;
	/**
	 * Font index requested on the download path of selectFont, kept apart from fontIndex until
	 * that font is in use.
	 */
	int pendingFontIndex;

	boolean pendingHorizontal = true;
	RelativeLayout mainLayout;

	FontDownloader fontDownloader;
	boolean fontLoaded;
	/**
	 * The order of the steps here matters. selectFont needs sampleView, hiddenSampleView,
	 * mainLayout and fontDownloader already assigned, and updateFontButtons and updateEdgeButtons
	 * need their buttons found first. horizontalButton and verticalButton are assigned only inside
	 * updateOrientationButtons, so that call must come before their listeners are attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(jp.co.calvirex.R.layout.setting_font);
		AppSetup.initialize(this);
		
		//レイヤーから設定読み取り
		application=(layers) getApplication();
		textColor  = application.getTextColor();
		textSize  = application.getTextSize();
		textStyle = application.getTextStyle();
		horizontalMode = application.isHorizontal();
		
		appPackage = application.getPackageName();
		
		//広いデバイス座標系の取得
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
	    display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		//top layout height: display height minus 90dp
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float sampleHeightDp = 90.0f;
		// Converts 90dp to pixels for the top layout height; at density 2.0 this is 180px, so a
		// 1280px-tall display gives the top layout 1100px.
		int sampleHeightPx = (int)(sampleHeightDp * displayMetrics.density);

		RelativeLayout topLayout=(RelativeLayout) findViewById(jp.co.calvirex.R.id.RelativeLayout_top);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth,displayHeight-sampleHeightPx));

		//サンプルCanvasの作成
		sampleView = (settingFontSampleView)findViewById(jp.co.calvirex.R.id.pdCanvas);
		sampleView.setTextSize(textSize);
		
		hiddenSampleView = (settingFontSampleHiddenView)findViewById(jp.co.calvirex.R.id.pdCanvasHiddenImage);
		hiddenSampleView.setHorizontal(horizontalMode);
		
		layout1 = (RelativeLayout)findViewById(jp.co.calvirex.R.id.relativeLayout1);
		layout2 = (RelativeLayout)findViewById(jp.co.calvirex.R.id.relativeLayout2);
		layout3 = (RelativeLayout)findViewById(jp.co.calvirex.R.id.relativeLayout3);

		// Only layout1 is visible when the screen opens.
		layout2.setVisibility(View.INVISIBLE);
		layout3.setVisibility(View.INVISIBLE);
		
		fontIndex = application.getFontIndex();
		// Directory for downloaded font files; selectFont recomputes it on every call.
		fontDir = AppStorage.getStorageDir("yurumojifonts", "");
		mainLayout=(RelativeLayout)findViewById(jp.co.calvirex.R.id.relativeLayout_main);
		fontDownloader = new FontDownloader();

		// Loads the saved font into both previews, or starts its download when it is not available
		// locally.
		selectFont(fontIndex);
		
		sampleView.setColor(textColor);
		sampleView.setStyle(textStyle);
		// Loads the hidden view's typeface for fontIndex, which is still the saved index even when
		// selectFont took the download path; a failed load only returns false, and the result is
		// ignored.
		hiddenSampleView.loadTypeface(fontDir + "/" + fontNames.fontFileName(fontIndex));
		
		SeekBar seekBar = (SeekBar)findViewById(jp.co.calvirex.R.id.seekBar1);
		// Size range 0–150, with the thumb starting at the stored text size.
		seekBar.setMax(150);	
		seekBar.setProgress(textSize);
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setOnSeekBarChangeListener(new FontSeekListener(this));

		final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputText = (EditText)findViewById(jp.co.calvirex.R.id.editText1);
		inputText.setOnKeyListener(new KeyListener(this,inputMethodManager));

		azukiButton = (Button) findViewById(jp.co.calvirex.R.id.fontAzuki)	;			 
		cineButton = (Button) findViewById(jp.co.calvirex.R.id.fontCine);
		huiButton = (Button) findViewById(jp.co.calvirex.R.id.fontHui)	;
		makibaButton = (Button) findViewById(jp.co.calvirex.R.id.fontMakiba)	;
		mikaButton = (Button) findViewById(jp.co.calvirex.R.id.fontMika)	;
		loveButton= (Button) findViewById(jp.co.calvirex.R.id.fontLove)	;
		naguriButton = (Button) findViewById(jp.co.calvirex.R.id.fontNaguri)	;
		 
		fivefoldButton = (Button) findViewById(jp.co.calvirex.R.id.fontFivefold)	;
		mttareButton = (Button) findViewById(jp.co.calvirex.R.id.fontMttare)	;
		hannariButton = (Button) findViewById(jp.co.calvirex.R.id.fontHannari)	;
		fontoponihongoButton = (Button) findViewById(jp.co.calvirex.R.id.fontFontoponihongo)	;
		sexyrexysmittenButton = (Button) findViewById(jp.co.calvirex.R.id.fontSexyrexysmitten)	;
		abccameraButton = (Button) findViewById(jp.co.calvirex.R.id.fontAbccamera)	;
		eestarButton = (Button) findViewById(jp.co.calvirex.R.id.fontEestar)	;
		kaomojiButton = (Button) findViewById(jp.co.calvirex.R.id.fontKaomoji)	;
		ohisamaButton = (Button) findViewById(jp.co.calvirex.R.id.fontOhisama)	;
		
		
		// Highlights the saved font, so all sixteen font buttons above must be found first.
		updateFontButtons(fontIndex);
		
	    edgeButton=(Button)findViewById(jp.co.calvirex.R.id.edge);
		edgeBlackButton=(Button)findViewById(jp.co.calvirex.R.id.edgeblack);
		edgeWhiteButton=(Button)findViewById(jp.co.calvirex.R.id.edgewhite);
		
		// Both start from the stored style.
		lastEdgeStyle = textStyle;
		updateEdgeButtons(textStyle);
		
		// Also assigns horizontalButton and verticalButton, whose listeners are set near the end
		// of onCreate.
		updateOrientationButtons(horizontalMode);

		edgeButton.setOnClickListener(new EdgeClickListener(this));
		edgeBlackButton.setOnClickListener(new EdgeBlackClickListener(this));
		edgeWhiteButton.setOnClickListener(new EdgeWhiteClickListener(this));
		
		((Button)findViewById(jp.co.calvirex.R.id.button01)).setOnClickListener(new ApplyStyleListener(this));
		
		((Button)findViewById(jp.co.calvirex.R.id.button02)).setOnClickListener(new RestoreStyleListener(this));

		azukiButton.setOnClickListener(new AzukiClickListener(this));

		cineButton.setOnClickListener(new CineClickListener(this));

		makibaButton.setOnClickListener(new MakibaClickListener(this));
		
		mikaButton.setOnClickListener(new MikaClickListener(this));
		
		huiButton.setOnClickListener(new HuiClickListener(this));
		 
		loveButton.setOnClickListener(new LoveClickListener(this));
		
		naguriButton.setOnClickListener(new NaguriClickListener(this));
		
		fivefoldButton.setOnClickListener(new FivefoldClickListener(this));
		
		mttareButton.setOnClickListener(new MttareClickListener(this));
		
		hannariButton.setOnClickListener(new HannariClickListener(this));
		
		fontoponihongoButton.setOnClickListener(new FontoponihongoClickListener(this));
		
		sexyrexysmittenButton.setOnClickListener(new SexyrexysmittenClickListener(this));
		
		abccameraButton.setOnClickListener(new AbccameraClickListener(this));

		eestarButton.setOnClickListener(new EestarClickListener(this));
		
		kaomojiButton.setOnClickListener(new KaomojiClickListener(this));

		ohisamaButton.setOnClickListener(new OhisamaClickListener(this));
		
		final OptionDialog dlg = new OptionDialog(this, new ColorSelectListener(this));
		final Button btn = (Button)findViewById(jp.co.calvirex.R.id.button3);
		btn.setOnClickListener(new ShowOptionDialogListener(this, dlg));

		((Button)findViewById(jp.co.calvirex.R.id.button4)).setOnClickListener(new ShowPanelBListener(this));
		
		((Button)findViewById(jp.co.calvirex.R.id.button1)).setOnClickListener(new SaveFontListener(this)); 

		((Button)findViewById(jp.co.calvirex.R.id.tateyoko)).setOnClickListener(new ShowPanelCListener(this));

		((Button)findViewById(jp.co.calvirex.R.id.button03)).setOnClickListener(new ShowPanelAListener(this));


		((Button)findViewById(jp.co.calvirex.R.id.button04)).setOnClickListener(new ShowPanelAKeepListener(this));

		horizontalButton.setOnClickListener(new HorizontalClickListener(this));

		verticalButton.setOnClickListener(new VerticalClickListener(this));
	
		((Button)findViewById(jp.co.calvirex.R.id.button2)).setOnClickListener(new ClearTextListener(this));
	}

	/**
	 * Static and taking the activity so other classes can call it after a failed download; it
	 * re-highlights fontIndex, which the download path never changed, so the buttons again show
	 * the font still in use.
	 */
	static void showDownloadFailedToast(settingFont font) {
		Toast.makeText(font,
				"フォントのダウンロードに失敗しました。電波のよいところでもう一度やりなおしてください",
				Toast.LENGTH_LONG).show();
		font.updateFontButtons(font.fontIndex);
	}

	/**
	 * A font counts as local only when three checks pass: the preference keyed by its file name is
	 * true, the file exists, and sampleView loads it. Then both previews switch, fontIndex updates
	 * and the preview is redrawn. A false check or any exception falls through to the download
	 * path. For example, if the preference for a font's file is false, the method downloads it
	 * even when the file is already on disk.
	 */
	public final void selectFont(int which) {
		fontDir = AppStorage.getStorageDir("yurumojifonts", "");
		// The preference key is the font's file name from FontLookup, and the default is false.
		SharedPreferences prefs = getSharedPreferences("calvirex", MODE_PRIVATE);
		if(prefs.getBoolean(fontNames.fontFileName(which), false)){
			try{
				if(AppStorage.exists(fontDir + "/" + fontNames.fontFileName(which))){
					if(sampleView.loadTypeface(fontDir + fontNames.fontFileName(which))){
						hiddenSampleView.loadTypeface(fontDir + fontNames.fontFileName(which));
						fontIndex = which;
						sampleView.renderSample();
						return;
					}
				}
			}catch(Exception e){
				// fall through and download the font
			}
		}
		pendingFontIndex = which;
		// A new panel is created on each call, and stopDownloadIndicator removes only the one this
		// field holds at that moment.
		loadingIndicator = new FontDownloadPanel(getApplicationContext());
		mainLayout.addView(loadingIndicator.createView(getApplicationContext()));
		loadingIndicator.spinner.start();

		fontDownloader.reset();
		// The download is requested by the font's display name, not its file name, along with the
		// application's package name.
		fontDownloader.download(fontNames.fontDisplayName(pendingFontIndex), appPackage);

		// PollingRunnable runs on its own thread with a reference to this activity.
		new Thread(new PollingRunnable(this)).start();
	}

	/**
	 * Dereferences loadingIndicator, so it is only valid after selectFont has taken the download
	 * path at least once; it clears the downloader's downloading flag, stops the spinner and takes
	 * the panel off mainLayout.
	 */
	static void stopDownloadIndicator(settingFont font) {
		font.fontDownloader.downloading = false;
		font.loadingIndicator.spinner.stop();
		font.mainLayout.removeView(font.loadingIndicator.view);
	}

	/**
	 * Looks up both orientation buttons on every call and resets both backgrounds before
	 * highlighting one, so exactly one of them shows as selected: yoko2 for true, tate2 for false.
	 */
	public final void updateOrientationButtons(boolean mode){
		horizontalButton = (Button)findViewById(jp.co.calvirex.R.id.horizontally);
		verticalButton = (Button)findViewById(jp.co.calvirex.R.id.vertical);
		
		horizontalButton.setBackgroundResource(jp.co.calvirex.R.drawable.yoko);
		verticalButton.setBackgroundResource(jp.co.calvirex.R.drawable.tate);
		
		if(mode == true){
			horizontalButton.setBackgroundResource(jp.co.calvirex.R.drawable.yoko2);
		}else{
			verticalButton.setBackgroundResource(jp.co.calvirex.R.drawable.tate2);
		}
	}

	/**
	 * Uses textStyle values: 0 highlights the black-outline button, 1 the white-outline button and
	 * 2 the plain edge button; any other value leaves all three plain.
	 */
	public final void updateEdgeButtons(int index){
		edgeButton.setBackgroundResource(jp.co.calvirex.R.drawable.edge);
		edgeBlackButton.setBackgroundResource(jp.co.calvirex.R.drawable.edgeblack);
		edgeWhiteButton.setBackgroundResource(jp.co.calvirex.R.drawable.edgewhite);

		switch(index){
			case 0:
				edgeBlackButton.setBackgroundResource(jp.co.calvirex.R.drawable.edgeblack2);
				break;
			case 1:
				edgeWhiteButton.setBackgroundResource(jp.co.calvirex.R.drawable.edgewhite2);
				break;
			case 2:
				edgeButton.setBackgroundResource(jp.co.calvirex.R.drawable.edge2);
				break;
		}
	}

	/**
	 * Every button is reset first; indices 1 to 16 each then highlight one font button, while 0 or
	 * any value outside that range leaves all of them plain.
	 */
	public final void updateFontButtons(int index){
		azukiButton.setBackgroundResource(jp.co.calvirex.R.drawable.azuki);
		cineButton.setBackgroundResource(jp.co.calvirex.R.drawable.cinecaption);
		huiButton.setBackgroundResource(jp.co.calvirex.R.drawable.huifont);
		makibaButton.setBackgroundResource(jp.co.calvirex.R.drawable.makibafont);
		mikaButton.setBackgroundResource(jp.co.calvirex.R.drawable.mikachan);
		loveButton.setBackgroundResource(jp.co.calvirex.R.drawable.love);
		naguriButton.setBackgroundResource(jp.co.calvirex.R.drawable.naguri);
		
		fivefoldButton.setBackgroundResource(jp.co.calvirex.R.drawable.fivefoldornamentsetc);
		mttareButton.setBackgroundResource(jp.co.calvirex.R.drawable.mttare);
		hannariButton.setBackgroundResource(jp.co.calvirex.R.drawable.hannari);
		fontoponihongoButton.setBackgroundResource(jp.co.calvirex.R.drawable.fontoponihongo);
		sexyrexysmittenButton.setBackgroundResource(jp.co.calvirex.R.drawable.sexyrexysmitten);
		abccameraButton.setBackgroundResource(jp.co.calvirex.R.drawable.abccamerafont);
		eestarButton.setBackgroundResource(jp.co.calvirex.R.drawable.eestar);
		kaomojiButton.setBackgroundResource(jp.co.calvirex.R.drawable.kaomoji);
		ohisamaButton.setBackgroundResource(jp.co.calvirex.R.drawable.ohisamafont);
		
		if(index == 1){
			azukiButton.setBackgroundResource(jp.co.calvirex.R.drawable.azuki2);
		}else if(index == 2){
			cineButton.setBackgroundResource(jp.co.calvirex.R.drawable.cinecaption2);
		}else if(index == 3){
			huiButton.setBackgroundResource(jp.co.calvirex.R.drawable.huifont2);
		}else if(index == 4){
			makibaButton.setBackgroundResource(jp.co.calvirex.R.drawable.makibafont2);
		}else if(index == 5){
			mikaButton.setBackgroundResource(jp.co.calvirex.R.drawable.mikachan2);
		}else if(index == 6){
			loveButton.setBackgroundResource(jp.co.calvirex.R.drawable.love2);
		}else if(index == 7){
			naguriButton.setBackgroundResource(jp.co.calvirex.R.drawable.naguri2);
		}else if(index == 8){
			fivefoldButton.setBackgroundResource(jp.co.calvirex.R.drawable.fivefoldornamentsetc2);
		}else if(index == 9){
			mttareButton.setBackgroundResource(jp.co.calvirex.R.drawable.mttare2);
		}else if(index == 10){
			hannariButton.setBackgroundResource(jp.co.calvirex.R.drawable.hannari2);
		}else if(index == 11){
			fontoponihongoButton.setBackgroundResource(jp.co.calvirex.R.drawable.fontoponihongo2);
		}else if(index == 12){
			sexyrexysmittenButton.setBackgroundResource(jp.co.calvirex.R.drawable.sexyrexysmitten2);
		}else if(index == 13){
			abccameraButton.setBackgroundResource(jp.co.calvirex.R.drawable.abccamerafont2);
		}else if(index == 14){
			eestarButton.setBackgroundResource(jp.co.calvirex.R.drawable.eestar2);
		}else if(index == 15){
			kaomojiButton.setBackgroundResource(jp.co.calvirex.R.drawable.kaomoji2);
		}else if(index == 16){
			ohisamaButton.setBackgroundResource(jp.co.calvirex.R.drawable.ohisamafont2);
		}
	}

	/**
	 * Releases resources when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleanup view hierarchy
		cleanupView(findViewById(jp.co.calvirex.R.id.relativeLayout1));

		// Release custom views
		if (hiddenSampleView != null) {
			// release recycles the view's bitmap and drops its references; the null checks plus
			// nulling the field afterwards mean each view is released at most once.
			hiddenSampleView.release();
			hiddenSampleView = null;
		}

		if (sampleView != null) {
			sampleView.release();
			sampleView = null;
		}

		// Clear activity-specific references
		application = null;
		fontDir = null;
		display = null;
		displayMetrics = null;
		layout1 = null;
		layout2 = null;
		layout3 = null;
		appPackage = null;
		fontNames = null;
		loadingIndicator = null;
		fontDownloader = null;

		// Clear button references
		azukiButton = null;
		cineButton = null;
		makibaButton = null;
		mikaButton = null;
		loveButton = null;
		naguriButton = null;
		abccameraButton = null;
		edgeButton = null;
		edgeBlackButton = null;
		edgeWhiteButton = null;
		horizontalButton = null;
		verticalButton = null;
		fivefoldButton = null;
		mttareButton = null;
		hannariButton = null;
		fontoponihongoButton = null;
		sexyrexysmittenButton = null;
		eestarButton = null;
		kaomojiButton = null;
		ohisamaButton = null;

		System.gc();
	}

	/**
	 * Sets page type 2 on the application before leaving. FLAG_ACTIVITY_CLEAR_TOP reuses an
	 * existing Canvas activity in the task and clears the activities above it, and finish closes
	 * this screen so it is not left behind.
	 */
	public final void openCanvas(){
		Intent intent= new Intent(this,Canvas.class);
		application.setPageType(2);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		finish();
	}
}

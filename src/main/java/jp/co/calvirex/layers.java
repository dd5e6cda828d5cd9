/*
 * Holds the editor's shared state in static fields: tool and mode settings, line and text
 * settings, the source image, and lists of slots, strokes and matrices. A slot is an entry
 * {slotId, entryId} in slots, with its type and size kept in slotData under the slot id and the id
 * listed in slotIds. saveBitmap writes a PNG to app storage and then registers a slot through
 * addSlot and addSlotEntry. hitTestStroke checks a touch against one stored stroke, and resetState
 * empties the collections, wipes the storage directory and restores most defaults. lastIndex,
 * hitWidth and hitHeight are instance fields, so resetState, saveBitmap and hitTestStroke need the
 * Application instance.
 */
package jp.co.calvirex;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class layers extends Application {
	
	private static Uri imageUri = null;
	private static String imagePath = null;
	
	static boolean dirty = false;
	static boolean processing = false;

	/**
	 * Each element is an int[2] {slotId, entryId}; getSlot, removeSlot and removeSlotEntry take a
	 * position in this list, not a slot id.
	 */
	static ArrayList slots = new ArrayList();
    /**
     * Maps a boxed slot id to int[4] {type, width, height, 0}; index 3 is never set here.
     */
    static HashMap slotData = new HashMap();
    /**
     * Slot ids in the order they were registered; entries added with flag false get no id here.
     */
    static ArrayList slotIds = new ArrayList();
    
    /**
     * Starts at -1 so the first addSlot produces slot id 0.
     */
    static int lastSlotId = -1;
    /**
     * nextId increments before returning, so the first id handed out is 1.
     */
    static int idCounter = 0;

    /**
     * Each element is a float[18] copied in by addStroke.
     */
    static ArrayList strokes = new ArrayList();

    /**
     * matrices and matrixHistory are filled by separate add calls, but removeMatrixAt removes the
     * same position from both, so callers must keep them aligned.
     */
    static ArrayList matrices = new ArrayList();
    static ArrayList matrixHistory = new ArrayList();
	static int currentTool = 0;
	/**
	 * Set to 1 at the start of each hitTestStroke on a non-empty stroke list and to 2 on a handle
	 * hit; isHit reports the 2.
	 */
	static int hitState = 1;
	static Matrix matrixTransform = null;
	/**
	 * Starts as an empty Matrix, but resetState leaves it null.
	 */
	static Matrix matrixPrev = new Matrix();
	static String selectedMode = "NONE";
	static int editMode = 1;	
	static int tool = 4;	
    static int pageType = 99;
    static int lineDrawable = R.drawable.line_001;
    static int lineColor = -3407719;
    static int lineBackgroundColor = -3407719;
    static int lineWidth = 6;
    static int textColor = -3407719;
    static int textSize = 75;
    /**
     * setTextSettings stores the caller's array itself, so later changes to that array show
     * through getTextMetrics.
     */
    static int[] textMetrics = new int[3];
    static int fontIndex = 1;
	static int textStyle = 0;
	static boolean horizontal = true;
	static boolean finished = false;	
	static int sequence = 0;
	/**
	 * setTransformValues copies into this array in place, so a reference from getTransformValues
	 * stays current until resetState swaps in a new array.
	 */
	static float[] transformValues = new float[18];
	static boolean ready = false;
	
	int lastIndex = 0;
	/**
	 * Half-width and half-height of the square around a handle point in hitTestStroke: 24 gives a
	 * 48×48 box.
	 */
	int hitWidth = 24;
	int hitHeight = 24;
	
	/**
	 * Returned by getPackageName and used as the key for every storage path below.
	 */
	static String appPackage = "jp.co.calvirex";

	@Override
	public String getPackageName() {
		return appPackage;
	}
	
	public static boolean isHorizontal() {
		return horizontal;
	}
	
	public static void setHorizontal(boolean value) {
		horizontal = value;
	}
	
	static boolean recording = false;

	public static void stopRecording() {
		recording = false;
	}

	public static boolean isRecording() {
		return recording;
	}

	public static void startRecording() {
		recording = true;
	}
	
	public static int getTextStyle() {
		return textStyle;
	}
	
	public static void setTextStyle(int value) {
		textStyle = value;
	}
	
	static String text;
	
	public static void setTextSettings(String text, int textColor, int textSize, int[] textMetrics) {
		layers.text = text;
		layers.textColor = textColor;
		layers.textSize = textSize;
		layers.textMetrics = textMetrics;
	}
	
	public static int getFontIndex() {
		return fontIndex;
	}
	
	public static int[] getTextMetrics() {
		return textMetrics;
	}
	
	public static int getTextSize() {
		return textSize;
	}
	
	public static int getTextColor() {
		return textColor;
	}
	
	public static String getText() {
		return text;
	}
	
	public static void setFontIndex(int value) {
		fontIndex = value;
	}
	
	public static void setText(String value) {
		text = value;
	}
	
	public static void setLineSettings(int drawable, int color, int backgroundColor, int width) {
		lineDrawable = drawable;
		lineColor = color;
		lineBackgroundColor = backgroundColor;
		lineWidth = width;
	}
	
	/**
	 * The order here (color, background, width, drawable) differs from setLineSettings' parameter
	 * order, which puts drawable first.
	 */
	public static int[] getLineSettings() {
		return new int[] { lineColor, lineBackgroundColor, lineWidth, lineDrawable };
	}
	
	public static int getPageType() {
		return pageType;
	}
	
	public static void setPageType(int value) {
		pageType = value;
	}
	
	public static boolean isProcessing() {
		return processing;
	}
	
	public static void stopProcessing() {
		processing = false;
	}
	
	public static void startProcessing() {
		processing = true;
	}
	
	public static void markFinished() {
		finished = true;
	}

	static float scale;
	
	public static void setScale(float value) {
		scale = value;
	}
	
	public static void markDirty() {
		dirty = true;
	}

	public static boolean isDirty() {
		return dirty;
	}
	
	public static void clearImagePath() {
		imagePath = null;
	}
	
	public static String getImagePath() {
		return imagePath;
	}

	public static void setImagePath(String path) {
		imagePath = path;
	}
	
	public static void setImageUri(Uri uri) {
		imageUri = uri;
	}
	
	public static Uri getImageUri() {
		return imageUri;
	}

	public static boolean isHit() {
		return hitState == 2;
	}

	/**
	 * Slot collections are replaced, the storage directory is cleared, then every collection is
	 * rebuilt. Line and text settings, horizontal, dirty, processing and scale keep their values,
	 * and finished is set back to false.
	 */
	public final void resetState() {
		slots = new ArrayList();
		slotIds = new ArrayList();
		slotData = new HashMap();
		clearStorage();
		slots = new ArrayList();
		slotData = new HashMap();
		slotIds = new ArrayList();
		strokes = new ArrayList();
		matrices = new ArrayList();
		matrixHistory = new ArrayList();
		pageType = 99;
		fontIndex = 1;
		currentTool = 0;
		matrixTransform = null;
		matrixPrev = null;
		selectedMode = "NONE";
		editMode = 1;
		tool = 4;
		lastIndex = 0;
		imageUri = null;
		imagePath = null;
		idCounter = 0;
		lastSlotId = -1;
		sequence = 0;
		finished = false;
		transformValues = new float[18];
		recording = false;
	}

	public static int getTool() {
		return tool;
	}
	
	public static void setTool(int value) {
		tool = value;
	}

	public static String getSelectedMode() {
		return selectedMode;
	}

	public static void setSelectedMode(String mode) {
		selectedMode = mode;
	}

	public static int getEditMode() {
		return editMode;
	}

	public static void setEditMode(int value) {
		editMode = value;		
	}

	public static void setMatrixPrev(Matrix value) {
		matrixPrev = value;
	}

	public static void setMatrixTransform(Matrix value) {
		matrixTransform = value;		
	}

	public static Matrix getMatrixPrev() {
		return matrixPrev;
	}

	public static Matrix getMatrixTransform() {
		return matrixTransform;
	}

	public static void setCurrentTool(int value) {
		currentTool = value;
	}

	public static int getCurrentTool() {
		return currentTool;
	}

	/**
	 * Returns -1 when slots is empty.
	 */
	public final int updateLastIndex() {
		lastIndex = slots.size() - 1;
		return lastIndex;		
	}

	public static int nextId() {
		idCounter = idCounter + 1;
		return idCounter;
	}

	/**
	 * indexOf followed by get at that index gives back the same id, so this amounts to
	 * slotData.get(id); an unknown id gives index -1 and get throws IndexOutOfBoundsException.
	 */
	public static int[] getSlotData(int id) {
		int index = slotIds.indexOf(id);
		int i = (Integer) slotIds.get(index);
		return (int[]) slotData.get(i);
	}
	
	/**
	 * The file is named after type, not the slot id, and removeSlot and loadBitmap look files up
	 * by that same number. After a successful write the bitmap is recycled, so the caller must not
	 * draw it again; any exception makes this return 0, which is also the position of the first
	 * slot.
	 */
	public final int saveBitmap(Bitmap bitmap, int type, int entryId) {
		FileOutputStream fos;
		String path = AppStorage.getStorageDir(appPackage) + "/tmp_" + type + ".png";
		int index = 0;

		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			fos = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			bitmap.recycle();
			index = addSlot(type, entryId, width, height);
		} catch (Exception e) {
		}
		return index;
	}

	/**
	 * The new slot id is one past the last registered one: after a reset the calls get 0, 1, 2 and
	 * so on.
	 */
	public final int addSlot(int type, int entryId, int width, int height) {
		return addSlotEntry(type, lastSlotId + 1, entryId, width, height, true);
	}

	/**
	 * Always appends {slotId, entryId} and returns its position in slots. Only with flag true are
	 * type and size recorded and lastSlotId moved; repeating a slot id then overwrites its
	 * slotData entry but adds a second copy to slotIds.
	 */
	public final int addSlotEntry(int type, int slotId, int entryId, int width, int height, boolean flag) {
		int[] entry = { slotId, entryId };
		slots.add(entry);
		lastIndex = slots.size() - 1;
		if (flag) {
			int[] slotInfo = new int[4];
			slotInfo[0] = type;
			slotInfo[1] = width;
			slotInfo[2] = height;
			slotData.put(slotId, slotInfo);
			slotIds.add(slotId);
			layers.lastSlotId = slotId;
		}
		return lastIndex;	
	}

	public static int[] getSlot(int id) {
		return (int[]) slots.get(id);
	}

	/**
	 * Returns null when the file is missing, and BitmapFactory.decodeFile also returns null for a
	 * file it cannot decode.
	 */
	public static Bitmap loadBitmap(int slotId) {
		Bitmap bitmap = null;
		String path = AppStorage.getStorageDir(appPackage) + "/tmp_" + slotId + ".png";
		File file = new File(path);
		if (!file.exists()) {
			bitmap = null;
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}

	public static int getSlotId(int id) {
		return (Integer) slotIds.get(id);
	}

	/**
	 * Linear scan returning the first position whose entry has this slot id, or -1.
	 */
	public static int indexOfSlot(int slotId) {
		int count = slots.size();
		for (int i = 0; i < count; i++) {
			int[] slot = (int[]) slots.get(i);
			if (slot[0] == slotId)
				return i;		
		}
		return -1;
	}

	public final int getLastIndex() {
		return lastIndex;
	}

	// Returns id when the point hits one of the stroke's handles or its rotated box, else -1.
	public final int hitTestStroke(float x, float y, int id, int width, int height) {
		float angle1 = 0;
		double angle2 = 0;
		int hit = -1;
		// A negative id returns -1 without touching hitState.
		if (id < 0)
			return hit;
		// This local shadows the lastIndex field, which is left unchanged.
		int lastIndex = strokes.size() - 1;
		if (lastIndex >= 0) {
			// hitState is reset even when id is past the end of the list.
			hitState = 1;
			if (lastIndex >= id) {
				float[] points = (float[]) strokes.get(id);
				float x1 = points[0];
				float y1 = points[1];
				float x2 = points[12];
				float y2 = points[13];
				angle1 = points[11];
				float distance = (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
				double dx = x1 - x;
				double dy = y1 - y;
				// Angle in degrees of the vector from the touch to the start point, 0 to 180 from
				// acos and mirrored to 180 to 360 when dy is negative. A touch exactly on the
				// start point divides 0 by 0, so angle2 becomes NaN and the box test below cannot
				// pass.
				angle2 = Math.acos(dx / Math.sqrt(dx * dx + dy * dy)) / Math.PI * 180.0;
				if (dy < 0.0)
					angle2 = 360.0 - angle2;
				// Rounds to the nearest whole degree: 44.5 becomes 45 and 44.4 becomes 44.
				double base = Math.floor(angle2);
				if (angle2 - base >= 0.5) {
					angle2 = base + 1.0;
				} else {
					angle2 = base;
				}
				// Adding 180 turns this into the direction from the start to the touch. A touch
				// straight right of the start gives 180 + 180 = 360, which is kept because only
				// values above 360 wrap.
				angle2 = angle2 + 180.0;
				if (angle2 > 360.0)
					angle2 = angle2 - 360.0;
				
				// With the stroke's angle in points[11], the next two lines rotate the touch point
				// about the start by minus that angle, truncating both the start and the distance
				// to whole pixels, so it can be compared with the unrotated span from start to
				// end.
				angle2 = -1.0 * (angle2 - angle1);
				
				float lineX = (float) ((int) x1 + (int) distance * Math.cos(angle2 * Math.PI / 180.0));
				float lineY = (float) ((int) y1 - Math.sin(angle2 * Math.PI / 180.0) * (int) distance);
				// Defaults to points[2], points[3] when no candidate below is accepted.
				float hitX = points[2];
				float hitY = points[3];
				
				// Candidates are tried in order (points 2/3, the start, points 7/8, points 9/10),
				// and the first one AppStorage.isPointHit accepts for width and height becomes the
				// handle tested.
				if (AppStorage.isPointHit(points[2], points[3], width, height)) {
					hitX = points[2];
					hitY = points[3];
				} else if (AppStorage.isPointHit(x1, y1, width, height)) {
					hitX = x1;
					hitY = y1;
				} else if (AppStorage.isPointHit(points[7], points[8], width, height)) {
					hitX = points[7];
					hitY = points[8];					
				} else if (AppStorage.isPointHit(points[9], points[10], width, height)) {
					hitX = points[9];
					hitY = points[10];					
				}
				
				hit = -1;				
				// Handle test: for a handle at (100, 100), a touch at (120, 90) lies within ±24 on
				// both axes and hits.
				if (x >= hitX - hitWidth && y >= hitY - hitHeight && x <= hitX + hitWidth && y <= hitY + hitHeight) {
					hit = 1;					
					hitState = 2;					
				} else if ((x1 <= lineX && y1 <= lineY && x2 >= lineX && y2 >= lineY))
					hit = 0;
				// Either kind of hit returns id; only a handle hit leaves hitState at 2.
				if (hit == 1) {
					hit = id;
					hitState = 2;
				} else if (hit == 0) {
					hit = id;
				} else {
					hit = -1;
				}				
			} else {
				hit = -1;
			}
		}		
		return hit;
	}

	public static void clearStorage() {
		AppStorage.clearDirectory(appPackage, "");
	}

	/**
	 * id is a position in slots. An entry added with flag false has no slotIds or slotData record,
	 * so indexOf gives -1 and the remove throws. The deleted file is named from the stored type,
	 * matching the name saveBitmap used.
	 */
	public static void removeSlot(int id) {
		int[] slot = getSlot(id);
		slots.remove(id);
		int index = slotIds.indexOf(slot[0]);
		slotIds.remove(index);
		int[] slotInfo = (int[]) slotData.get(slot[0]);
		slotData.remove(slot[0]);
		String path = AppStorage.getStorageDir(appPackage, "") + "tmp_" + slotInfo[0] + ".png";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Removes only the list entry, leaving its slotIds and slotData records and its file in place.
	 */
	public static void removeSlotEntry(int id) {
		slots.remove(id);
	}

	/**
	 * Throws IndexOutOfBoundsException if either list is shorter than id + 1.
	 */
	public static void removeMatrixAt(int id) {
		matrices.remove(id);
		matrixHistory.remove(id);
	}

	public static Matrix getMatrix(int id) {
		return (Matrix) matrices.get(id);
	}

	public static Matrix getUndoMatrix(int id) {
		return (Matrix) matrixHistory.get(id);		
	}

	public static void addUndoMatrix(Matrix matrix) {
		matrixHistory.add(matrix);				
	}

	public static void addMatrix(Matrix matrix) {
		matrices.add(matrix);
	}
	
	public static void removeStroke(int id) {		
		strokes.remove(id);
	}

	public static float[] getStroke(int index) {
		return (float[]) strokes.get(index);
	}

	/**
	 * Copies the first 18 values so later changes to the caller's array do not alter the stored
	 * stroke; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static void addStroke(float[] stroke) {
		float[] values = { stroke[0], stroke[1], stroke[2], stroke[3], stroke[4], stroke[5], stroke[6], stroke[7], stroke[8], stroke[9],
				stroke[10], stroke[11], stroke[12], stroke[13], stroke[14], stroke[15], stroke[16], stroke[17] };
		strokes.add(values);
	}

	public static float[] getTransformValues() {
		return transformValues;
	}

	/**
	 * Needs at least 18 values; extra ones are ignored.
	 */
	public static void setTransformValues(float[] values) {
		transformValues[0] = values[0];
		transformValues[1] = values[1];
		transformValues[2] = values[2];
		transformValues[3] = values[3];
		transformValues[4] = values[4];
		transformValues[5] = values[5];
		transformValues[6] = values[6];
		transformValues[7] = values[7];
		transformValues[8] = values[8];
		transformValues[9] = values[9];
		transformValues[10] = values[10];
		transformValues[11] = values[11];
		transformValues[12] = values[12];
		transformValues[13] = values[13];
		transformValues[14] = values[14];
		transformValues[15] = values[15];
		transformValues[16] = values[16];
		transformValues[17] = values[17];
	}
	
}

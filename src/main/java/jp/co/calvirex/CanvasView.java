/*
 * Composites a photo, a stack of layer bitmaps kept in a `layers` object, one selected layer and a
 * handle overlay, and routes touches by _tool and _edit to drag the photo, record freehand
 * strokes, erase layers or move and zoom them. attachLayers or setPhotoPath must supply _layers
 * first, because nearly every method uses it without a null check. onSizeChanged then builds
 * view-sized bitmaps and loads the photo. Touch handlers change matrices and frames stored in
 * _layers and call redrawLayers, which rebuilds _drawing_bitmap, _selected_bitmap and
 * _overlay_bitmap as the _f_ flags direct. onDraw stacks background, photo, drawing, selected and
 * overlay in that order, and saveImage flattens background, photo and drawing into a JPEG.
 */
package jp.co.calvirex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class CanvasView extends ImageView
{
    Context             _context;
    int                 _view_width;
    int                 _view_height;
    /**
     * These bitmaps are static, so all CanvasView instances share them; onDraw checks isRecycled
     * on most of them before drawing.
     */
    static Bitmap       _bg_bitmap                   = null;
    static Bitmap       _photo_bitmap                = null;
    static Bitmap       _space_bitmap                = null;

    Canvas              _canvas;
    Canvas              _drawing_canvas;
    Canvas              _selected_canvas;
    Canvas              _overlay_canvas;
    /**
     * Holds the per-layer lists (slots, frame arrays, matrices, undo matrices) and also keeps the
     * view's state across instances: the tool, _edit and the selection mode.
     */
    layers              _layers;

    /**
     * 更新フラグ
     */
    boolean             _f_view_matrix               = false;
    boolean             _f_photo_matrix              = false;
    /**
     * When true, the next redrawLayers discards _drawing_bitmap and redraws every unselected layer
     * into a fresh one, then clears the flag.
     */
    boolean             _f_changes_matrix            = false;
    boolean             _f_matrix_changed            = false;
    /**
     * redrawLayers builds the selected-layer bitmap and the handle overlay only while this is
     * true, at least one layer exists and _selectedId is not negative.
     */
    boolean             _f_handle_visible            = false;
    /**
     * True makes redrawLayers decode and transform the selected layer again; false with an
     * existing _selected_bitmap only refreshes its draw position.
     */
    boolean             _f_selected_canvas           = false;
    /**
     * Set only during saveImage; while true, updateLayer records the re-added layer's id in
     * _selecting_layer, and the overlay is not built in eraser mode.
     */
    boolean             _f_saving                    = false;
    boolean             _f_angle_dragging            = false;
    boolean             _f_resizing                  = false;
    boolean             _f_have_space                = false;
    boolean             _f_eraser_mode               = false;
    int                 _selecting_layer             = -1;                            // 選択されたレイヤー
    int                 _shades[]                    = new int[3];

    int                 _threshold                   = 64;
    int                 _current_tool                = 0;
    Matrix              _matrixPhoto                 = null;
    boolean             _f_redraw                    = false;
    static Bitmap       _drawing_bitmap              = null;
    static Bitmap       _selected_bitmap             = null;
    static Bitmap       _overlay_bitmap              = null;
    /**
     * The touch branches read 1 as drawing, 2 as transform and 3 as eraser; the value is stored in
     * _layers through setEditMode.
     */
    int                 _edit                        = 1;                             // 描画か変形化のフラグ
    int                 _selected_edit               = 1;
    String              _layer_path                  = null;
    float               _layer_path_angle            = 0;
    /**
     * Static and shared by every instance; onTouchEvent compares it with "DRAG" and "ZOOM" through
     * equals, and "NONE" ends a gesture.
     */
    static String       _selected_mode               = "NONE";
    boolean             _f_path_touch                = false;                         // タッチ状態
    /**
     * A finished freehand stroke sets this to false; commitStroke does work only while it is
     * false, and sets it back to true after it commits the strokes as a layer.
     */
    boolean             _f_path_posted               = true;                          // 追加したかどうかを判断する
    /**
     * The touch handling treats 4 as the photo-drag arrow, 3 as freehand and 5 as a text stamp.
     */
    int                 _tool                        = 4;
    int                 _tool_pre                    = 0;                             // 変更前のツール
    TouchTool           _sc                          = new TouchTool();
    ZoomRotateTool      _fc                          = new ZoomRotateTool();
    TextTool            _ts                          = new TextTool();
    StrokeTool          _ds                          = new StrokeTool();
    float               _tmp_Selected_x              = 0;
    float               _tmp_Selected_y              = 0;
    float               _tran_x                      = 0;
    float               _tran_y                      = 0;
    boolean             _f_dragging                  = false;
    /**
     * Index of the layer held for the current transform gesture, or -1 when none is held;
     * onTouchEvent uses it instead of hit-testing again, and redrawLayers resets or moves it.
     */
    int                 _selectedTmp_count           = -1;
    /**
     * Index of the layer drawn on its own as _selected_bitmap; redrawLayers leaves this index out
     * of _drawing_bitmap, and -1 means no layer is selected.
     */
    int                 _selectedId                  = -1;
    /**
     * selectNextLayer moves this position downward through the layer order and wraps from 0 to the last
     * index.
     */
    int                 _select_cursor               = 0;
    int                 _selectedId_pre              = 0;
    /**
     * The _edit value seen on the last call to selectNextLayer; when _edit changes, the cursor restarts
     * from the top layer.
     */
    int                 _edit_pre                    = 0;

    public CanvasView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Keeps the application context instead of the passed one, so this field holds no
        // reference to an Activity-scoped context.
        _context = context.getApplicationContext();
    }

    /**
     * Recycles the shared bitmaps and releases the helpers. Afterwards _layers and the four
     * helpers are null, so no other method of this view can run.
     */
    public final void release ()
    {
        if (_bg_bitmap != null)
        {
            _bg_bitmap.recycle();
        }

        if (_photo_bitmap != null)
        {
            _photo_bitmap.recycle();
        }

        if ((_drawing_bitmap != null) && (_drawing_bitmap.isRecycled() == false))
        {
            _drawing_bitmap.recycle();
        }

        if ((_selected_bitmap != null) && (_selected_bitmap.isRecycled() == false))
        {
            _selected_bitmap.recycle();
        }

        if ((_overlay_bitmap != null) && (_overlay_bitmap.isRecycled() == false))
        {
            _overlay_bitmap.recycle();
        }

        _matrixPhoto = null;
        _canvas = null;
        _drawing_canvas = null;
        _selected_canvas = null;
        _overlay_canvas = null;
        _selected_mode = null;
        _layers = null;
        // Each helper is released before its reference is dropped, because nulling it first would
        // leave nothing to call release on.
        _sc.reset();
        _fc.reset();
        _ts.release();
        _ds.reset();
        _sc = null;
        _fc = null;
        _ts = null;
        _ds = null;
        _selectedId = -1;
        _select_cursor = 0;
        _context = null;
        _edit_pre = 0;
    }

    /**
     * 選択レイヤーを切り替える
     */
    public final void selectNextLayer ()
    {
        // Cycles the selection backward through the layers. For example, with last index 2 and
        // cursor 0, the cursor drops to -1, wraps to 2, and the slot id at position 2 becomes
        // _selectedId. After an _edit change the cursor is set to -1, so the decrement gives -2
        // and the selection always starts from the top layer.
        int max_layers = _layers.getLastIndex();
        if (_edit_pre != _edit)
        {
            _select_cursor = -1;
            this._edit_pre = _edit;
        }
        // These four flags make the next redrawLayers rebuild the drawing bitmap, the selected
        // bitmap and the handle overlay for the new selection.
        _f_handle_visible = true;
        _f_changes_matrix = true;
        _f_matrix_changed = true;
        _f_selected_canvas = true;
        // getLastIndex below 0 means the stack is empty, so nothing can be selected.
        if (max_layers < 0)
        {
            _select_cursor = 0;
            _selectedId = -1;
        }
        else
        {
            _select_cursor--;
            if (_select_cursor < 0)
            {
                _selectedId = _layers.indexOfSlot(_layers.getSlotId(max_layers));
                _select_cursor = max_layers;
            }
            else
            {
                _selectedId = _layers.indexOfSlot(_layers.getSlotId(_select_cursor));
            }
        }
    }

    public final void setTool (int i)
    {
        _tool = i;
        // The tool number is stored in _layers, and attachLayers reads it back with getTool.
        _layers.setTool(i);
        if (_tool == 4)
        {
            _f_angle_dragging = true;
        }
    }

    public final void attachLayers (layers obj)
    {
        _layers = obj;
        // Reads the stored tool and writes the same value back; both branches below leave
        // _current_tool equal to it.
        int tool = _layers.getCurrentTool();
        _layers.setCurrentTool(tool);
        if (tool != 0)
        {
            _current_tool = tool;
        }
        else
        {
            _current_tool = 0;
        }
        // Restores the photo transform from _layers, so a recreated view shows the photo where the
        // user last placed it.
        _fc.setMatrix(_layers.getMatrixTransform());
        _matrixPhoto = _layers.getMatrixTransform();
        // Each setter also writes its value back into _layers, so restoring tool, selection mode
        // and _edit leaves the stored state unchanged.
        setTool(_layers.getTool());
        setSelectedMode(_layers.getSelectedMode());
        setEdit(_layers.getEditMode());
    }

    /**
     * 選択モードを設定する
     */
    private void setSelectedMode (String i)
    {
        _selected_mode = i;
        _layers.setSelectedMode(i);
    }

    public final void setEdit (int edit_mode)
    {
        _edit = edit_mode;
        // Persists the mode in _layers, which attachLayers reads back; onTouchEvent writes _edit
        // again on every event.
        _layers.setEditMode(_edit);
    }

    /**
     * 再描画フラグ
     */
    public final void requestRedraw ()
    {
        _f_redraw = true;
    }

    public final void setPhotoPath (String path, float angle, layers obj)
    {
        // The path and angle are only stored here; updatePhotoMatrix loads them during the next
        // onSizeChanged or at the end of saveImage.
        _layer_path = path;
        _layer_path_angle = angle;
        _layers = obj;
        _layers.markDirty();
    }

    /**
     * 写真の表示位置のずれを更新
     */
    private void updateMatrix ()
    {
        // The offset is entry 4 minus entry 14 (x) and entry 5 minus entry 15 (y) of the stored
        // transform values, the same pair redrawLayers subtracts to place layer frames; saveImage
        // draws the flattened photo at _tran_x and _tran_y.
        float[] values = _layers.getTransformValues();
        _tran_x = values[4] - values[14]; // 横のズレ
        _tran_y = values[5] - values[15]; // 縦のズレ
    }

    /**
     * 画像用ののマトリクスを更新
     */
    private void updatePhotoMatrix ()
    {
        if (_layer_path != null)
        {
            // The first decode reads only the image bounds, so the size is known before any pixel
            // memory is allocated.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            BitmapFactory.decodeFile(_layer_path, options);

            // limit_size is the larger view dimension, so the photo is scaled down only when its
            // longer side is longer than the view's longer side.
            int limit_size = 0;
            if (_view_width > _view_height)
            {
                limit_size = _view_width;
            }
            else
            {
                limit_size = _view_height;
            }

            // Integer division gives the sample size. For example, a 4000x3000 photo on a
            // 1080x1920 view gives 4000 / 1920 = 2, so each side is decoded at half size; a photo
            // that already fits keeps the default of full size.
            if (limit_size < Math.max(options.outWidth, options.outHeight))
            {
                options.inSampleSize = Math.max(options.outWidth, options.outHeight) / limit_size;
            }

            options.inJustDecodeBounds = false;
            _photo_bitmap = BitmapFactory.decodeFile(_layer_path, options);

            final int rectW = _photo_bitmap.getWidth() / 2;
            final int rectH = _photo_bitmap.getHeight() / 2;

            // Rotates about the decoded image's centre; createBitmap with a matrix returns a new
            // bitmap whose size fits the rotated content, and that bitmap replaces _photo_bitmap.
            if (_layer_path_angle != 0)
            {
                Matrix rotateM = new Matrix();
                rotateM.setRotate(_layer_path_angle, rectW, rectH);
                rotateM.postTranslate(0, 0);
                _photo_bitmap = Bitmap.createBitmap(_photo_bitmap, 0, 0, _photo_bitmap.getWidth(), _photo_bitmap.getHeight(), rotateM, true);
            }
            _matrixPhoto = _layers.getMatrixTransform();
            Matrix matrixPhotoPrev = _layers.getMatrixPrev();
            // When _layers is not yet recording, the photo is placed for the first time and
            // centred. For example, a 2000 px wide photo on a 1080 px view gives lHideField =
            // -(1000 - 540) = -460, which shifts the photo 460 px left. The current and previous
            // matrices start out equal, and startRecording makes later loads take the saved
            // matrices in the else branch.
            if (_layers.isRecording() == false)
            {
                _matrixPhoto = new Matrix();
                int lHideField = 0 - (_photo_bitmap.getWidth() / 2 - _view_width / 2);
                int tShowField = 0 - (_photo_bitmap.getHeight() / 2 - _view_height / 2);
                _matrixPhoto.postTranslate(lHideField, tShowField);

                Matrix mat = new Matrix();
                mat.postTranslate(lHideField, tShowField);

                _fc.setBaseMatrix(mat);
                _fc.setMatrix(_matrixPhoto);
                _layers.setMatrixTransform(_matrixPhoto);
                _layers.setMatrixPrev(mat);

                // Stores the photo's frame values, which updateMatrix later turns into _tran_x and
                // _tran_y.
                float v[] = _fc.computeFrame(_photo_bitmap.getWidth(), _photo_bitmap.getHeight(), 0f);
                _layers.setTransformValues(v);
                // 画像変形開始
                _layers.startRecording();
            }
            else
            {
                _fc.setBaseMatrix(matrixPhotoPrev);
                _fc.setMatrix(_matrixPhoto);
                _layers.setMatrixTransform(_matrixPhoto);
                _layers.setMatrixPrev(matrixPhotoPrev);
            }

        }
        else
        {
            // With no photo path, a view-sized RGB_565 bitmap with an identity matrix stands in as
            // the photo layer.
            _photo_bitmap = Bitmap.createBitmap(_view_width, _view_height, Bitmap.Config.RGB_565);
            _photo_bitmap.eraseColor(0xffffff);
            _matrixPhoto = new Matrix();
        }
    }

    /**
     * 描画色と太さを更新する
     */
    public final void changeDrawingInfo ()
    {
        // The colour array is read as [primary colour, secondary colour, width].
        int[] colors = _layers.getLineSettings();
        int currentColor = colors[0];
        int secondaryColor = colors[1];

        _ds.currentColor = currentColor;
        _ds.secondaryColor = secondaryColor;
        // The first setupPaints applies the new colours with the old width; the second applies the
        // new width after maxWidth has been set to match it, while halfWidth stays as it was.
        _ds.setupPaints(_ds.currentColor, _ds.width, _ds.secondaryColor, _ds.maxWidth, _ds.halfWidth);

        int width = colors[2];

        _ds.width = width;
        _ds.maxWidth = _ds.width;
        _ds.setupPaints(_ds.currentColor, _ds.width, _ds.secondaryColor, _ds.maxWidth, _ds.halfWidth);
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        // The framework calls this once the real size is known, so every view-sized bitmap is
        // created here rather than in the constructor.
        super.onSizeChanged(w, h, oldw, oldh);

        _view_width = w;
        _view_height = h;

        // ベースの画像を作成する
        _bg_bitmap = Bitmap.createBitmap(_view_width, _view_height, Bitmap.Config.ARGB_8888);
        _bg_bitmap.eraseColor(0xffffff);
        _canvas = new Canvas(_bg_bitmap);

        // Runs after _view_width and _view_height are set, because the sample size and the
        // centring both depend on them.
        updatePhotoMatrix();

        _drawing_bitmap = Bitmap.createBitmap(_view_width, _view_height, Bitmap.Config.ARGB_8888);
        _drawing_canvas = new Canvas(_drawing_bitmap);
        _drawing_canvas.drawColor(Color.argb(0, 0, 0, 0));

        _overlay_bitmap = Bitmap.createBitmap(_view_width, _view_height, Bitmap.Config.ARGB_8888);
        _overlay_canvas = new Canvas(_overlay_bitmap);
        _overlay_canvas.drawColor(Color.argb(0, 0, 0, 0));

        // The helpers receive _layers here, so attachLayers or setPhotoPath must already have run
        // before the view is sized.
        _sc.setLayers(_layers);
        _ts.setLayers(_layers);
        _fc.setLayers(_layers);

        _ds.start(_layers, _overlay_canvas);
        _ds.viewWidth = _view_width;
        _ds.viewHeight = _view_height;

        // When the text tool is active in drawing mode and _layers holds pending text, the text is
        // rendered once. getTextMetrics gives the width, height and spacing, and isHorizontal
        // single-line.
        if (_edit == 1)
        {
            switch (_tool)
            {
                case 5: // 文章のみ
                    if (_layers.getText().equals("") == false)
                    {
                        String text = _layers.getText();
                        _ts.text = text;
                        _ts.textColor = _layers.getTextColor();
                        _ts.fontIndex = _layers.getFontIndex();
                        final int textMetrics[] = _layers.getTextMetrics();
                        _ts.spacing = textMetrics[2];
                        _ts.style = _layers.getTextStyle();
                        _ts.textSize = _layers.getTextSize();
                        _ts.width = textMetrics[0];
                        _ts.height = textMetrics[1];
                        _ts.singleLine = _layers.isHorizontal();
                        if ((_ts.text != null && _ts.text.length() != 0))
                        {
                            _ts.render(_view_width, _view_height);
                            // Clearing the text stops the same text from being rendered
                            // again on the next size change.
                            _layers.setText("");
                        }

                        // _edit is assigned directly instead of through setEdit, so _layers stores
                        // mode 2 only when the next touch event calls setEditMode.
                        _edit = 2;
                        selectNextLayer();
                        _f_redraw = true;
                    }
                    break;
            }
        }
        if (_tool == 4)
        {
            _f_angle_dragging = true;
        }
        // Sets every rebuild flag so the first redraw syncs the photo matrix and composes all
        // layers from scratch.
        _f_view_matrix = true;
        _f_changes_matrix = true;
        _f_handle_visible = true;
        _f_photo_matrix = true;

        _shades[0] = 0;
        _shades[1] = 85;
        _shades[2] = 170;

        // An id of -1 redraws without deleting any layer.
        redrawLayer(-1);
    }

    /**
     * 描いた線をレイヤーとして確定する
     */
    public final void commitStroke ()
    {
        // Turns every stroke recorded since the last commit into one bitmap layer. prevX/prevY and
        // currentX/currentY hold the minimum and maximum of the strokes' bounding box, as tracked
        // in onTouchEvent.
        if (_f_path_posted == false)
        {
            // 描画された範囲を線の太さ分だけ広げる
            int margin = _ds.maxWidth * 3;
            _ds.prevX -= margin; // 左座標開始位置を決める
            _ds.prevY -= margin; // 上座標開始位置を決める
            _ds.currentX += margin;
            _ds.currentY += margin;

            int width = (int) (_ds.currentX - (_ds.prevX - (_ds.maxWidth + _ds.halfWidth) * 2));
            int height = (int) (_ds.currentY - (_ds.prevY - (_ds.maxWidth + _ds.halfWidth) * 2));
            int left = (int) (_ds.prevX - (_ds.maxWidth + _ds.halfWidth));
            int top = (int) (_ds.prevY - (_ds.maxWidth + _ds.halfWidth));

            _ds.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            _ds.bufferCanvas = new Canvas(_ds.bitmap);

            _ds.bufferCanvas.drawColor(android.graphics.Color.argb(0, 0, 0, 0)); // キャンバスをクリアして開始

            // Each stroke i has parallel entries: x points in strokeXs, y points in strokeYs,
            // and paint attributes in strokeAttributes.
            int strokeCount = _ds.strokeXs.size();

            for (int i = 0; i < strokeCount; i++)
            {
                Path path = new Path();

                Vector xPts = (Vector) _ds.strokeXs.get(i);
                Vector yPts = (Vector) _ds.strokeYs.get(i);
                ArrayList attr = (ArrayList) _ds.strokeAttributes.get(i);

                // Outline pass: runs only when useOutline, uses outlinePaint, and is drawn
                // before the main pass, so it lies beneath it.
                if (_ds.useOutline)
                {
                    float lastX = 0;
                    float lastY = 0;
                    for (int j = 0; j < xPts.size(); j++)
                    {
                        // Points are shifted by left and top into the new bitmap's coordinates.
                        float x = ((Float) (xPts.get(j))) - left;
                        float y = ((Float) (yPts.get(j))) - top;
                        boolean draw = false;

                        if (j == 0)
                        {
                            float saveX = ((Float) (xPts.get(0))) - left;
                            float saveY = ((Float) (yPts.get(0))) - top;

                            lastX = saveX;
                            lastY = saveY;

                            path.moveTo(lastX, lastY);
                        }
                        else if (j == (xPts.size() - 1))
                        {
                            draw = true;
                        }
                        else
                        {
                            float dx = Math.abs(x - lastX);
                            float dy = Math.abs(y - lastY);
                            // A point is skipped unless it moves at least 4 px on some axis from
                            // the last kept point; kept points add a quadratic curve ending at the
                            // midpoint, the same smoothing the live stroke uses in ACTION_MOVE.
                            if (dx >= 4.0f || dy >= 4.0f)
                            {
                                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                                lastX = x;
                                lastY = y;
                            }
                        }

                        // A path is drawn only when its last point is reached, so a stroke with a
                        // single point (which takes the j == 0 branch) draws nothing.
                        if (draw)
                        {
                            // The attributes are read in the order ACTION_DOWN recorded them:
                            // colour, width, secondary colour, maxWidth, halfWidth.
                            _ds.setupPaints(((Integer) attr.get(0)), ((Integer) attr.get(1)), ((Integer) attr.get(2)), ((Integer) attr.get(3)), ((Integer) attr.get(4)));
                            _ds.bufferCanvas.drawPath(path, _ds.outlinePaint);
                            path.reset();
                        }
                    }
                }

            }

            // Main pass: always runs and draws each stroke with strokePaint on top of any outline.
            for (int i = 0; i < strokeCount; i++)
            {
                Path path = new Path();

                Vector xPts = (Vector) _ds.strokeXs.get(i);
                Vector yPts = (Vector) _ds.strokeYs.get(i);
                ArrayList attr = (ArrayList) _ds.strokeAttributes.get(i);

                float lastX = 0;
                float lastY = 0;
                for (int j = 0; j < xPts.size(); j++)
                {
                    float x = ((Float) (xPts.get(j))) - left;
                    float y = ((Float) (yPts.get(j))) - top;
                    boolean draw = false;

                    if (j == 0)
                    {
                        float saveX = ((Float) (xPts.get(0))) - left;
                        float saveY = ((Float) (yPts.get(0))) - top;

                        lastX = saveX;
                        lastY = saveY;

                        path.moveTo(lastX, lastY);
                    }
                    else if (j == (xPts.size() - 1))
                    {
                        draw = true;
                    }
                    else
                    {
                        float dx = Math.abs(x - lastX);
                        float dy = Math.abs(y - lastY);
                        if (dx >= 4.0f || dy >= 4.0f)
                        {
                            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

                            lastX = x;
                            lastY = y;
                        }
                    }

                    if (draw)
                    {
                        _ds.setupPaints(((Integer) attr.get(0)), ((Integer) attr.get(1)), ((Integer) attr.get(2)), ((Integer) attr.get(3)), ((Integer) attr.get(4)));
                        _ds.bufferCanvas.drawPath(path, _ds.strokePaint);
                        path.reset();
                    }

                }

            }

            // Stores the bitmap as type 3, which isOwnedBitmapType accepts, so redrawLayers later
            // gets it through _layers.loadBitmap.
            int recent_item = _ds.currentLayers.saveBitmap(_ds.bitmap, _ds.currentLayers.nextId(), 3);
            // Moves the origin back by width + halfWidth to the bitmap's left and top edge. With
            // the numbers above and width 10 this gives 70 - 15 = 55, which equals left, so the
            // layer lands where its pixels were taken from.
            _ds.prevX = _ds.prevX - _ds.width - _ds.halfWidth;
            _ds.prevY = _ds.prevY - _ds.width - _ds.halfWidth;
            _ds.matrix.postTranslate(_ds.prevX, _ds.prevY); // 矩形の位置調整

            // matrixPrevの補正
            _ds.baseMatrix.postTranslate(_ds.prevX, _ds.prevY);

            float[] v = _ds.computeLayerFrame(recent_item, 0.0f);

            // Frame, matrix and undo matrix are appended in the same order as the slot, so all the
            // per-layer lists share one index.
            _ds.currentLayers.addStroke(v);
            _ds.currentLayers.addMatrix(_ds.matrix);
            _ds.currentLayers.addUndoMatrix(_ds.baseMatrix);

            // 座標を記録したリストを初期化
            _ds.strokeXs = new ArrayList<>();
            _ds.strokeYs = new ArrayList<>();
            _ds.strokeAttributes = new ArrayList<>();

            _ds.prevX = 0;
            _ds.currentX = 0;
            _ds.prevY = 0;
            _ds.currentY = 0;

            /** レイヤーの再描画 **/
            redrawLayers(-1, false);

            // Restarts the stroke state on the overlay canvas for the next drawing.
            _ds.resetMatrices();
            _ds.start(_layers, _overlay_canvas);
            _f_path_posted = true;
            _selectedTmp_count = -1;
        }
    }

    public final void startResize ()
    {
        _f_resizing = true;
    }

    /*
     * マトリクスの変形
     */
    public final void stepPhotoTransform (int value)
    {
        // Has an effect only between startResize and endResize. The new matrices are
        // copied into _layers so they persist, and _f_view_matrix makes redrawLayers recompute the
        // photo offset.
        if (_f_resizing)
        {
            _f_view_matrix = true;
            _f_angle_dragging = true;
            _fc.computeTransform(_view_width, _view_height, value);
            _matrixPhoto = _fc.matrix;
            Matrix mPhoto2 = _fc.baseMatrix;
            _layers.setMatrixTransform(_matrixPhoto);
            _layers.setMatrixPrev(mPhoto2);

            _f_photo_matrix = false;
            redrawLayers(-1, false);
        }
    }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        // The mode is stored in _layers on every event, which also catches direct assignments to
        // _edit such as the one in onSizeChanged.
        _tool_pre = _tool;
        _layers.setEditMode(_edit);

        // Integer coordinates feed the hit tests and layer dragging; the freehand branch reads
        // float coordinates itself.
        int x = (int) event.getX();
        int y = (int) event.getY();
        _f_angle_dragging = false;

        if (_tool == 4) // 矢印が選択された場合
        {
            _f_view_matrix = true;
            _f_angle_dragging = true;
            if (_layer_path != null)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: // 画面のタッチ開始
                        setSelectedMode("DRAG");
                        _f_redraw = true;
                        _fc.setCenter(x, y);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_2_UP:
                        setSelectedMode("NONE");
                        _fc.resetState();
                        _f_redraw = false;
                        _f_photo_matrix = true;
                        redrawLayers(-1, false); // 画面描画の変更
                        break;

                    case MotionEvent.ACTION_MOVE: // 指を画面上で移動させた時のイベント
                        // Moves the photo only after an ACTION_DOWN has set DRAG, so a move that
                        // starts without a down is ignored.
                        if (_selected_mode.equals("DRAG"))
                        {
                            _matrixPhoto = _fc.translate(x, y);
                            _f_photo_matrix = false;
                            redrawLayers(-1, false);
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        _fc.resetAngle();
                        break;
                }
            }
        }
        else if (_edit == 1) // 描画の場合
        {
            _f_redraw = false;
            if (_tool == 3) // フリーハンドの場合
            {
                _f_path_touch = true;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: // 画面のタッチ開始
                    {
                        float touchX = event.getX();
                        float touchY = event.getY();
                        // The bounding box is seeded only when it is empty, so several strokes
                        // made before commitStroke share one box that keeps growing.
                        if (_ds.prevX == 0 && _ds.currentX == 0)
                        {
                            _ds.currentX = touchX;
                            _ds.prevX = touchX;
                            _ds.currentY = touchY;
                            _ds.prevY = touchY;
                        }
                        _ds.touching = true;
                        _ds.pointsX = new Vector<>();
                        _ds.pointsY = new Vector<>();
                        _ds.pointsX.add(Float.valueOf(touchX));
                        _ds.pointsY.add(Float.valueOf(touchY));
                        _ds.startX = touchX;
                        _ds.startY = touchY;
                        _ds.lastX = touchX;
                        _ds.lastY = touchY;
                        _ds.path.moveTo(touchX, touchY);
                        // 線の色と太さを記録する
                        _ds.attributes = new ArrayList<>();
                        _ds.attributes.add(Integer.valueOf(_ds.currentColor));
                        _ds.attributes.add(Integer.valueOf(_ds.width));
                        _ds.attributes.add(Integer.valueOf(_ds.secondaryColor));
                        _ds.attributes.add(Integer.valueOf(_ds.maxWidth));
                        _ds.attributes.add(Integer.valueOf(_ds.halfWidth));
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        float touchX = event.getX();
                        float touchY = event.getY();
                        _ds.pointsX.add(Float.valueOf(touchX));
                        _ds.pointsY.add(Float.valueOf(touchY));
                        _ds.path.lineTo(touchX, touchY);
                        // else-if is enough here: a point below the current minimum cannot also be
                        // above the maximum, so at most one side moves on each axis.
                        if (_ds.prevX > touchX)
                        {
                            _ds.prevX = touchX;
                        }
                        else if (_ds.currentX < touchX)
                        {
                            _ds.currentX = touchX;
                        }
                        if (_ds.prevY > touchY)
                        {
                            _ds.prevY = touchY;
                        }
                        else if (_ds.currentY < touchY)
                        {
                            _ds.currentY = touchY;
                        }
                        _ds.touching = false;
                        // The finished stroke's points and attributes move into the pending lists,
                        // and _f_path_posted = false lets commitStroke commit them.
                        _ds.strokeXs.add(_ds.pointsX);
                        _ds.strokeYs.add(_ds.pointsY);
                        _ds.strokeAttributes.add(_ds.attributes);
                        _ds.pointsY = null;
                        _ds.pointsX = null;
                        _ds.lastY = 0;
                        _ds.lastX = 0;
                        _ds.attributes = null;
                        _ds.moveCount = 0;
                        _ds.path.reset();
                        _ds.draw();
                        invalidate();
                        _f_path_posted = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        float touchX = event.getX();
                        float touchY = event.getY();
                        // Every raw point is stored. The preview path and the bounding box change
                        // only when the point is at least 4 px from the last kept one; for
                        // example, from (100,100) a touch at (102,103) is stored but does not
                        // extend the curve.
                        _ds.pointsX.add(Float.valueOf(touchX));
                        _ds.pointsY.add(Float.valueOf(touchY));
                        float dx = Math.abs(touchX - _ds.lastX);
                        float dy = Math.abs(touchY - _ds.lastY);
                        if (dx >= 4.0f || dy >= 4.0f)
                        {
                            _ds.path.quadTo(_ds.lastX, _ds.lastY, (_ds.lastX + touchX) / 2, (_ds.lastY + touchY) / 2);
                            _ds.lastX = touchX;
                            _ds.lastY = touchY;
                            if (_ds.prevX > touchX)
                            {
                                _ds.prevX = touchX;
                            }
                            else if (_ds.currentX < touchX)
                            {
                                _ds.currentX = touchX;
                            }
                            if (_ds.prevY > touchY)
                            {
                                _ds.prevY = touchY;
                            }
                            else if (_ds.currentY < touchY)
                            {
                                _ds.currentY = touchY;
                            }
                        }
                        _ds.draw();
                        invalidate();
                        break;
                    }
                }
            }
        }
        else if (_edit == 3) // 消しゴムの場合
        {
            _f_redraw = true;
            // Deletes on lift: when the hit test finds a layer, redrawLayers removes it at that id
            // and moves the selection.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                final int id = _layers.hitTestStroke(x, y, _selectedId, _view_width, _view_height);
                if (id != -1)
                {
                    redrawLayers(id, false);
                }
            }
        }
        else if (_edit == 2) // 変形の場合
        {
            _f_handle_visible = true;
            _f_redraw = true;
            int selectedTmp = -1;
            // During a gesture, the layer held at its start is used, so a fast drag that leaves
            // the layer's area keeps moving it.
            if (_selectedTmp_count >= 0)
            {
                selectedTmp = _selectedTmp_count; // タッチ中のレイヤーを使う
            }
            else
            {
                selectedTmp = _layers.hitTestStroke(x, y, _selectedId, _view_width, _view_height);
                // When isHit reports true after the test, the gesture switches to ZOOM and holds
                // the found layer, and selectedTmp is set to -1 so this event goes no further.
                if (_layers.isHit() == true)
                {
                    setSelectedMode("ZOOM");
                    _selectedTmp_count = selectedTmp;
                    selectedTmp = -1;
                }
            }

            if (selectedTmp >= 0)
            {
                _f_matrix_changed = true;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: // 画面のタッチ開始
                        _sc.setCenter(x, y);
                        setSelectedMode("DRAG");
                        _selectedTmp_count = selectedTmp;
                        _f_selected_canvas = true;
                        // Returning here skips the finishing steps below, so the layer stays held
                        // for the following move events.
                        return true;

                    case MotionEvent.ACTION_UP:
                        _sc.resetAngle();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves only apply to the layer that is already selected; other layers
                        // that are hit are not moved.
                        if (selectedTmp == _selectedId)
                        {
                            float v[];
                            if (_selected_mode.equals("DRAG"))
                            {
                                int[] selected_slot = null;
                                int[] layers_size = null;
                                selected_slot = _sc.currentLayers.getSlot(selectedTmp);
                                layers_size = _sc.currentLayers.getSlotData(selected_slot[0]);
                                _sc.matrix = _sc.currentLayers.getMatrix(selectedTmp);
                                _sc.baseMatrix = _sc.currentLayers.getUndoMatrix(selectedTmp);
                                // Both matrices are moved by the distance since the last point,
                                // then the frame is rebuilt from the slot's stored size and entry
                                // 11 of the old frame.
                                _sc.matrix.postTranslate(x - _sc.center.x, y - _sc.center.y);
                                _sc.baseMatrix.postTranslate(x - _sc.center.x, y - _sc.center.y);
                                float v2 [] = _sc.currentLayers.getStroke(selectedTmp);
                                v = _sc.computeFrame(layers_size[1], layers_size[2], v2[11]);
                                _sc.matrix.postTranslate(0, 0);
                                _sc.baseMatrix.postTranslate(0, 0);
                                _sc.center.set(x, y);
                            }
                            else if (_selected_mode.equals("ZOOM"))
                            {
                                _f_selected_canvas = true;
                                v = _sc.handleTouch(event, selectedTmp, x, y);
                                // A result with entries 0 and 2 both zero is treated as no change,
                                // and the layer is left as it is.
                                if ((v[0] == 0) && (v[2] == 0))
                                {
                                    return true;
                                }
                            }
                            else
                            {
                                return true;
                            }

                            // The matrices are captured before resetMatrices, and updateLayer then
                            // stores the moved layer.
                            Matrix m = _sc.matrix;
                            Matrix bu = _sc.baseMatrix;
                            _sc.resetMatrices();
                            updateLayer(selectedTmp, v, m, bu);

                        }
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        break;

                    default:
                        return true;
                }
                // Reached on ACTION_UP and ACTION_CANCEL: ends the gesture, releases the held
                // layer and returns to mode NONE.
                _sc.resetAll();
                setSelectedMode("NONE");
                _f_redraw = false;
                _selectedTmp_count = -1;
            }
        }

        // Always returns true, so the view keeps receiving the later events of every gesture it is
        // given.
        return true;
    }

    /**
     * Moves the layer at selectedTmp to the top of the stack. Its slot data is read, its slot,
     * frame and matrix entries are removed, and a new slot with the same data is appended with the
     * new frame and matrices. The forced redraw then sets _selectedTmp_count to the new last index
     * in transform mode, so a gesture in progress follows the moved layer.
     */
    private void updateLayer (int selectedTmp, float[] v, Matrix m, Matrix bu)
    {
        int[] selected_slot = null;
        int[] layers_size = null;
        selected_slot = _layers.getSlot(selectedTmp);
        layers_size = _layers.getSlotData(selected_slot[0]);
        _layers.removeSlotEntry(selectedTmp);
        _layers.removeStroke(selectedTmp);
        _layers.removeMatrixAt(selectedTmp);

        int id = _layers.addSlotEntry(layers_size[0], selected_slot[0], selected_slot[1], layers_size[1], layers_size[2], false);
        // The selection follows the layer to its new id, except when the arrow tool is active.
        if (_tool != 4)
        {
            if (selectedTmp == _selectedId)
            {
                _selectedId = id;
            }
        }

        if (_f_saving == true)
        {
            _selecting_layer = id;
        }

        _layers.addStroke(v);
        _layers.addMatrix(m);
        _layers.addUndoMatrix(bu);
        redrawLayers(-1, true);
    }

    public final void endResize ()
    {
        _f_resizing = false;
        _f_view_matrix = true;
        _fc.resetState();
        redrawLayers(-1, false);
    }

    public final void refresh ()
    {
        redrawLayers(-1, false);
    }

    private void redrawLayer (int id)
    {
        redrawLayers(id, false);
    }

    /**
     * Types 3, 2 and 5 come from storage in _layers and are never recycled here; every other type
     * is decoded from resources on each use and recycled after drawing.
     */
    private static boolean isOwnedBitmapType (int type)
    {
        return type == 3 || type == 2 || type == 5;
    }

    private Bitmap loadLayerBitmap (int type, int resId)
    {
        if (isOwnedBitmapType(type))
        {
            return _layers.loadBitmap(resId);
        }

        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Rebuilds the composed bitmaps. A non-negative id first deletes that layer; the flags then
     * decide which parts are rebuilt.
     */
    private void redrawLayers (int id, boolean f_force_redraw)
    {
        // Copies the current photo matrices into _layers before anything else reads them.
        if (_f_view_matrix == true)
        {
            updateMatrix();
            _matrixPhoto = _fc.matrix;
            Matrix mPhoto = _fc.baseMatrix;
            _layers.setMatrixTransform(_matrixPhoto);
            _layers.setMatrixPrev(mPhoto);
            _f_view_matrix = false;
        }

        // Deletes the layer's slot, frame and matrix entries, drops the selected and overlay
        // bitmaps, moves the selection with selectNextLayer, and flags a full rebuild.
        if (id >= 0)
        {
            _layers.removeSlot(id);
            _layers.removeStroke(id);
            _layers.removeMatrixAt(id);

            if (_selected_bitmap != null)
            {
                _selected_bitmap.recycle();
            }
            if (_overlay_bitmap != null)
            {
                _overlay_bitmap.recycle();
            }
            _layers.updateLastIndex();
            selectNextLayer();
            _f_changes_matrix = true;
            _f_handle_visible = true;
            _f_selected_canvas = true;
        }

        // A last index of -1 means no layers, so the loop below draws nothing and no handle is
        // shown.
        int last_index = _layers.updateLastIndex();
        int layer_len = last_index + 1;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeWidth(3.0f);
        overlayPaint.setStyle(Paint.Style.STROKE); // FILLだと塗りつぶし STROKEだとアウトライン

        Bitmap detectPhotoBitmap = null;

        if (_f_changes_matrix == true)
        {

            if (_drawing_bitmap != null)
            {
                _drawing_bitmap.recycle();
            }

            _drawing_bitmap = Bitmap.createBitmap(_view_width, _view_height, Bitmap.Config.ARGB_8888);
            _drawing_canvas = new Canvas(_drawing_bitmap);
            _drawing_canvas.drawColor(Color.argb(0, 0, 0, 0));

            // 選択中以外のレイヤーをまとめて描画する
            for (int i = 0; i < layer_len; i++)
            {
                if (_selectedId != i)
                {
                    final Matrix matrix = _layers.getMatrix(i);
                    float[] rectFArray = _layers.getStroke(i);
                    int[] slot = _layers.getSlot(i);
                    final int[] layers_size = _layers.getSlotData(slot[0]);

                    final Bitmap cacheBitmap = loadLayerBitmap(slot[1], layers_size[0]);

                    // Each source bitmap is transformed by its layer matrix, then drawn at the
                    // frame offset made by subtracting entries 14 and 15 from entries 4 and 5.
                    detectPhotoBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, true);

                    _drawing_canvas.drawBitmap(detectPhotoBitmap, rectFArray[4] - rectFArray[14], rectFArray[5] - rectFArray[15], paint); // 矩形の位置を移動させる
                    detectPhotoBitmap.recycle();

                    if (isOwnedBitmapType(slot[1]) == false)
                    {
                        cacheBitmap.recycle();
                    }
                }
            }
            _f_changes_matrix = false;
        }

        // The overlay is made afresh on every redraw, and the stroke helper draws on the new one;
        // the handles below are drawn on it only for a selected layer in the transform or delete
        // mode.
        if (_overlay_bitmap != null)
        {
            _overlay_bitmap.recycle();
        }
        _overlay_bitmap = Bitmap.createBitmap(_view_width, _view_height, Bitmap.Config.ARGB_4444); // 作成
        _overlay_canvas = new Canvas(_overlay_bitmap); // キャンバスに描画セット
        _overlay_canvas.drawColor(Color.argb(0, 0, 0, 0));
        _ds.canvas = _overlay_canvas;

        if (_f_handle_visible && last_index >= 0 && _selectedId >= 0)
        {
            int selectedId = _selectedId;
            float[] rectFArray;
            // When only the position is out of date, the existing selected bitmap is reused and
            // just repositioned.
            if (_f_selected_canvas == false && _selected_bitmap != null)
            {
                rectFArray = _layers.getStroke(selectedId);
                _tmp_Selected_x = rectFArray[4] - rectFArray[14];
                _tmp_Selected_y = rectFArray[5] - rectFArray[15];
            }
            else
            {
                if (_selected_bitmap != null)
                {
                    _selected_bitmap.recycle();
                }

                Matrix matrix = _layers.getMatrix(selectedId);
                rectFArray = _layers.getStroke(selectedId);
                int[] slot = _layers.getSlot(selectedId);
                final int[] layers_size = _layers.getSlotData(slot[0]);

                final Bitmap cacheBitmap = loadLayerBitmap(slot[1], layers_size[0]);

                _selected_bitmap = Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, true);

                _tmp_Selected_x = rectFArray[4] - rectFArray[14]; // 移動用の座標保持
                _tmp_Selected_y = rectFArray[5] - rectFArray[15]; // 移動用の座標保持
                _f_selected_canvas = false;

                if (isOwnedBitmapType(slot[1]) == false)
                {
                    cacheBitmap.recycle();
                }
            }

            if ((2 == _edit) || (3 == _edit && _f_saving == false))
            {
                // Draws the four edges of the selection quadrilateral, whose corners are at
                // entries (0,1), (7,8), (2,3) and (9,10) of the frame, with (0,1) and (2,3) at
                // opposite corners.
                _overlay_canvas.drawLine(rectFArray[0], rectFArray[1], rectFArray[7], rectFArray[8], overlayPaint);
                _overlay_canvas.drawLine(rectFArray[0], rectFArray[1], rectFArray[9], rectFArray[10], overlayPaint);
                _overlay_canvas.drawLine(rectFArray[7], rectFArray[8], rectFArray[2], rectFArray[3], overlayPaint);
                _overlay_canvas.drawLine(rectFArray[9], rectFArray[10], rectFArray[2], rectFArray[3], overlayPaint);

                // ハンドルを表示する角の判定
                float detectAreaX = rectFArray[2];
                float detectAreaY = rectFArray[3];
                // The handle goes on the first corner inside the view, tried in the order (2,3),
                // (0,1), (7,8), (9,10); when none is inside, it stays at (2,3).
                if (isInsideView(rectFArray[2], rectFArray[3]))
                {
                    detectAreaX = rectFArray[2];
                    detectAreaY = rectFArray[3];
                }
                else if (isInsideView(rectFArray[0], rectFArray[1]))
                {
                    detectAreaX = rectFArray[0];
                    detectAreaY = rectFArray[1];
                }
                else if (isInsideView(rectFArray[7], rectFArray[8]))
                {
                    detectAreaX = rectFArray[7];
                    detectAreaY = rectFArray[8];
                }
                else if (isInsideView(rectFArray[9], rectFArray[10]))
                {
                    detectAreaX = rectFArray[9];
                    detectAreaY = rectFArray[10];
                }

                // 変形かどうかの判定
                if (2 == _edit)
                {
                    // The icon is centred on the corner: the rotate drawable in transform mode,
                    // otherwise the del drawable.
                    final Bitmap angle_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rotate);
                    final int rectW = angle_bitmap.getWidth() / 2;
                    final int rectH = angle_bitmap.getHeight() / 2;
                    _overlay_canvas.drawBitmap(angle_bitmap, detectAreaX - rectW, detectAreaY - rectH, null);
                    angle_bitmap.recycle();
                }
                else
                {
                    final Bitmap del_bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.del);
                    final int rectW = del_bitmap.getWidth() / 2;
                    final int rectH = del_bitmap.getHeight() / 2;
                    _overlay_canvas.drawBitmap(del_bitmap, detectAreaX - rectW, detectAreaY - rectH, null);
                    del_bitmap.recycle();
                }
            }
        }

        if (detectPhotoBitmap != null)
        {
            detectPhotoBitmap.recycle();
        }

        // Outside transform mode no layer stays held; a forced redraw in transform mode holds the
        // last index, where updateLayer has just put the layer.
        if (2 != _edit)
        {
            _selectedTmp_count = -1;
        }
        else
        {
            if (f_force_redraw == true)
            {
                _selectedTmp_count = last_index;
            }
        }

        invalidate();
    }

    private boolean isInsideView (float x, float y)
    {
        return AppStorage.isPointHit(x, y, _view_width, _view_height);
    }

    @Override
    public void onDraw (Canvas canvas)
    {
        super.onDraw(canvas);

        // Nothing is drawn until onSizeChanged has created the background, or after release has
        // recycled it.
        if (_bg_bitmap == null || _bg_bitmap.isRecycled() == true)
        {
            return;
        }

        canvas.drawBitmap(_bg_bitmap, 0, 0, null);

        if (_photo_bitmap != null && _photo_bitmap.isRecycled() == false && _matrixPhoto != null)
        {
            // Refreshes _tran_x and _tran_y on every frame; the photo itself is drawn with its
            // matrix.
            updateMatrix();
            canvas.drawBitmap(_photo_bitmap, _matrixPhoto, null);
        }

        if (_drawing_bitmap != null)
        {
            canvas.drawBitmap(_drawing_bitmap, 0, 0, null);
        }

        if (_selected_bitmap != null && _selected_bitmap.isRecycled() == false)
        {
            canvas.drawBitmap(_selected_bitmap, _tmp_Selected_x, _tmp_Selected_y, null);
        }

        if (_overlay_bitmap != null && _overlay_bitmap.isRecycled() == false)
        {
            canvas.drawBitmap(_overlay_bitmap, 0, 0, null);
        }
    }

    /**
     * 画像の保存
     *
     * @return 保存先のパス（失敗時は空文字）
     */
    public final String saveImage ()
    {
        File storageDir = null;

        // Writes to a CalviRex folder on external storage when it is mounted, otherwise to
        // the data directory.
        if (AppStorage.isExternalStorageMounted())
        {
            // storage is mounted
            storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CalviRex/");
            storageDir.mkdir();
        }
        else
        {
            // storage is not mounted
            storageDir = Environment.getDataDirectory();
        }

        Date d = new Date();
        String savePath = storageDir.getAbsolutePath() + "/";
        // Names the file by local time as four-digit year, then two-digit month, day, hour, minute
        // and second with a .jpg suffix; Date counts years from 1900 and months from 0, hence the
        // +1900 and +1.
        savePath = savePath + String.format("%4d%02d%02d-%02d%02d%02d.jpg",
                                            d.getYear() + 1900, d.getMonth() + 1, d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());

        try
        {
            System.gc();
            _f_saving = true;
            _f_changes_matrix = true;
            _f_handle_visible = true;
            _f_selected_canvas = true;

            // 空白レイヤーを追加して選択を外す
            Bitmap loadBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.space);
            _space_bitmap = Bitmap.createBitmap(loadBitmap.getWidth(), loadBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            int slotId = _layers.addSlot(R.drawable.space, 1, loadBitmap.getWidth(), loadBitmap.getHeight());

            // レイヤーのセット
            Matrix matrix = new Matrix();
            matrix.postTranslate(0, 0);
            Canvas canvas = new Canvas(_space_bitmap);
            canvas.drawBitmap(loadBitmap, matrix, null);
            float v[] = _sc.computeFrame(loadBitmap.getWidth(), loadBitmap.getHeight(), 0f);
            _layers.addStroke(v);
            loadBitmap.recycle();
            _layers.addMatrix(matrix);
            _layers.addUndoMatrix(matrix);
            _select_cursor = -1;

            selectNextLayer();
            _f_view_matrix = true;
            _f_have_space = true;
            // Moves the blank layer to the top; because _f_saving is true, updateLayer stores its
            // new id in _selecting_layer, and its forced redraw rebuilds _drawing_bitmap.
            updateLayer(slotId, v, matrix, matrix);

            FileOutputStream fos;
            fos = new FileOutputStream(savePath);

            // The output starts as opaque white, then gets the background, the photo and the drawn
            // layers; the selected blank layer and the overlay are left out.
            Bitmap save_bitmap = Bitmap.createBitmap(_view_width, _view_height, Bitmap.Config.ARGB_8888);
            save_bitmap.eraseColor(0xFFFFFFFF);
            Canvas saveCanvas = new Canvas(save_bitmap);

            Paint baseLayerPaint = new Paint();
            baseLayerPaint.setAntiAlias(true);
            saveCanvas.drawBitmap(_bg_bitmap, 0, 0, baseLayerPaint);

            // 写真の描画
            updateMatrix();
            // The photo is replaced by a copy baked with its matrix and drawn at the offsets from
            // updateMatrix; because of this, the photo is reloaded at the end.
            _photo_bitmap = Bitmap.createBitmap(_photo_bitmap, 0, 0, _photo_bitmap.getWidth(), _photo_bitmap.getHeight(), _matrixPhoto, true);
            saveCanvas.drawBitmap(_photo_bitmap, _tran_x, _tran_y, baseLayerPaint);

            if (_drawing_bitmap != null)
            {
                saveCanvas.drawBitmap(_drawing_bitmap, 0, 0, baseLayerPaint);
            }

            // ファイルパスに保存
            save_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            save_bitmap.recycle();
            baseLayerPaint.reset();
            fos.flush();
            fos.close();

            // Deletes the blank layer through redrawLayer with the id recorded during updateLayer,
            // which leaves the real layers in view again.
            if (_f_saving == true)
            {
                _f_saving = false;
                redrawLayer(_selecting_layer);
                _selecting_layer = -1;
            }
            _space_bitmap.recycle();
            _photo_bitmap.recycle();
            _photo_bitmap = null;
            System.gc();
            // Reloads the photo from _layer_path. _layers is already recording, so the saved
            // matrices are reused and the photo keeps its place.
            updatePhotoMatrix();
        }
        catch (Exception e)
        {
            // Any failure returns an empty path instead of throwing.
            savePath = "";
        }

        return savePath;
    }

}

/*
 * Renders a text layer into a new bitmap. In single-line mode the text is drawn along one
 * baseline; otherwise drawOutlinedText stacks the characters vertically. The style chooses a black
 * outline (0), a white outline (1) or a fill-and-stroke fill with no separate outline. render
 * saves the bitmap as a new layer in currentLayers, moves the inherited matrix so the bitmap is
 * centered, and records the frame, matrix and undo matrix for that layer. The fields for text,
 * size, color, font index, style, width and height must be set before render.
 */
package jp.co.calvirex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextTool extends TouchTool {
    android.graphics.Canvas canvas;
    android.graphics.Canvas textCanvas;
    String text;
    int height;
    int style;
    int fontIndex;
    boolean singleLine;
    int spacing;
    int textColor;
    int textSize;
    int width;

    public TextTool() {
        singleLine = true;
    }

    public final void release() {
        super.reset();
        canvas = null;
        textCanvas = null;
    }

    /**
     * Returns the id that saveBitmap gives back. width1 and width2 are used as the horizontal and
     * vertical extents for centering.
     */
    public final int render(int width1, int width2) {
        int layerId, cx, pw;
        float[] frame;
        Paint fillPaint = null;
        Paint strokePaint;
        // The bitmap size comes from the width and height fields, not from the arguments. It
        // starts fully transparent so only the glyphs are visible when the layer is composited.
        super.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        textCanvas = new android.graphics.Canvas(super.bitmap);
        textCanvas.drawColor(Color.argb(0, 0, 0, 0));

        fillPaint = new Paint(1);
        FontLookup fl = new FontLookup();
        // The font file is found from fontIndex through FontLookup. An index outside the table
        // yields an empty name, so the path ends in "/".
        String fontPath = AppStorage.getStorageDir("yurumojifonts") + "/" + FontLookup.fontFileName(fontIndex);
        if (!singleLine) {
            drawOutlinedText(text, fontPath);
            // In vertical mode the layer is centered only horizontally; it keeps its top at y = 0.
            layerId = currentLayers.saveBitmap(super.bitmap, layers.nextId(), 5);
            cx = width1 / 2 - (super.bitmap.getWidth() / 2);
            super.matrix.postTranslate(cx, 0);
        } else {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            switch (style) {
            case 0:
                strokePaint.setStrokeWidth(3);
                strokePaint.setTextSize(textSize);
                strokePaint.setColor(Color.BLACK);
                strokePaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStyle(Paint.Style.FILL);
                strokePaint.setTypeface(Typeface.createFromFile(fontPath));
                // The baseline sits a quarter of the text size above the bottom edge to leave room
                // for descenders. For example, height 50 and textSize 40 give a baseline at 50 -
                // 10 = 40.
                textCanvas.drawText(text, 0, height - textSize / 4, strokePaint);
                break;
            case 1:
                strokePaint.setStrokeWidth(3);
                strokePaint.setTextSize(textSize);
                strokePaint.setColor(Color.WHITE);
                strokePaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStyle(Paint.Style.FILL);
                strokePaint.setTypeface(Typeface.createFromFile(fontPath));
                textCanvas.drawText(text, 0, height - textSize / 4, strokePaint);
                break;
            default:
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            }

            fillPaint.setAntiAlias(true);
            fillPaint.setTextSize(textSize);
            fillPaint.setColor(textColor);
            fillPaint.setTypeface(Typeface.createFromFile(fontPath));
            // The fill is drawn after any outline so the outline shows only around the glyph
            // edges.
            textCanvas.drawText(text, 0, height - textSize / 4, fillPaint);

            layerId = currentLayers.saveBitmap(super.bitmap, layers.nextId(), 5);
            // Centers the bitmap in the given area. For example, width1 480 with a 200-pixel-wide
            // bitmap gives 240 - 100 = 140.
            cx = width1 / 2 - (super.bitmap.getWidth() / 2);
            pw = width2 / 2 - (super.bitmap.getHeight() / 2);
            super.matrix.postTranslate(cx, pw);
        }

        // The frame is computed with angle 0 from the already translated matrix, so it holds the
        // layer's starting position, size and scale.
        frame = computeFrame(super.bitmap.getWidth(), super.bitmap.getHeight(), 0);
        currentLayers.addStroke(frame);
        currentLayers.addMatrix(super.matrix);
        currentLayers.addUndoMatrix(super.baseMatrix);
        return layerId;
    }

    /**
     * Draws the text one glyph per line, each line spacing further down, with the outline paint
     * under the fill unless the style is 2.
     */
    private void drawOutlinedText(String text, String fontPath) {
        String[] textList;
        float textPos;
        Paint fillPaint = new Paint(1);
        Paint strokePaint = new Paint();

        // text Paint
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(textSize);
        fillPaint.setColor(textColor);
        fillPaint.setTypeface(Typeface.createFromFile(fontPath));

        // stroke Paint
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(3);
        strokePaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(Typeface.createFromFile(fontPath));

        // The stroke paint's font spacing is used both as the first baseline and as the step
        // between lines. Because the first baseline is one full spacing down, the top glyph is not
        // clipped.
        textPos = strokePaint.getFontSpacing();
        switch (style) {
        case 0:
            fillPaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(Color.BLACK);
            break;
        case 1:
            fillPaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(Color.WHITE);
            break;
        default:
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            break;
        }

        // one character per line, drawn top to bottom
        textList = text.split("");
        float linePos = textPos;
        for (int i = 0; i < text.length(); i++) {
            // Style 2 has no separate outline; its fill paint uses FILL_AND_STROKE instead.
            if (style != 2) {
                textCanvas.drawText(textList[i], 0, linePos, strokePaint);
            }
            textCanvas.drawText(textList[i], 0, linePos, fillPaint);
            linePos += textPos;
        }
    }
}

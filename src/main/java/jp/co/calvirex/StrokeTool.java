/*
 * Freehand stroke tool: start binds it to a layers object and a canvas and builds two round-capped
 * paints. draw paints the path onto that canvas, first with the wider outline paint when an
 * outline is used and then with the stroke paint. The point lists, stroke lists and attribute
 * lists are allocated here and later set to null by reset.
 */
package jp.co.calvirex;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Vector;

public final class StrokeTool extends TouchTool {
    boolean touching;
    float lastY;
    float lastX;
    float currentY;
    float currentX;
    float prevY;
    float prevX;
    float startY;
    float startX;
    int currentColor;
    int width;
    int pressure;
    int secondaryColor;
    int maxWidth;
    int halfWidth;
    int moveCount;
    int totalPoints;
    int drawnPoints;
    android.graphics.Canvas canvas;
    android.graphics.Canvas bufferCanvas;
    int viewWidth;
    int viewHeight;
    Vector pointsY;
    Vector pointsX;
    ArrayList strokeXs;
    ArrayList strokeYs;
    ArrayList strokeAttributes;
    ArrayList attributes;
    Path path;
    Paint strokePaint;
    Paint outlinePaint;
    boolean useOutline;

    public StrokeTool() {
        touching = false;
        currentColor = Color.YELLOW;
        width = 6;
        pressure = 0;
        maxWidth = 6;
        secondaryColor = Color.BLUE;
        halfWidth = 0;
        moveCount = 0;
        strokeXs = new ArrayList();
        strokeYs = new ArrayList();
        strokeAttributes = new ArrayList();
        attributes = new ArrayList();
        path = new Path();
        useOutline = true;
    }

    @Override
    public final void reset() {
        super.reset();
        canvas = null;
        bufferCanvas = null;
        pointsY = null;
        pointsX = null;
        strokeXs = null;
        strokeYs = null;
        strokeAttributes = null;
        attributes = null;
        path = null;
        strokePaint = null;
        outlinePaint = null;
        useOutline = true;
    }

    /**
     * The paints are rebuilt on each call. Both have anti-aliasing and dither on and use round
     * caps and joins, so stroke ends and corners look smooth.
     */
    public final void setupPaints(int color, int width, int outlineColor, int outlineWidth, int offset) {
        if (currentColor == outlineColor) {
            useOutline = false;
            // When the outline would match the stroke color, the outline is skipped and the stroke
            // is widened instead. With width 6 and outlineWidth 6 this gives 6 + (6 + 6) = 18.
            width = width + (width + outlineWidth);
        } else {
            useOutline = true;
        }

        outlinePaint = new Paint(1);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        // Wider than the stroke by twice outlineWidth plus offset. With the defaults (width 6,
        // outlineWidth 6, offset 0) that is 6 + 6 + 0 + 6 = 18, so 6 pixels of outline show on
        // each side.
        outlinePaint.setStrokeWidth(width + outlineWidth + offset + outlineWidth);
        outlinePaint.setColor(outlineColor);

        strokePaint = new Paint(1);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(color);
    }

    /**
     * Resets every coordinate to the origin and builds the paints from the current color, width,
     * secondary color, maxWidth and halfWidth fields.
     */
    public final void start(layers l, android.graphics.Canvas c) {
        super.currentLayers = l;
        float f = 0.0f;
        prevX = currentX = startX = f;
        prevY = currentY = startY = f;
        lastX = f;
        lastY = f;
        canvas = c;
        setupPaints(currentColor, width, secondaryColor, maxWidth, halfWidth);
    }

    /**
     * The outline is drawn first so the stroke paint lands on top of it.
     */
    public final void draw() {
        if (useOutline) {
            canvas.drawPath(path, outlinePaint);
        }
        canvas.drawPath(path, strokePaint);
    }
}

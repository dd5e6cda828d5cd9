package jp.co.calvirex;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Vector;

public final class StrokeTool extends TouchTool {
    boolean erasing;
    float ctrlY;
    float ctrlX;
    float ny;
    float nx;
    float py;
    float px;
    float oy;
    float ox;
    int color;
    int width;
    int pressure;
    int secondaryColor;
    int maxWidth;
    int offset;
    int index;
    int totalPoints;
    int drawnPoints;
    android.graphics.Canvas canvas;
    android.graphics.Canvas bufferCanvas;
    Vector yPoints;
    Vector xPoints;
    ArrayList bufferA;
    ArrayList bufferB;
    ArrayList bufferC;
    ArrayList bufferD;
    Path path;
    Paint strokePaint;
    Paint outlinePaint;
    boolean useOutline;

    public StrokeTool() {
        erasing = false;
        color = Color.YELLOW;
        width = 6;
        pressure = 0;
        maxWidth = 6;
        secondaryColor = Color.BLUE;
        offset = 0;
        index = 0;
        bufferA = new ArrayList();
        bufferB = new ArrayList();
        bufferC = new ArrayList();
        bufferD = new ArrayList();
        path = new Path();
        useOutline = true;
    }

    @Override
    public final void reset() {
        super.reset();
        canvas = null;
        bufferCanvas = null;
        yPoints = null;
        xPoints = null;
        bufferA = null;
        bufferB = null;
        bufferC = null;
        bufferD = null;
        path = null;
        strokePaint = null;
        outlinePaint = null;
        useOutline = true;
    }

    public final void setupPaints(int oc, int tt, int pc, int pt, int op) {
        if (color == pc) {
            useOutline = false;
            tt = tt + (tt + pt);
        } else {
            useOutline = true;
        }

        outlinePaint = new Paint(1);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeWidth(tt + pt + op + pt);
        outlinePaint.setColor(pc);

        strokePaint = new Paint(1);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(tt);
        strokePaint.setColor(oc);
    }

    public final void start(layers l, android.graphics.Canvas c) {
        super.currentLayers = l;
        float f = 0.0f;
        px = nx = ox = f;
        py = ny = oy = f;
        ctrlX = f;
        ctrlY = f;
        canvas = c;
        setupPaints(color, width, secondaryColor, maxWidth, offset);
    }

    public final void draw() {
        if (useOutline) {
            canvas.drawPath(path, outlinePaint);
        }
        canvas.drawPath(path, strokePaint);
    }
}

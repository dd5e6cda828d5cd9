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
    android.graphics.Canvas detectThumb;
    int viewWidth;
    int viewHeight;
    Vector pointsY;
    Vector pointsX;
    ArrayList pathPrev;
    ArrayList pathCurrent;
    ArrayList bufferA;
    ArrayList attributes;
    Path path;
    Paint detectPath2;
    Paint detectPath1;
    boolean outlineEnabled;

    public StrokeTool() {
        touching = false;
        currentColor = Color.YELLOW;
        width = 6;
        pressure = 0;
        maxWidth = 6;
        secondaryColor = Color.BLUE;
        halfWidth = 0;
        moveCount = 0;
        pathPrev = new ArrayList();
        pathCurrent = new ArrayList();
        bufferA = new ArrayList();
        attributes = new ArrayList();
        path = new Path();
        outlineEnabled = true;
    }

    @Override
    public final void reset() {
        super.reset();
        canvas = null;
        detectThumb = null;
        pointsY = null;
        pointsX = null;
        pathPrev = null;
        pathCurrent = null;
        bufferA = null;
        attributes = null;
        path = null;
        detectPath2 = null;
        detectPath1 = null;
        outlineEnabled = true;
    }

    public final void setupPaints(int oc, int tt, int pc, int pt, int op) {
        if (currentColor == pc) {
            outlineEnabled = false;
            tt = tt + (tt + pt);
        } else {
            outlineEnabled = true;
        }

        detectPath1 = new Paint(1);
        detectPath1.setAntiAlias(true);
        detectPath1.setDither(true);
        detectPath1.setStyle(Paint.Style.STROKE);
        detectPath1.setStrokeCap(Paint.Cap.ROUND);
        detectPath1.setStrokeJoin(Paint.Join.ROUND);
        detectPath1.setStrokeWidth(tt + pt + op + pt);
        detectPath1.setColor(pc);

        detectPath2 = new Paint(1);
        detectPath2.setAntiAlias(true);
        detectPath2.setDither(true);
        detectPath2.setStyle(Paint.Style.STROKE);
        detectPath2.setStrokeCap(Paint.Cap.ROUND);
        detectPath2.setStrokeJoin(Paint.Join.ROUND);
        detectPath2.setStrokeWidth(tt);
        detectPath2.setColor(oc);
    }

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

    public final void draw() {
        if (outlineEnabled) {
            canvas.drawPath(path, detectPath1);
        }
        canvas.drawPath(path, detectPath2);
    }
}

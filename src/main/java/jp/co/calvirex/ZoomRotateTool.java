/*
 * Button-driven variant of TouchTool that scales and rotates the layer whose values are reached
 * through the static layers transform values. It uses its own zoom limits of 0.2 to 3.
 * computeTransform applies one step per call: zoom in, zoom out, or rotate by one degree either
 * way. It writes the new frame back through layers.setTransformValues. translate moves both
 * matrices by the offset from the last center and rewrites the frame the same way. The static step
 * fields are shared by every instance, and reset puts them back to their starting values.
 */
package jp.co.calvirex;

import android.graphics.Matrix;

public final class ZoomRotateTool extends TouchTool {
    float maxZoom;
    float minZoom;
    float snapAngle;
    /**
     * Static, so every instance shares these; reset sets them to 1 and zoomMode to 1.
     */
    static float baseAngle = 1.0F;
    static float scale2 = 1.0F;
    static int zoomMode = 0;

    public ZoomRotateTool() {
        maxZoom = 3.0F;
        minZoom = 0.2F;
        snapAngle = 30.0F;
    }

    @Override
    public final void setLayers(layers l) {
        super.setLayers(l);
    }

    @Override
    public final void reset() {
        super.reset();
        matrix = new Matrix();
        baseMatrix = new Matrix();
        baseAngle = 1.0F;
        scale2 = 1.0F;
        zoomMode = 1;
        super.initialized = false;
    }

    public final void setBaseMatrix(Matrix m) {
        baseMatrix = m;
    }

    public final void setMatrix(Matrix m) {
        matrix = m;
    }

    /**
     * With a current scale of 0.25, a requested 0.5 would give 0.125, below minZoom, so 0.2 / 0.25
     * = 0.8 is returned.
     */
    @Override
    public final float clampScale(Matrix m, float scale) {
        m.getValues(matrixValues);
        float newScale = matrixValues[0] * scale;
        float finalScale;
        if (newScale > maxZoom) {
            finalScale = maxZoom / matrixValues[0];
        } else {
            if (newScale < minZoom) {
                finalScale = minZoom / matrixValues[0];
            } else {
                finalScale = scale;
            }
        }
        return finalScale;
    }

    @Override
    public final void setCenter(int x, int y) {
        center.set(x, y);
        super.initialized = false;
    }

    public final void resetState() {
        prevAngle = 0.0D;
        super.initialized = false;
        super.baseScale = 0.0F;
    }

    /**
     * Shifts by the change from the last stored center. With center (100,100) and a call at
     * (130,90), both matrices move by (30,-10). The stored frame is then rebuilt from the moved
     * matrix, and the pivot is cleared for the next transform.
     */
    public final Matrix translate(int dx, int dy) {
        matrix.postTranslate(dx - center.x, dy - center.y);
        baseMatrix.postTranslate(dx - center.x, dy - center.y);
        float[] values = layers.getTransformValues();
        int cx = (int) values[16];
        int cy = (int) values[17];
        float rot = values[11];
        float[] result = computeFrame(cx, cy, rot);
        layers.setTransformValues(result);
        center.set(dx, dy);
        super.initialized = false;
        return matrix;
    }

    public final float[] computeTransform(int cx, int cy, int action) {
        float[] layerVals = layers.getTransformValues();
        float newScale;
        float dx;
        float deltaAngle;
        float newAngle;
        float angle;
        // Each zoom step first resets any factor that points the other way, so a reversal takes
        // effect at once. Repeated zoom-in calls each give 1.01, and repeated zoom-out calls each
        // give 0.99.
        if (action == 0) {
            if (scale2 > 1.0F) {
                scale2 = 1.0F;
            }
            dx = baseAngle + 0.01F;
            newScale = scale2 + 0.01F;
            deltaAngle = 0.0F;
            baseAngle = dx;
            scale2 = newScale;
        } else {
            if (action == 1) {
                if (scale2 < 1.0F) {
                    scale2 = 1.0F;
                }
                dx = baseAngle - 0.01F;
                newScale = scale2 - 0.01F;
                deltaAngle = 0.0F;
                baseAngle = dx;
                scale2 = newScale;
            } else if (action == 2) {
                scale2 = 1.0F;
                deltaAngle = 1.0F;
                dx = 0.0F;
            } else {
                scale2 = 1.0F;
                deltaAngle = -1.0F;
                dx = 0.0F;
            }
        }

        if (!super.initialized) {
            super.baseScale = scale2;
        }

        // A sum of 360 or more wraps down by one turn (360.5 becomes 0.5); a value at or below
        // -360 is set to 0.
        newAngle = layerVals[11] + deltaAngle;
        if (newAngle >= 360.0F) {
            angle = newAngle - 360F;
        } else {
            if (newAngle > -360F) {
                angle = newAngle;
            } else {
                angle = 0.0F;
            }
        }

        // The step is clamped against the scale already held in baseMatrix, so the accumulated
        // zoom stays within 0.2 to 3.
        scale = clampScale(baseMatrix, scale2);
        baseAngle = dx;
        super.baseScale = scale2;

        if (!super.initialized) {
            layerVals = layers.getTransformValues();
            int w = (int) layerVals[16];
            int h = (int) layerVals[17];
            points = computeFrameFromMatrix(w, h, angle);
            super.points = points;
            pivotX = (int) super.points[4];
            pivotY = (int) super.points[5];
            super.initialized = true;
        }

        // The rotation and scaling center is half of the values passed in. For example, 480 and
        // 800 give (240,400). The frame below still reports the stored pivot as its center.
        cx = cx / 2;
        cy = cy / 2;
        matrix.postScale(scale, scale, cx, cy);
        baseMatrix.postScale(scale, scale, cx, cy);

        matrix.postRotate(deltaAngle, cx, cy);

        layerVals = layers.getTransformValues();
        cx = (int) layerVals[16];
        cy = (int) layerVals[17];
        float rot = angle;
        float[] frame = computeFrame(cx, cy, rot);
        frame[4] = pivotX;
        frame[5] = pivotY;
        layers.setTransformValues(frame);
        return frame;
    }
}

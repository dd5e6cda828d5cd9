/*
 * Base class for tools that move, scale and rotate a layer bitmap through a Matrix pair: matrix
 * holds the full transform and baseMatrix holds only the scale and translation. computeFrame turns
 * the matrix translation, the baseMatrix scale and an angle into a frame array. Indexes 0-1 hold
 * top-left, 7-8 top-right, 9-10 bottom-left and 2-3 bottom-right. Indexes 4-5 hold the
 * bounding-box center, 14-15 the half size, 6 the x scale and 11 the angle. Indexes 12-13 hold the
 * unrotated bottom-right and 16-17 the unscaled size. handleTouch reads a layer's matrices and
 * frame from currentLayers, so setLayers must be called before it. The initialized flag makes the
 * first touch of a gesture set the pivot and reference distance; resetAngle or resetAll clears it
 * for the next gesture.
 */
package jp.co.calvirex;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

public class TouchTool {
    Bitmap bitmap;
    public Point center;
    double angleDeg;
    Matrix baseMatrix;
    protected float baseScale;
    boolean initialized;
    Matrix matrix;
    public float[] matrixValues;
    int pivotX;
    int pivotY;
    float[] points;
    float scale;
    layers currentLayers;
    double prevAngle;

    public TouchTool() {
        matrix = new Matrix();
        baseMatrix = new Matrix();
        matrixValues = new float[9];
        center = new Point();
        baseScale = 1.0F;
        angleDeg = 0.0D;
        prevAngle = 0.0D;
        scale = 1.0F;
        initialized = false;
    }

    public void reset() {
        bitmap = null;
        matrix = new Matrix();
        baseMatrix = new Matrix();
        currentLayers = null;
        points = null;
        initialized = false;
        // The chained assignment sets both pivots and baseScale to 0.
        baseScale = pivotX = pivotY = 0;
    }

    public void setLayers(layers l) {
        currentLayers = l;
    }

    public final void resetMatrices() {
        matrix = new Matrix();
        baseMatrix = new Matrix();
    }

    // 시작 각도 계산
    private double computeAngle(MotionEvent event, int center_x, int center_y) {
        // Only the first pointer is used. The result is in degrees, between -180 and 180, measured
        // from the center; it is stored in angleDeg so the next call can form a delta.
        int x = (int) event.getX(0);
        int y = (int) event.getY(0) - center_y;
        double angle = Math.atan2(y, (x - center_x));
        if (angle > 0 && y < 0) {
            angle += -Math.PI;
        } else if (angle < 0 && y > 0) {
            angle += Math.PI;
        }
        angleDeg = angle * 180.0 / Math.PI;
        return angleDeg;
    }

    // 포인트 회전 x, y, r, deg
    private static int[] rotatePoint(int cx, int cy, int r, double angle) {
        // Angle is in degrees, counterclockwise on screen. The sine is subtracted because screen y
        // grows downward. For example, center (0,0), r 10 and 90 degrees give (0,-10), straight
        // above; -90 gives (0,10), straight below.
        int[] point = new int[2];
        double x, y;
        double rads = angle * Math.PI / 180.0;
        x = cx + (r * Math.cos(rads));
        y = cy - (Math.sin(rads) * r);
        point[0] = (int) x;
        point[1] = (int) y;
        return point;
    }

    // 두 점 사이 거리 구하기 x1, y1, x2, y2
    private static float distance(int x, int y, int cx, int cy) {
        int dx = cx - x;
        int dy = cy - y;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Limits the factor so the x scale in m, times the factor, stays between 0.5 and 3. For
     * example, current scale 2.5 and a requested factor 1.5 would give 3.75, so 3 / 2.5 = 1.2 is
     * returned.
     */
    public float clampScale(Matrix m, float scale) {
        m.getValues(matrixValues);
        float newScale = matrixValues[0] * scale;
        if (newScale > 3) {
            return 3 / matrixValues[0];
        } else if (newScale < 0.5f) {
            return 0.5f / matrixValues[0];
        } else
            return scale;
    }

    public void setCenter(int x, int y) {
        center.set(x, y);
    }

    public final void resetAngle() {
        prevAngle = 0.0D;
        initialized = false;
        baseScale = 0.0F;
    }

    public final void resetAll() {
        center.set(0, 0);
        prevAngle = 0.0D;
        matrixValues = new float[9];
        initialized = false;
        baseScale = 0.0F;
    }

    /**
     * Turns a touch at (touchX, touchY) into an incremental scale and rotation of layer id about a
     * fixed pivot, and returns the layer's new frame. It acts only when the touch is more than 30
     * pixels from the layer center; otherwise it returns an all-zero 16-element array.
     */
    public final float[] handleTouch(MotionEvent event, int id, int touchX, int touchY) {
        float[] layerVals, frame;
        int centerX, centerY;
        double rot, angle;
        float dist, newDist, scaleFactor, deltaAngle, newAngle;
        int[] point;
        int[] slot, slotData;

        layers l = currentLayers;
        matrix = l.getMatrix(id);

        l = currentLayers;
        baseMatrix = l.getUndoMatrix(id);

        l = currentLayers;
        layerVals = l.getStroke(id);

        centerX = (int) layerVals[4]; // centerX,Y중심점 파라미터 (평행이동값)
        centerY = (int) layerVals[5];
        dist = distance(centerX, centerY, touchX, touchY); // 두 점 사이의 거리 셎기

        rot = layerVals[4] - touchX; // 중심점과 터치 점 사이의 x, y값
        double dy = layerVals[5] - touchY;
        // acos gives 0 to 180 degrees from the x component over the length. When dy is negative
        // the result is mirrored to 180 to 360, so the whole circle is covered.
        angle = Math.acos(rot / Math.sqrt((rot * rot + dy * dy)))
                / Math.PI * 180.0;
        if (dy < 0) {
            angle = 360.0 - angle;
        }

        // Rounds the angle to the nearest whole degree: 45.6 becomes 46 and 45.4 becomes 45.
        // Adding 180 then points back at the touch, wrapped to stay no higher than 360.
        rot = angle - Math.floor(angle);
        if (rot >= 0.5) {
            rot = Math.floor(angle) + 1.0;
            angle = rot;
        } else {
            angle = Math.floor(angle);
        }
        angle += 180.0;
        if (angle > 360.0) {
            angle -= 360.0;
        }

        point = rotatePoint(centerX, centerY, (int) dist, angle * -1.0); // dist/angle
                                                                         // 만큼
                                                                         // centerX중심을

        scaleFactor = distance(centerX, centerY, point[0], point[1]);
        // The first touch becomes the reference distance, so its scale ratio is 1 and the layer
        // does not jump.
        if (!initialized) {
            baseScale = scaleFactor;
        }
        // Near the center small finger movements would give large ratios and angle swings, so
        // touches within 30 pixels are ignored.
        if (scaleFactor > 30f) {
            if (initialized) {
                prevAngle = angleDeg;
                angleDeg = computeAngle(event, centerX, centerY);
                deltaAngle = (float) (angleDeg - prevAngle);
            } else {
                angleDeg = computeAngle(event, centerX, centerY);
                prevAngle = angleDeg;
                deltaAngle = 0.0F;
            }

            // The stored angle of the layer (frame index 11) plus the change, kept within one turn
            // in either direction.
            newAngle = layerVals[11] + deltaAngle;
            if (newAngle >= 360.0F) {
                newAngle -= 360;
            } else if (newAngle <= -360) {
                newAngle += 360;
            }

            // The ratio of the new distance to the previous one, clamped against the accumulated
            // scale. For example, 110 / 100 = 1.1. baseScale is then updated, so each event
            // applies only the step since the last event.
            newDist = scaleFactor / baseScale;
            newDist = clampScale(baseMatrix, newDist);

            baseScale = scaleFactor;

            if (newDist == 1.0F) {
                scale = 1.0F;
            } else {
                scale = newDist;
            }

            // The pivot is fixed once per gesture, at the center of the layer's frame built from
            // its slot size, so repeated scaling and rotating stay anchored to one point.
            if (!initialized) {
                l = currentLayers;
                slot = l.getSlot(id);
                l = currentLayers;
                slotData = l.getSlotData(slot[0]);
                points = computeFrameFromMatrix(slotData[1], slotData[2], newAngle);
                points = points;
                pivotX = (int) points[4];
                pivotY = (int) points[5];
                initialized = true;
            }
            matrix.postScale(scale, scale, pivotX, pivotY);
            baseMatrix.postScale(scale, scale, pivotX, pivotY);

            // Only matrix is rotated; baseMatrix keeps just scale and translation, which
            // computeFrameFromValues reads for the layer's scaled size.
            matrix.postRotate(deltaAngle, pivotX, pivotY);

            frame = computeLayerFrame(id, newAngle);
            frame[4] = pivotX;
            frame[5] = pivotY;
        } else {
            frame = new float[16];
            frame[0] = frame[1] = frame[7] = frame[8] = frame[9] = frame[9] = frame[2] = frame[2] =
                    frame[4] =
                            frame[5] = frame[11] = frame[6] = frame[12] = frame[13] = frame[14] = frame[15] = 0.0F;
        }
        return frame;
    }

    public final float[] computeLayerFrame(int id, float angle) {
        layers l = currentLayers;
        int[] slot = l.getSlot(id);
        l = currentLayers;
        int[] slotData = l.getSlotData(slot[0]);
        return computeFrame(slotData[1], slotData[2], angle);
    }

    /**
     * Creates a matrix if there is none so a frame can be computed before any transform is set.
     */
    public final float[] computeFrame(int width, int height, float angle) {
        if (matrix == null)
            matrix = new Matrix();
        matrix.getValues(matrixValues);
        return computeFrameFromValues(width, height, matrixValues, angle);
    }

    private float[] computeFrameFromValues(int width, int height, float[] matrixVals, float angle) {
        float[] frame = new float[18];
        int[] point;
        // The direction from top-left to bottom-left, perpendicular to the top edge. At angle 0
        // this is -90, which rotatePoint maps straight down the screen.
        double angle2 = -90F + -1 * angle;
        float[] mb = new float[9];
        baseMatrix.getValues(mb);
        // The edge lengths come from the baseMatrix scale alone, because rotation is applied
        // through the angle. For example, width 100 at scale 2 gives 200.
        int tw = (int) (width * mb[0]);
        int th = (int) (height * mb[4]);

        // left top point
        frame[0] = matrixVals[2];
        frame[1] = matrixVals[5];

        // The running min and max over the four corners give the axis-aligned bounding box used
        // for the center and the half size.
        float maxX = frame[0];
        float minX = frame[0];
        float maxY = frame[1];
        float minY = frame[1];

        // right top point
        point = rotatePoint((int) frame[0], (int) frame[1], tw, angle * -1);
        frame[7] = point[0];
        frame[8] = point[1];

        maxX = frame[7] > maxX ? frame[7] : maxX;
        minX = frame[7] < minX ? frame[7] : minX;
        maxY = frame[8] > maxY ? frame[8] : maxY;
        minY = frame[8] < minY ? frame[8] : minY;

        // left bottom point
        point = rotatePoint((int) frame[0], (int) frame[1], th, angle2);
        frame[9] = point[0];
        frame[10] = point[1];

        maxX = frame[9] > maxX ? frame[9] : maxX;
        minX = frame[9] < minX ? frame[9] : minX;
        maxY = frame[10] > maxY ? frame[10] : maxY;
        minY = frame[10] < minY ? frame[10] : minY;

        // right bottom point
        point = rotatePoint((int) frame[7], (int) frame[8], th, angle2);
        frame[2] = point[0];
        frame[3] = point[1];

        maxX = frame[2] > maxX ? frame[2] : maxX;
        minX = frame[2] < minX ? frame[2] : minX;
        maxY = frame[3] > maxY ? frame[3] : maxY;
        minY = frame[3] < minY ? frame[3] : minY;

        // center point
        frame[4] = (int) ((maxX - minX) / 2.0F + minX);
        frame[5] = (int) ((maxY - minY) / 2.0F + minY);

        // half frame size
        frame[14] = (int)(maxX - minX) / 2;
        frame[15] = (int)(maxY - minY) / 2;

        // scale
        frame[6] = matrixVals[0];

        // angle
        frame[11] = angle;

        // right bottom point without rotation
        point = rotatePoint((int) frame[0], (int) frame[1], tw, 0.0);
        // With translation (10,20), tw 200 and th 50, this gives (210,70) regardless of the angle.
        point = rotatePoint((int) point[0], (int) point[1], th, -90.0);
        frame[12] = point[0];
        frame[13] = point[1];

        // initial layer size
        frame[16] = width;
        frame[17] = height;

        return frame;
    }

    public final float[] computeFrameFromMatrix(int width, int height, float angle) {
        matrix.getValues(matrixValues);
        return computeFrameFromValues(width, height, matrixValues, angle);
    }
}

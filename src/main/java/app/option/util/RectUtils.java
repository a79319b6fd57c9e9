/*
 * Converts between a RectF and its four corner points, held as a flat float array, and measures
 * side lengths from those points.
 */
package app.option.util;

import android.graphics.RectF;

public class RectUtils {

    /**
     * 获取矩形ABCD的中心点坐标
     *
     * @param rectF 矩形ABCD
     * @return 中心点坐标
     */
    public static float[] getCenterPoint(RectF rectF) {
        return new float[]{rectF.centerX(), rectF.centerY()};
    }

    /**
     * 矩形ABCD转顶点坐标
     */
    public static float[] rectToPoints(RectF rectF) {
        // Corners go left-top, right-top, right-bottom, left-bottom, each stored as x then y, so
        // indexes 0-1, 2-3, 4-5 and 6-7 hold A, B, C and D.
        float[] vertexPoints = new float[8];

        vertexPoints[0] = rectF.left;
        vertexPoints[1] = rectF.top;
        vertexPoints[2] = rectF.right;
        vertexPoints[3] = rectF.top;
        vertexPoints[4] = rectF.right;
        vertexPoints[5] = rectF.bottom;
        vertexPoints[6] = rectF.left;
        vertexPoints[7] = rectF.bottom;

        return vertexPoints;
    }

    /**
     * 获取两边AB、BC边的边长
     *
     * @param points [A, B, C]坐标值
     * @return AB、BC边的边长
     */
    public static float[] getSideLengths(float[] points) {
        float[] sides = new float[2];

        // Only the first six values are read; for the rect (0,0,4,3) the points 0,0,4,0,4,3 give
        // AB = 4 and BC = 3.
        sides[0] = (float) Math.sqrt(Math.pow(points[0] - points[2], 2) + Math.pow(points[1] - points[3], 2));
        sides[1] = (float) Math.sqrt(Math.pow(points[2] - points[4], 2) + Math.pow(points[3] - points[5], 2));

        return sides;
    }

    /**
     * 顶点坐标转矩形ABCD，保留一位小数点，四舍五入
     *
     * @param points 图片四个顶点坐标
     * @return 图片矩形ABCD
     */
    public static RectF pointsToRect(float[] points) {
        RectF rectF = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        // Each x,y pair widens a box that starts inverted at the infinities. Values are rounded to
        // one decimal, so 12.36 becomes round(123.6)/10 = 12.4, and an odd trailing value is
        // skipped.
        for (int i = 1; i < points.length; i += 2) {
            float precRoundedX = (float) Math.round(points[i - 1] * 10) / 10;
            float precRoundedY = (float) Math.round(points[i] * 10) / 10;

            rectF.left = Math.min(precRoundedX, rectF.left);
            rectF.top = Math.min(precRoundedY, rectF.top);
            rectF.right = Math.max(precRoundedX, rectF.right);
            rectF.bottom = Math.max(precRoundedY, rectF.bottom);
        }
        rectF.sort();

        return rectF;
    }
}

/*
 * Builds shapes through the reset, lineTo and addArc calls of i, then checks two kinds of output.
 * One is the bounds of the Android Path that applyToPath fills. The other is the ordered calls
 * that the operation from createShadowCompatOperation makes on a recording ShadowRenderer. Native
 * graphics mode runs the real Path code under Robolectric.
 */
package com.google.android.material.j;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.shadow.ShadowRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapePathTest {

    /** Records what the shadow operations draw. */
    static class RecordingRenderer extends ShadowRenderer {
        /**
         * Each call becomes one string, holding either the edge's bounds width or the corner's
         * start and sweep angles. Java prints the floats in a form such as "100.0", which the
         * expected lists match exactly.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void drawEdgeShadow(Canvas canvas, Matrix transform, RectF bounds, int elevation) {
            calls.add("edge " + bounds.width());
        }

        @Override
        public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF bounds, int elevation, float startAngle, float sweepAngle) {
            calls.add("corner " + startAngle + " " + sweepAngle);
        }
    }

    /** The README's example: two lines, then a half circle back to the left side. */
    private static i example() {
        i shape = new i();
        shape.reset(0f, 0f);
        shape.lineTo(100f, 0f);
        shape.lineTo(100f, 100f);
        shape.addArc(0f, 50f, 100f, 150f, 0f, 180f);
        return shape;
    }

    private static RectF bounds(i shape) {
        Path path = new Path();
        shape.applyToPath(new Matrix(), path);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    private static List<String> shadow(i shape) {
        RecordingRenderer renderer = new RecordingRenderer();
        // Drawing goes to a 200 by 200 bitmap only to have a real Canvas. Elevation 4 is passed
        // through, and the recorder ignores both.
        shape.createShadowCompatOperation(new Matrix()).draw(renderer, 4, new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        return renderer.calls;
    }

    @Test
    public void outlineBecomesAPathHoldingItsEndPoints() {
        i shape = example();
        RectF bounds = bounds(shape);
        // The arc's oval runs from y 50 to 150, so the path reaches y 150 although its lines stop
        // at 100.
        assertEquals(new RectF(0f, 0f, 100f, 150f), bounds);
        // Sweeping 180 degrees from angle 0 on the oval centred at (50, 100) with radius 50 starts
        // at (100, 100) and ends at (0, 100).
        assertEquals(0f, shape.endX, 0.001f);
        assertEquals(100f, shape.endY, 0.001f);
    }

    @Test
    public void shadowHasAnEdgePerLineAndACornerPerArcAndTurn() {
        // Expected order: an edge for the first line, a 270/90 corner, an edge for the second
        // line, a zero-sweep corner before the arc, the arc as a 0/180 corner, and then a final
        // 180/90 corner.
        assertEquals(Arrays.asList("edge 100.0", "corner 270.0 90.0", "edge 100.0", "corner 360.0 0.0",
                "corner 0.0 180.0", "corner 180.0 90.0"), shadow(example()));
    }

    @Test
    public void arcEndPointLiesOnTheOval() {
        i shape = new i();
        // The oval is centred at (50, 50) with radius 50, so angle 90 lands on (50, 100). The
        // second arc sweeps −90 from 90 and so ends at angle 0, which is (100, 50).
        shape.addArc(0f, 0f, 100f, 100f, 0f, 90f);
        assertEquals(50f, shape.endX, 0.001f);
        assertEquals(100f, shape.endY, 0.001f);
        shape.addArc(0f, 0f, 100f, 100f, 90f, -90f);
        assertEquals(100f, shape.endX, 0.001f);
        assertEquals(50f, shape.endY, 0.001f);
    }

    @Test
    public void turnOverHalfACircleAddsNoCorner() {
        i shape = new i();
        // From 0 degrees to the line's 270 is a turn of 270: only the closing turn back adds a corner.
        shape.reset(0f, 0f, 0f, 0f);
        shape.lineTo(100f, 0f);
        // With a single line, the expected list holds one edge followed by one corner.
        assertEquals(Arrays.asList("edge 100.0", "corner 270.0 90.0"), shadow(shape));
    }

    @Test
    public void resetDropsEarlierOperations() {
        i shape = example();
        shape.reset(0f, 0f);
        shape.lineTo(0f, 30f);
        // Only the new vertical line remains: width 0 and height 30, with nothing left of the
        // example's arc.
        assertEquals(new RectF(0f, 0f, 0f, 30f), bounds(shape));
        // Here the corner comes before the edge, unlike the example, where the first line's edge
        // leads.
        assertEquals(Arrays.asList("corner 270.0 90.0", "edge 30.0"), shadow(shape));
    }
}

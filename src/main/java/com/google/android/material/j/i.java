package com.google.android.material.j;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records a shape outline as two parallel lists: operations holds the operations replayed into a
 * Path, and shadowCompatOperations holds the matching shadow operations. The fields
 * currentShadowAngle and endShadowAngle track the shadow direction, so corner arcs can be added
 * between edges.
 */
public class i {
   // Current shadow angle and the angle the shadow has to end at, in degrees
   public float currentShadowAngle;
   public float endShadowAngle;
   // End point of the last added operation
   public float endX;
   public float endY;
   private final List operations;
   private final List shadowCompatOperations;
   // Start point of the path
   public float startX;
   public float startY;

   public i() {
      this.operations = new ArrayList();
      this.shadowCompatOperations = new ArrayList();
      // Starts at the origin with a shadow angle of 270 and zero sweep, through the same reset
      // that later calls use.
      this.reset(0.0F, 0.0F);
   }

   // Adds a corner arc to the shadow when turning to the given angle by at most 180 degrees
   private void addConnectingShadowIfNecessary(float angle) {
      if(this.currentShadowAngle != angle) {
         // The turn is wrapped into 0..360. For example, going from 350 to 10 gives (10 - 350 +
         // 360) % 360 = 20.
         float sweep = (angle - this.currentShadowAngle + 360.0F) % 360.0F;
         // Turns above 180 add no corner and leave currentShadowAngle unchanged.
         if(sweep <= 180.0F) {
            // The corner is a zero-size oval at the current end point, so it adds shadow without
            // moving the outline.
            PathArcOperation arc = new PathArcOperation(this.endX, this.endY, this.endX, this.endY);
            arc.startAngle = this.currentShadowAngle;
            arc.sweepAngle = sweep;
            this.shadowCompatOperations.add(new ArcShadowOperation(arc));
            this.currentShadowAngle = angle;
         }
      }
   }

   private void addShadowCompatOperation(ShadowCompatOperation operation, float startAngle, float endAngle) {
      // A corner arc is added first, so the shadow turns to the new start angle before this
      // operation is drawn.
      this.addConnectingShadowIfNecessary(startAngle);
      this.shadowCompatOperations.add(operation);
      this.currentShadowAngle = endAngle;
   }

   public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
      PathArcOperation arc = new PathArcOperation(left, top, right, bottom);
      arc.startAngle = startAngle;
      arc.sweepAngle = sweepAngle;
      this.operations.add(arc);
      ArcShadowOperation shadow = new ArcShadowOperation(arc);
      float endAngle = startAngle + sweepAngle;
      boolean reversed;
      // With a negative sweep, the shadow faces the other way, so both angles are flipped by 180.
      // For example, a start of 90 becomes 270.
      if(sweepAngle < 0.0F) {
         reversed = true;
      } else {
         reversed = false;
      }

      float shadowStart = startAngle;
      if(reversed) {
         shadowStart = (startAngle + 180.0F) % 360.0F;
      }

      float shadowEnd = endAngle;
      if(reversed) {
         shadowEnd = (endAngle + 180.0F) % 360.0F;
      }

      // The old end point must still be in endX and endY here. The new end point is computed only
      // afterwards.
      this.addShadowCompatOperation(shadow, shadowStart, shadowEnd);
      double radians = Math.toRadians(endAngle);
      // The end point lies on the oval: its centre plus half the size times cos or sin. For
      // example, left 0, right 100 and an end angle of 0 give endX = 50 + 50 * 1 = 100.
      this.endX = 0.5F * (right + left) + (right - left) / 2.0F * (float)Math.cos(radians);
      this.endY = 0.5F * (top + bottom) + (bottom - top) / 2.0F * (float)Math.sin(radians);
   }

   public void applyToPath(Matrix transform, Path path) {
      int count = this.operations.size();

      for(int index = 0; index < count; ++index) {
         ((PathOperation)this.operations.get(index)).applyToPath(transform, path);
      }

   }

   ShadowCompatOperation createShadowCompatOperation(final Matrix transform) {
      // The shadow is first turned to the final angle endShadowAngle. The list is then copied, so
      // operations added later don't change the returned shadow.
      this.addConnectingShadowIfNecessary(this.endShadowAngle);
      final ArrayList shadowOperations = new ArrayList(this.shadowCompatOperations);
      return new ShadowCompatOperation(){

         @Override
         public void draw(Matrix matrix, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
            Iterator iterator = shadowOperations.iterator();

            while(iterator.hasNext()) {
               ((ShadowCompatOperation)iterator.next()).draw(transform, renderer, elevation, canvas);
            }

         }
      };
   }

   public void lineTo(float x, float y) {
      PathLineOperation line = new PathLineOperation();
      line.x = x;
      line.y = y;
      this.operations.add(line);
      // The shadow is built with the previous end point, before endX and endY move to the new
      // point.
      LineShadowOperation shadow = new LineShadowOperation(line, this.endX, this.endY);
      // A straight edge keeps one direction, so the start and end shadow angles are equal: the
      // line angle plus 270.
      float startAngle = shadow.getAngle() + 270.0F;
      float endAngle = shadow.getAngle() + 270.0F;
      this.addShadowCompatOperation(shadow, startAngle, endAngle);
      this.endX = x;
      this.endY = y;
   }

   public void reset(float x, float y) {
      this.reset(x, y, 270.0F, 0.0F);
   }

   public void reset(float x, float y, float shadowAngle, float shadowSweep) {
      this.startX = x;
      this.startY = y;
      this.endX = x;
      this.endY = y;
      this.currentShadowAngle = shadowAngle;
      // The end angle is wrapped. For example, an angle of 270 with a sweep of 180 gives 90.
      this.endShadowAngle = (shadowAngle + shadowSweep) % 360.0F;
      // Operations from an earlier shape are dropped, so a reset starts an empty path.
      this.operations.clear();
      this.shadowCompatOperations.clear();
   }

   public static class PathArcOperation extends PathOperation {
      /**
       * This rect is shared by all arcs, so it is set right before each use.
       */
      private static final RectF rectF = new RectF();
      // Bounds of the oval the arc belongs to
      public float bottom;
      public float left;
      public float right;
      // Start and sweep angles, in degrees
      public float startAngle;
      public float sweepAngle;
      public float top;

      public PathArcOperation(float left, float top, float right, float bottom) {
         this.left = left;
         this.top = top;
         this.right = right;
         this.bottom = bottom;
      }

      @Override
      public void applyToPath(Matrix transform, Path path) {
         // The path is moved into local space through the inverse, the arc is added there, and the
         // path is then moved back with the transform.
         Matrix inverse = this.matrix;
         transform.invert(inverse);
         path.transform(inverse);
         rectF.set(this.left, this.top, this.right, this.bottom);
         path.arcTo(rectF, this.startAngle, this.sweepAngle, false);
         path.transform(transform);
      }
   }

   static class ArcShadowOperation extends ShadowCompatOperation {
      private final PathArcOperation operation;

      public ArcShadowOperation(PathArcOperation operation) {
         this.operation = operation;
      }

      @Override
      public void draw(Matrix transform, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
         float startAngle = this.operation.startAngle;
         float sweepAngle = this.operation.sweepAngle;
         renderer.drawCornerShadow(canvas, transform, new RectF(this.operation.left, this.operation.top, this.operation.right, this.operation.bottom), elevation, startAngle, sweepAngle);
      }
   }

   public static class PathLineOperation extends PathOperation {
      // Target point of the line
      private float x;
      private float y;

      @Override
      public void applyToPath(Matrix transform, Path path) {
         Matrix inverse = this.matrix;
         transform.invert(inverse);
         path.transform(inverse);
         path.lineTo(this.x, this.y);
         path.transform(transform);
      }
   }

   static class LineShadowOperation extends ShadowCompatOperation {
      private final PathLineOperation operation;
      // Start point of the line
      private final float startX;
      private final float startY;

      public LineShadowOperation(PathLineOperation operation, float startX, float startY) {
         this.operation = operation;
         this.startX = startX;
         this.startY = startY;
      }

      @Override
      public void draw(Matrix transform, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
         float endY = this.operation.y;
         float startY = this.startY;
         float endX = this.operation.x;
         float startX = this.startX;
         // The shadow is drawn as a flat rect along the x axis whose length is the segment length.
         // It is then moved to the start point and rotated by the line angle.
         RectF bounds = new RectF(0.0F, 0.0F, (float)Math.hypot(endY - startY, endX - startX), 0.0F);
         Matrix lineTransform = new Matrix(transform);
         lineTransform.preTranslate(this.startX, this.startY);
         lineTransform.preRotate(this.getAngle());
         renderer.drawEdgeShadow(canvas, lineTransform, bounds, elevation);
      }

      // Angle of the line, in degrees
      float getAngle() {
         // atan of the slope gives -90..90. A vertical line divides by zero as a float, which
         // gives infinity and therefore ±90.
         return (float)Math.toDegrees(Math.atan((this.operation.y - this.startY) / (this.operation.x - this.startX)));
      }
   }

   public abstract static class PathOperation {
      /**
       * Scratch matrix for each operation, reused for the inverse on every replay.
       */
      protected final Matrix matrix = new Matrix();

      public abstract void applyToPath(Matrix transform, Path path);
   }

   abstract static class ShadowCompatOperation {
      /**
       * Shared identity matrix used by the overload that takes no transform.
       */
      static final Matrix IDENTITY_MATRIX = new Matrix();

      public abstract void draw(Matrix transform, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas);

      public final void draw(com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
         this.draw(IDENTITY_MATRIX, renderer, elevation, canvas);
      }
   }
}

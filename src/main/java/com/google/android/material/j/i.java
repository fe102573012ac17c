package com.google.android.material.j;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records a shape outline as two parallel lists: g holds the operations replayed into a Path, and
 * h holds the matching shadow operations. The fields e and f track the shadow direction, so corner
 * arcs can be added between edges.
 */
public class i {
   // Current shadow angle and the angle the shadow has to end at, in degrees
   public float e;
   public float f;
   // End point of the last added operation
   public float c;
   public float d;
   private final List g;
   private final List h;
   // Start point of the path
   public float a;
   public float b;

   public i() {
      this.g = new ArrayList();
      this.h = new ArrayList();
      // Starts at the origin with a shadow angle of 270 and zero sweep, through the same reset
      // that later calls use.
      this.a(0.0F, 0.0F);
   }

   // Adds a corner arc to the shadow when turning to the given angle by at most 180 degrees
   private void a(float angle) {
      if(this.e != angle) {
         // The turn is wrapped into 0..360. For example, going from 350 to 10 gives (10 - 350 +
         // 360) % 360 = 20.
         float sweep = (angle - this.e + 360.0F) % 360.0F;
         // Turns above 180 add no corner and leave e unchanged.
         if(sweep <= 180.0F) {
            // The corner is a zero-size oval at the current end point, so it adds shadow without
            // moving the outline.
            i.c_2 arc = new i.c_2(this.c, this.d, this.c, this.d);
            arc.e = this.e;
            arc.f = sweep;
            this.h.add(new i.a_2(arc));
            this.e = angle;
         }
      }
   }

   private void a(i.f operation, float startAngle, float endAngle) {
      // A corner arc is added first, so the shadow turns to the new start angle before this
      // operation is drawn.
      this.a(startAngle);
      this.h.add(operation);
      this.e = endAngle;
   }

   public void a(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
      i.c_2 arc = new i.c_2(left, top, right, bottom);
      arc.e = startAngle;
      arc.f = sweepAngle;
      this.g.add(arc);
      i.a_2 shadow = new i.a_2(arc);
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

      // The old end point must still be in c and d here. The new end point is computed only
      // afterwards.
      this.a(shadow, shadowStart, shadowEnd);
      double radians = Math.toRadians((double)endAngle);
      // The end point lies on the oval: its centre plus half the size times cos or sin. For
      // example, left 0, right 100 and an end angle of 0 give c = 50 + 50 * 1 = 100.
      this.c = 0.5F * (right + left) + (right - left) / 2.0F * (float)Math.cos(radians);
      this.d = 0.5F * (top + bottom) + (bottom - top) / 2.0F * (float)Math.sin(radians);
   }

   public void a(Matrix transform, Path path) {
      int count = this.g.size();

      for(int index = 0; index < count; ++index) {
         ((i.e)this.g.get(index)).a(transform, path);
      }

   }

   i.f a(final Matrix transform) {
      // The shadow is first turned to the final angle f. The list is then copied, so operations
      // added later don't change the returned shadow.
      this.a(this.f);
      final ArrayList operations = new ArrayList(this.h);
      return new i.f(){

         @Override
         public void a(Matrix matrix, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
            Iterator iterator = operations.iterator();

            while(iterator.hasNext()) {
               ((i.f)iterator.next()).a(transform, renderer, elevation, canvas);
            }

         }
      };
   }

   public void b(float x, float y) {
      i.d_2 line = new i.d_2();
      line.a = x;
      line.b = y;
      this.g.add(line);
      // The shadow is built with the previous end point, before c and d move to the new point.
      i.b_2 shadow = new i.b_2(line, this.c, this.d);
      // A straight edge keeps one direction, so the start and end shadow angles are equal: the
      // line angle plus 270.
      float startAngle = shadow.a() + 270.0F;
      float endAngle = shadow.a() + 270.0F;
      this.a(shadow, startAngle, endAngle);
      this.c = x;
      this.d = y;
   }

   public void a(float x, float y) {
      this.a(x, y, 270.0F, 0.0F);
   }

   public void a(float x, float y, float shadowAngle, float shadowSweep) {
      this.a = x;
      this.b = y;
      this.c = x;
      this.d = y;
      this.e = shadowAngle;
      // The end angle is wrapped. For example, an angle of 270 with a sweep of 180 gives 90.
      this.f = (shadowAngle + shadowSweep) % 360.0F;
      // Operations from an earlier shape are dropped, so a reset starts an empty path.
      this.g.clear();
      this.h.clear();
   }

   public static class c_2 extends i.e {
      /**
       * This rect is shared by all arcs, so it is set right before each use.
       */
      private static final RectF h = new RectF();
      // Bounds of the oval the arc belongs to
      public float d;
      public float a;
      public float c;
      // Start and sweep angles, in degrees
      public float e;
      public float f;
      public float b;

      public c_2(float left, float top, float right, float bottom) {
         this.a = left;
         this.b = top;
         this.c = right;
         this.d = bottom;
      }

      @Override
      public void a(Matrix transform, Path path) {
         // The path is moved into local space through the inverse, the arc is added there, and the
         // path is then moved back with the transform.
         Matrix inverse = this.g;
         transform.invert(inverse);
         path.transform(inverse);
         h.set(this.a, this.b, this.c, this.d);
         path.arcTo(h, this.e, this.f, false);
         path.transform(transform);
      }
   }

   static class a_2 extends i.f {
      private final i.c_2 a;

      public a_2(i.c_2 operation) {
         this.a = operation;
      }

      @Override
      public void a(Matrix transform, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
         float startAngle = this.a.e;
         float sweepAngle = this.a.f;
         renderer.drawCornerShadow(canvas, transform, new RectF(this.a.a, this.a.b, this.a.c, this.a.d), elevation, startAngle, sweepAngle);
      }
   }

   public static class d_2 extends i.e {
      // Target point of the line
      private float a;
      private float b;

      @Override
      public void a(Matrix transform, Path path) {
         Matrix inverse = this.g;
         transform.invert(inverse);
         path.transform(inverse);
         path.lineTo(this.a, this.b);
         path.transform(transform);
      }
   }

   static class b_2 extends i.f {
      private final i.d_2 a;
      // Start point of the line
      private final float b;
      private final float c;

      public b_2(i.d_2 operation, float startX, float startY) {
         this.a = operation;
         this.b = startX;
         this.c = startY;
      }

      @Override
      public void a(Matrix transform, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
         float endY = this.a.b;
         float startY = this.c;
         float endX = this.a.a;
         float startX = this.b;
         // The shadow is drawn as a flat rect along the x axis whose length is the segment length.
         // It is then moved to the start point and rotated by the line angle.
         RectF bounds = new RectF(0.0F, 0.0F, (float)Math.hypot((double)(endY - startY), (double)(endX - startX)), 0.0F);
         Matrix lineTransform = new Matrix(transform);
         lineTransform.preTranslate(this.b, this.c);
         lineTransform.preRotate(this.a());
         renderer.drawEdgeShadow(canvas, lineTransform, bounds, elevation);
      }

      // Angle of the line, in degrees
      float a() {
         // atan of the slope gives -90..90. A vertical line divides by zero as a float, which
         // gives infinity and therefore ±90.
         return (float)Math.toDegrees(Math.atan((double)((this.a.b - this.c) / (this.a.a - this.b))));
      }
   }

   public abstract static class e {
      /**
       * Scratch matrix for each operation, reused for the inverse on every replay.
       */
      protected final Matrix g = new Matrix();

      public abstract void a(Matrix transform, Path path);
   }

   abstract static class f {
      /**
       * Shared identity matrix used by the overload that takes no transform.
       */
      static final Matrix d = new Matrix();

      public abstract void a(Matrix transform, com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas);

      public final void a(com.google.android.material.shadow.ShadowRenderer renderer, int elevation, Canvas canvas) {
         this.a(d, renderer, elevation, canvas);
      }
   }
}

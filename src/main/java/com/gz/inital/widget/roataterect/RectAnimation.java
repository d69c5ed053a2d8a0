/*
 * Abstract contract for an animation drawn onto a Canvas: start and stop control it, and draw
 * paints its current frame.
 */
package com.gz.inital.widget.roataterect;

import android.graphics.Canvas;

public abstract class RectAnimation {
     /**
      * 画动画
      */
     public abstract void draw(Canvas canvas);

     /**
      * 开始动画
      */
     public abstract void start();

     /**
      * 结束动画
      */
     public abstract void stop();
}

/*
 * Converts between dp and pixels using the density of a shared static context, and reads an
 * activity's display size in pixels. setAppContext must be called before dpToPx or pxToDp, because
 * both read appContext.
 */
package com.gz.inital.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 获取当屏幕信息
 * 
 */
public class ScreenUtil {

	public static Context  appContext;
	
	public static void setAppContext(Context context){
		ScreenUtil.appContext = context;
	}
	/**
	 * dp转像素
	 */
	public static int dpToPx(float dp) {
		final float scale = appContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 像素转dp
	 */
	public static int pxToDp(float px) {
		final float scale = appContext.getResources().getDisplayMetrics().density;
		// Rounds the same way; 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 获取屏幕的像素尺寸
	 * 
	 * @return ScreenSize
	 */
	public static ScreenSize getScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills the metrics from the activity's default display, so the values are in pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		ScreenSize screenSize = new ScreenSize();
		screenSize.setWidth(width);
		screenSize.setHeight(height);
		return screenSize;
	}

	/**
	 * Holds a width and height as doubles, even though getScreenSize fills them from int pixel
	 * counts.
	 */
	public static class ScreenSize {
		private double width;
		private double height;

		public double getWidth() {
			return width;
		}

		public void setWidth(double width) {
			this.width = width;
		}

		public double getHeight() {
			return height;
		}

		public void setHeight(double height) {
			this.height = height;
		}

	}
}

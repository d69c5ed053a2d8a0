/*
 * Static helpers that resolve resources through the application instance, so code without its own
 * Context can read strings, arrays, colours and drawables. Each call reaches the instance through
 * ProjectApplication.getInstance().
 */
package com.gz.inital.util;

import android.graphics.drawable.Drawable;

import com.gz.inital.ProjectApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 资源帮助类
 */
public class ResourceUtil {

	/**
	 * 通过资源id获取string
	 */
	public static String getString(int resId) {
		return ProjectApplication.getInstance().getResources().getString(resId);
	}

	/**
	 * 通过资源id获取string-array
	 */
	public static String[] getStringArray(int resId) {
		return ProjectApplication.getInstance().getResources()
				.getStringArray(resId);
	}

	/**
	 * 通过资源id获取string-array 以string list
	 */
	public static List<String> getStringList(int resId) {
		// Copies the array, in order, into a new ArrayList that the caller may change.
		String[] arr = getStringArray(resId);
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < arr.length; i++) {
			resultList.add(arr[i]);
		}
		return resultList;
	}

	/**
	 * 通过资源id获取color
	 */
	public static int getColor(int resId) {
		return ProjectApplication.getInstance().getResources().getColor(resId);
	}

	/**
	 * 通过资源id获取drawable
	 */
	public static Drawable getDrawable(int resId) {
		return ProjectApplication.getInstance().getResources()
				.getDrawable(resId);
	}

}

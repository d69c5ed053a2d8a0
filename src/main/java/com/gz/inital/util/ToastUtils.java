/*
 * Shows messages through one shared Toast, created on first use from the static context, so
 * setContext must be called before any toast is shown. showToast ignores empty text. On later
 * calls it either re-shows the same message or swaps in the new text, tracking the last text and
 * timestamps in static fields. The other two show methods resolve their text and then delegate to
 * showToast.
 */
package com.gz.inital.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 封装的toast,增加对重复toast的处理
 * 
 * 复用同一个 Toast：文字相同时直接重新 show，文字不同时先更新文字再 show。
 */
public class ToastUtils
{

	/**
	 * 上次显示Toast的时间
	 */
	private static long lastToastTime = 0;
	
	/**
	 * 本次显示的Toast的时间
	 */
	private static long currentToastTime = 0;
	
	/**
	 * 上次显示的文字
	 */
	private static String lastText;
	
	/**
	 * 要显示的Toast
	 */
	protected static Toast toast = null;
	
	public static Context context;

	public static void setContext(Context context)
	{
		ToastUtils.context = context;
	}

	public static void showToast(String text)
	{
		if (TextUtils.isEmpty(text))
		{
			return;
		}

		// 第一次显示时创建Toast
		if (null == toast)
		{
			// The first text is not stored in lastText, so the next call with the same text takes
			// the setText branch.
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.show();

			lastToastTime = System.currentTimeMillis();
		} else
		{
			currentToastTime = System.currentTimeMillis();

			if (text.equals(lastText))
			{
				// The same text is shown again only if the clock has advanced past the last
				// recorded time.
				if (currentToastTime - lastToastTime > 0)
				{
					toast.show();
				}
			} else
			{
				lastText = text;
				toast.setText(text);
				toast.show();
			}
		}
		lastToastTime = currentToastTime;
	}
	
	/**
	 * 优先显示第一个文本，如果为空显示第二个
	 */
	public static void showToastWithFallback(String text1, String text2)
	{
		if (!TextUtils.isEmpty(text1))
		{
			showToast(text1);
		} else if(!TextUtils.isEmpty(text2))
		{
			showToast(text2);
		}
	}
	
	public static void showToastResource(int res)
	{
		// The resource is resolved through the static context, so setContext must have been called
		// first.
		showToast(context.getString(res));
	}
}

/*
 * View and data helpers: linear normalization of a value into a range, sizing a GridView or
 * ListView to the summed measured height of its items, null-tolerant text setting, clipboard copy
 * and Bitmap-to-Base64 encoding.
 */
package com.gz.inital.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class ViewUtils
{
	public static float normalize(int value, int initial, int fullSize)
	{
		float f = 0;
		if (initial == fullSize)
		{
			throw new IllegalArgumentException("Max (" + fullSize + ") cannot equal min (" + initial + ")");
		}

		// For example, normalize(50, 0, 200) is 0.25; values outside the range give results below
		// 0 or above 1.
		f = (float) (value - initial) / (fullSize - initial);

		return f;
	}

	public static int fitGridViewHeight(GridView gridView, Adapter listAdapter, int numColumns)
	{
		int totalHeight = 0;

		int totalRow = 0;

		// This is ceiling division: 7 items in 3 columns gives 3 rows.
		if ((listAdapter.getCount() % numColumns) == 0)
		{
			totalRow = listAdapter.getCount() / numColumns;
		} else
		{
			totalRow = listAdapter.getCount() / numColumns + 1;
		}
		for (int i = 0; i < totalRow; i++)
		{
			// Measures the first item of each row and sums them as the row heights.
			View listItem = listAdapter.getView(i * numColumns, null, gridView);
			listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// measure(0, 0) passes UNSPECIFIED for both axes, so each item reports its natural
			// height.
			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();
		}

		// getVerticalSpacing exists only from API 16, so older devices add a fixed 9dp gap
		// instead; there are rows - 1 gaps, and the returned height includes them.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			totalHeight += Math.max(0, totalRow - 1) * ScreenUtil.dpToPx(9.0F);
		} else
		{
			totalHeight += Math.max(0, totalRow - 1) * gridView.getVerticalSpacing();

		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);

		return totalHeight;
	}

	public static int fitListViewHeight(ListView listView, Adapter listAdapter)
	{
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between items, so count - 1 of them are added, and none for an empty list.
		// The returned value excludes divider height.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

		return totalHeight;
	}

	public static void setTextOrEmpty(TextView textView, String text)
	{
		// Null is treated like empty text and shown as "".
		if (TextUtils.isEmpty(text))
		{
			textView.setText("");
		} else
		{
			textView.setText(text);
		}
	}

	// 剪切板
	public static void copyToClipboard(String s, Context context)
	{
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before it is copied, using the older ClipboardManager text API.
		cmb.setText(s.trim());
	}

	/**
	 * 将Bitmap图片转化为Base64字符串
	 * 
	 * @param quality
	 *            压缩质量
	 */
	public static String bitmapToBase64(Bitmap bitmap, int quality)
	{

		String result = "";
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The format is always PNG, which is lossless, so Android ignores quality here; on any
			// exception the method returns "".
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);

			byte[] bitmapBytes = baos.toByteArray();
			// Base64.DEFAULT inserts line breaks into the output, roughly every 76 characters.
			result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

}

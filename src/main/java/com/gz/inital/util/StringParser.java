/*
 * Lenient converters that return a default (0, 0.0 or false) for null, empty or malformed text
 * instead of throwing, plus a string comparison that treats an empty first argument as unequal.
 */
package com.gz.inital.util;

import android.text.TextUtils;

public class StringParser
{
	/**
	 * 字符串转换为float
	 */
	public static float parseFloat(String value)
	{
		float f = 0;
		if (!TextUtils.isEmpty(value))
		{
			try
			{
				// "1.5" gives 1.5f; "abc" raises NumberFormatException, which is swallowed, so the
				// result stays 0.
				f = Float.parseFloat(value);
			} catch (NumberFormatException e)
			{
			}
		}
		return f;
	}

	/**
	 * 字符串转换为int
	 */
	public static int parseInt(String value)
	{
		int i = 0;

		if (!TextUtils.isEmpty(value))
		{
			try
			{
				i = Integer.parseInt(value);
			} catch (NumberFormatException e)
			{

			}
		}
		return i;
	}

	/**
	 * 字符串转换为double
	 */
	public static double parseDouble(String doubleStr)
	{
		double amount = 0.0;
		if (!TextUtils.isEmpty(doubleStr))
		{
			try
			{
				amount = Double.parseDouble(doubleStr);
			} catch (NumberFormatException e)
			{
				amount = 0;
			}
		}
		return amount;
	}
	
	/**
	 * 字符串转换为long
	 */
	public static long parseLong(String longStr)
	{
		long longVal = 0;
		if (!TextUtils.isEmpty(longStr))
		{
			try
			{
				longVal = Long.parseLong(longStr);
			} catch (NumberFormatException e)
			{
				// 不处理
			}
		}
		return longVal;
	}
	
	/**
	 * 字符串转换为boolean
	 */
	public static boolean parseBoolean(String str)
	{
		boolean bool = false;
		if (!TextUtils.isEmpty(str))
		{
			try
			{
				// Boolean.parseBoolean never throws; it returns true only for "true" in any letter
				// case.
				bool = Boolean.parseBoolean(str);
			} catch (NumberFormatException e)
			{
				// 不处理
			}
		}
		return bool;
	}

	/**
	 * 判断字符串相等
	 */
	public static boolean isEqual(String str1, String str2)
	{
		// A null or empty first argument always gives false, so isEqual("", "") is false even
		// though the strings match.
		if (TextUtils.isEmpty(str1))
		{
			return false;
		}
		return str1.equals(str2);
	}
}

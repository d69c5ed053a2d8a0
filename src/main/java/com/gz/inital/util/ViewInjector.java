/*
 * Assigns an activity's View fields by reflection. initViews matches each View-typed field
 * declared on the activity's own class to the R.id constant of the same name and assigns the
 * result of findViewById. inject instead reads the id from each @ViewInject annotation and also
 * covers fields declared in superclasses. Both look views up in the activity's current layout.
 */
package com.gz.inital.util;

import android.app.Activity;
import android.view.View;

import com.gz.inital.R;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewInjector
{

	/*
	 * 自动注入views
	 */
	public static void initViews(Activity activity) throws NoSuchMethodException, NoSuchFieldException,
			IllegalAccessException, InvocationTargetException
	{
		Class activityClass = activity.getClass();
		Field[] declaredFields = activityClass.getDeclaredFields();
		// getMethod finds the public findViewById that the activity inherits.
		Method findViewById = activityClass.getMethod("findViewById", int.class);
		for (Field f : declaredFields)
		{
			if (View.class.isAssignableFrom(f.getType()))
			{
				// Every View field needs an R.id entry with exactly its name; otherwise
				// NoSuchFieldException escapes to the caller.
				Field idField = R.id.class.getDeclaredField(f.getName());
				Object view = findViewById.invoke(activity, idField.get(null));
				f.setAccessible(true);
				f.set(activity, view);
			}

		}
	}

	/*
	 * 注入 @ViewInject 标注的 views, 包括父类中声明的
	 */
	public static void inject(Activity activity)
	{
		// The walk stops at Activity, so only the app's own subclasses are scanned, never Activity
		// or its superclasses.
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				ViewInject viewInject = f.getAnnotation(ViewInject.class);
				if (viewInject != null)
				{
					f.setAccessible(true);
					try
					{
						f.set(activity, activity.findViewById(viewInject.id()));
					}
					catch (IllegalAccessException e)
					{
						// Access failures are rethrown unchecked, so callers need no try block.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}

/*
 * Implements press-back-twice-to-exit through the static flag exitPending. The first call sets the
 * flag, shows a warning toast and starts a thread that sleeps delayMillis and then messages
 * exitHandler, which clears the flag. A second call made while the flag is still set reports the
 * process kill to the analytics library, finishes the activity and terminates the process.
 */
package com.gz.inital.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gz.inital.R;
import com.umeng.analytics.MobclickAgent;

public class ExitManager
{
	private static int delayMillis = 3000;

	private static boolean exitPending = false;

	@SuppressLint("HandlerLeak")
	private static Handler exitHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 去掉退出操作
			if (exitPending)
			{
				exitPending = false;
			}
		}
	};

	public static void pressBackToExit(Activity currentActivity)
	{
		if (!exitPending)
		{
			exitPending = true;
			Toast.makeText(currentActivity, currentActivity.getString(R.string.quit_warn), Toast.LENGTH_SHORT).show();

			new Thread(new Runnable() {
				@Override
				public void run()
				{

					try
					{
						Thread.sleep(delayMillis);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					exitHandler.sendEmptyMessage(0);
				}
			}).start();
		} else
		{
			// The analytics library is told first, because nothing after killProcess and
			// System.exit runs.
			MobclickAgent.onKillProcess(currentActivity);
			
			currentActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}

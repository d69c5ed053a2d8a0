// Stand-in for ZBar's CaptureActivity (camera scanner): no camera; each decoded text comes in through handleDecode.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.gz.inital.R;

public class CaptureActivity extends Activity {

    /** Takes R.id.restart_preview after a result; with no camera there is no preview to restart. */
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        handler = new Handler(Looper.getMainLooper());
    }

    /** Called with each decoded text. */
    public void handleDecode(String result) {
    }
}

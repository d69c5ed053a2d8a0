// Stand-in for ZBar's CaptureActivity (camera scanner): no camera; each decoded text comes in through handleDecode.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gz.inital.R;

public class CaptureActivity extends Activity {
    private boolean decoding;

    /** Takes R.id.restart_preview to start decoding again after a result. */
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.restart_preview) {
                    decoding = true;
                }
            }
        };
        decoding = true;
    }

    /** Called with each decoded text; decoding pauses until restart_preview. */
    public void handleDecode(String result) {
        decoding = false;
    }
}

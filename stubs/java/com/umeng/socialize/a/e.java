// Stand-in for Umeng share's sign-in handler (a.e): answers a sign-in activity result; no sign-in service here.
package com.umeng.socialize.a;

import android.content.Intent;

public class e {
    public final int requestCode;

    protected e(int requestCode) {
        this.requestCode = requestCode;
    }

    /** No sign-in is started, so there is no result to take. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}

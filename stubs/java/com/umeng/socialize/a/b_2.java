// Stand-in for Umeng share's Sina sign-in handler (a.b_2): the handler of one activity's sign-in requests.
package com.umeng.socialize.a;

import android.app.Activity;

public class b_2 extends e {
    private static final int REQUEST_CODE = 5659;

    public b_2(Activity activity) {
        super(REQUEST_CODE);
    }
}

/*
 * Walks the ticket list of an account holding two tickets, one unused and one expired, into the
 * detail screen and on to its share and reschedule buttons. Rows are built straight from the
 * adapter. The unused row's name is reused to check the detail title, and the detail screen is
 * started from the intent produced by the row click.
 */
package com.gz.inital.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.share.MyShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class MyGoodsActivityTest extends AppTestSupport {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ticketListOpensDetailWithCodesShareAndReschedule() {
        login("13800000001");
        MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
        ListView list = goods.findViewById(R.id.lv_common);
        // Rows load asynchronously, and this account is expected to hold exactly two.
        waitFor(() -> list.getAdapter().getCount() == 2);
        int unused = -1;
        // Row order is not fixed, so the unused ticket is located by its state label. The other
        // row must read expired and be drawn selected.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("1张", text(row, R.id.tv_count));
            if (text(row, R.id.tv_state).equals("未使用")) {
                unused = i;
            } else {
                assertEquals("已过期", text(row, R.id.tv_state));
                assertTrue(row.findViewById(R.id.tv_state).isSelected());
            }
        }
        String name = text(list.getAdapter().getView(unused, null, list), R.id.tv_info);

        Shadows.shadowOf(list).performItemClick(unused);
        Intent intent = nextStarted();
        assertEquals(MyGoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        MyGoodsDetailActivity detail = Robolectric.buildActivity(MyGoodsDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        ImageView qr = detail.findViewById(R.id.iv_qr_code);
        // The QR image arrives after the screen opens, so the test waits until it is a bitmap
        // before checking text.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("活动主题：" + name, text(root, R.id.tv_party_title));
        assertEquals("未使用", text(root, R.id.tv_state));
        // Dates, place and codes vary, so only their formats are checked: a 20xx date, a date
        // range, any place, a numeric entry code and a coupon starting with S.
        assertTrue(text(root, R.id.tv_date).matches("活动时间：20\\d\\d年\\d\\d月\\d\\d日"));
        assertTrue(text(root, R.id.tv_apply_date).matches("报名时间：20\\d\\d年.*日-20\\d\\d年.*日"));
        assertTrue(text(root, R.id.tv_place).matches("活动地点：.+"));
        assertTrue(text(root, R.id.tv_qr_code).matches("参赛码：\\d+"));
        assertTrue(text(root, R.id.tv_discount_code).matches("优惠码：S\\w+"));

        click(detail, R.id.tv_share);
        intent = nextStarted();
        assertEquals(MyShareActivity.class.getName(), intent.getComponent().getClassName());
        // The top-right action opens ResignActivity and passes the detail's data extra on as
        // itemId.
        click(detail, R.id.tv_right);
        intent = nextStarted();
        assertEquals(ResignActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(detail.getIntent().getStringExtra("data"), intent.getStringExtra("itemId"));
    }
}

/*
 * Checks the party detail and its parts: the labelled fields, and the comment list with a header,
 * up to five comments and a footer. It also covers the content blocks (linked text, image, video),
 * the join button's look for each party and pay state, and a like that follows the server count.
 * open, text and count are static so CommentActivityTest can drive the same screen.
 */
package com.gz.inital.ui.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.ui.person.LoginActivity;
import com.gz.inital.ui.video.FullScreenActivity;


import org.junit.Test;
import org.robolectric.Robolectric;

public class PartyInfoActivityTest extends AppTestSupport {

    /** Opens the detail as the party list's tap does and waits until the party and its comments are shown. */
    public static PartyInfoActivity open(String id) {
        Intent intent = new Intent(context(), PartyInfoActivity.class).putExtra("id", id);
        PartyInfoActivity info = Robolectric.buildActivity(PartyInfoActivity.class, intent).setup().get();
        ListView comments = info.findViewById(R.id.lv_comment);
        // open waits until the comment label is filled and the list holds 2 rows (header and
        // footer) plus min(5, count) comments; a count of 8 gives 7 rows, and a count of 3 gives
        // 5.
        waitFor(() -> text(info, R.id.tv_comment).length() > 0
                && comments.getCount() == 2 + Math.min(5, count(info, R.id.tv_comment)));
        // Drains intents started during the load, so callers' nextStarted sees only their own.
        while (nextStarted() != null) {
        }
        return info;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int count(Activity activity, int id) {
        // Strips every non-digit and parses the rest, so "12评论" gives 12. A label with no digits
        // throws NumberFormatException.
        return Integer.parseInt(text(activity, id).replaceAll("\\D", ""));
    }

    @Test
    public void detailShowsPartyContentsAndFirstFiveComments() {
        PartyInfoActivity info = open("a1");
        assertEquals("活动主题：泥泞跑·广州站", text(info, R.id.tv_party_title));
        assertEquals("活动时间：2037年04月18日", text(info, R.id.tv_date));
        assertEquals("活动费用：120", text(info, R.id.tv_cost));
        assertEquals("报名时间：2026年01月01日-2037年03月31日", text(info, R.id.tv_apply_date));
        assertEquals("活动地点：广州市从化区泥泞跑公园", text(info, R.id.tv_place));
        assertEquals("5公里泥潭、20个障碍，和朋友一起冲过终点。", text(info, R.id.tv_introduction));
        assertTrue(text(info, R.id.tv_count).matches("参加人数：\\d+"));
        assertTrue(text(info, R.id.tv_favourite).matches("\\d+关注"));
        // At least 6 comments exist, so the list below shows the cap of five.
        assertTrue(text(info, R.id.tv_comment).matches("\\d+评论") && count(info, R.id.tv_comment) >= 6);
        // header, the first five comments, the "more comments" footer
        assertEquals(1 + 5 + 1, ((ListView) info.findViewById(R.id.lv_comment)).getCount());

        LinearLayout contents = info.findViewById(R.id.ll_content);
        // There are three blocks, in this order: text, image, video.
        assertEquals(3, contents.getChildCount());
        TextView textContent = contents.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("赛前请阅读比赛规则，带好换洗衣物。", textContent.getText().toString());
        // a tap on the link runs the first clickable span there, as LinkMovementMethod does
        Spanned spanned = (Spanned) textContent.getText();
        int at = spanned.toString().indexOf("比赛规则");
        // getSpans with start and end both at the link's first character returns the spans
        // covering it, and the first one is run directly.
        spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(textContent);
        Intent link = nextStarted();
        assertEquals(WebPartyActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://api.app.example/web/rules", link.getStringExtra("url"));
        // The image block shows its picture with no play icon. The video block's play icon opens
        // FullScreenActivity with the video url.
        assertEquals(View.VISIBLE, contents.getChildAt(1).findViewById(R.id.iv_img).getVisibility());
        assertEquals(View.GONE, contents.getChildAt(1).findViewById(R.id.iv_play).getVisibility());
        contents.getChildAt(2).findViewById(R.id.iv_play).performClick();
        Intent video = nextStarted();
        assertEquals(FullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://api.videoapp.example/app/blob/party-a1.mp4", video.getStringExtra("videoUrl"));
        // An open party with no registration shows the red, clickable join button.
        assertJoin(info, R.drawable.act_party_join_selector, R.drawable.common_botton_red, true);
    }

    /**
     * Compares the resource ids that the join image and its background were created from, along
     * with the button's clickability.
     */
    private static void assertJoin(Activity info, int image, int background, boolean clickable) {
        ImageView join = info.findViewById(R.id.btn_join);
        assertEquals(image, shadowOf(join.getDrawable()).getCreatedFromResId());
        assertEquals(background, shadowOf(join.getBackground()).getCreatedFromResId());
        assertEquals(clickable, join.isClickable());
    }

    @Test
    public void joinButtonFollowsPayStatus() {
        // These are checked before any login: a3, whose registration has ended, and a5, whose
        // party has ended, both show grey buttons that cannot be clicked.
        assertJoin(open("a3"), R.drawable.act_party_info_registion_end, R.drawable.common_bottom_gray, false);
        assertJoin(open("a5"), R.drawable.act_party_info_party_end, R.drawable.common_bottom_gray, false);
        login("13555507002");
        // After a paid ticket the button offers the ticket scan; after registering without paying
        // it offers payment.
        buyTicket("a1");
        assertJoin(open("a1"), R.drawable.act_party_scan_ticket_selector, R.drawable.common_botton_red, true);
        register("a2");
        assertJoin(open("a2"), R.drawable.act_party_info_pay, R.drawable.common_botton_red, true);
    }

    @Test
    public void likeThenUnlikeFollowsServerCount() {
        PartyInfoActivity info = open("a2");
        click(info, R.id.tv_favourite);
        // Liking without a login starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13555507003");
        TextView likeView = info.findViewById(R.id.tv_favourite);
        int before = count(info, R.id.tv_favourite);
        assertFalse(likeView.isSelected());
        click(info, R.id.tv_favourite);
        // The selected state flips only once the server replies, and the count shown moves by one
        // each way.
        waitFor(() -> likeView.isSelected());
        assertEquals((before + 1) + "关注", likeView.getText().toString());
        click(info, R.id.tv_favourite);
        waitFor(() -> !likeView.isSelected());
        assertEquals(before + "关注", likeView.getText().toString());
    }
}

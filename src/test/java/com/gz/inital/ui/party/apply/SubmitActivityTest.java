/*
 * Drives the sign-up form reached from a party's join button under Robolectric, reusing
 * party-opening helpers from SelectPayActivityTest and starting SubmitActivity with the intent the
 * join click launched. The tests cover the order in which validation reports faults, the coupon
 * check that rewrites the shown price, and the fallback values when the party has no shirt options
 * and no kept submit info. Two checks sit outside the screen: Java serialization of a parsed
 * SubmitInfo, and mobile-number validation. Each UI test passes its own mobile number to
 * openParty.
 */
package com.gz.inital.ui.party.apply;

import static com.gz.inital.ui.party.apply.SelectPayActivityTest.openParty;
import static com.gz.inital.ui.party.apply.SelectPayActivityTest.start;
import static com.gz.inital.ui.party.apply.SelectPayActivityTest.started;
import static com.gz.inital.ui.party.apply.SelectPayActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.gz.inital.AppTestSupport;
import com.gz.inital.R;
import com.gz.inital.model.beans.SubmitInfo;
import com.gz.inital.model.beans.factory.SubmitInfoFactory;
import com.gz.inital.ui.PrincipleActivity;
import com.gz.inital.ui.party.PartyInfoActivity;
import com.gz.inital.util.ValidatorUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SubmitActivityTest extends AppTestSupport {

    /**
     * Opens party a1 as the given mobile and taps join. It then starts SubmitActivity from the
     * intent that tap launched, so the form receives the join extras.
     */
    private static SubmitActivity join(String mobile) {
        PartyInfoActivity party = openParty(mobile, "a1");
        click(party, R.id.btn_join);
        return start(SubmitActivity.class, started());
    }

    @Test
    public void eachMissingOrWrongFieldToastsInTurnUntilTheFormIsComplete() {
        SubmitActivity submit = join("13555508011");
        GridView sizes = submit.findViewById(R.id.gv_size);
        GridView colors = submit.findViewById(R.id.gv_color);
        // The size grid has four entries with XL at index 3, and the colour grid has three with
        // index 2 last. The fixes below click exactly these positions, so the expected extras 3
        // and 2 depend on these counts.
        assertEquals(4, sizes.getAdapter().getCount());
        assertEquals("XL", sizes.getAdapter().getItem(3));
        assertEquals(3, colors.getAdapter().getCount());
        assertEquals("白色", colors.getAdapter().getItem(2));

        CheckBox principle = submit.findViewById(R.id.cb_principle);
        Spanned warn = (Spanned) principle.getText();
        // The agreement checkbox text carries a clickable span. Firing its first span directly
        // plays the part of a tap on the link, and it must open the statement screen with that
        // title in the data extra.
        warn.getSpans(0, warn.length(), ClickableSpan.class)[0].onClick(principle);
        Intent link = started();
        assertEquals(PrincipleActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("合作免责声明", link.getStringExtra("data"));

        EditText phone = submit.findViewById(R.id.et_emergency_phone);
        // warnings and fixes are parallel arrays. A submit shows warnings[i], and fixes[i] then
        // clears exactly that fault, so the next submit shows the next check. The arrays therefore
        // pin the validation order: empty name fields and phone first, then size and colour, then
        // phone format, and the agreement last. The phone 12345678901 passes the empty check but
        // fails the format check.
        int[] warnings = {R.string.act_submit_null_name, R.string.act_submit_null_emergency_name,
                R.string.act_submit_null_emergency_phone, R.string.act_submit_null_size, R.string.act_submit_null_color,
                R.string.act_submit_wrong_emergency_phone, R.string.act_submit_null_not_agree};
        Runnable[] fixes = {
                () -> ((EditText) submit.findViewById(R.id.et_name)).setText("李雷"),
                () -> ((EditText) submit.findViewById(R.id.et_emergency_name)).setText("韩梅梅"),
                () -> phone.setText("12345678901"),
                () -> sizes.performItemClick(null, 3, 3),
                () -> colors.performItemClick(null, 2, 2),
                () -> phone.setText("13555508012"),
                () -> principle.setChecked(true)};
        for (int i = 0; i < warnings.length; i++) {
            click(submit, R.id.tv_submit);
            assertEquals(submit.getString(warnings[i]), lastToast());
            // A rejected submit must launch no screen.
            assertNull(nextStarted());
            fixes[i].run();
        }
        // With all seven fixes applied the submit passes and hands the form to
        // CheckSubmitInfoActivity. Size and colour travel as grid positions, not labels.
        click(submit, R.id.tv_submit);
        Intent check = started();
        assertEquals(CheckSubmitInfoActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("李雷", check.getStringExtra("name"));
        assertEquals("韩梅梅", check.getStringExtra("emergency_name"));
        assertEquals("13555508012", check.getStringExtra("emergency_phone"));
        assertEquals(3, check.getIntExtra("size", -1));
        assertEquals(2, check.getIntExtra("color", -1));
    }

    @Test
    public void validCouponLowersThePriceAndAnInvalidOneShowsTheServersError() {
        SubmitActivity submit = join("13555508013");
        assertEquals("支付金额：120元", text(submit, R.id.tv_price));
        EditText discount = submit.findViewById(R.id.et_discount);
        discount.setText("OLD10");
        click(submit, R.id.tv_sure);
        // The coupon check answers asynchronously. A refused code shows the server's message as a
        // toast and leaves the price at 120.
        waitFor(() -> "优惠码已过期".equals(lastToast()));
        assertEquals("支付金额：120元", text(submit, R.id.tv_price));

        discount.setText("MUD20");
        click(submit, R.id.tv_sure);
        // MUD20 takes the price from 120 to 100, the same figures as the JSON in the serialization
        // test, and the info line repeats the new amount.
        waitFor(() -> text(submit, R.id.tv_price).equals("支付金额：100元"));
        assertTrue(text(submit, R.id.tv_info).contains("金额100元"));
        assertEquals("优惠码验证成功", lastToast());
    }

    @Test
    public void partyWithoutShirtChoicesAndWithoutKeptInfoStillSignsUpAndTakesACoupon() {
        click(openParty("13555508014", "a1"), R.id.btn_join);
        Intent join = started();
        // The party's registerConfig and ApplyManager's kept submit info are both cleared after
        // the join click but before the screen is started. The new SubmitActivity therefore sees a
        // party with no shirt options and no earlier answers.
        ReflectionHelpers.setField(PartyInfoActivity.currentParty, "registerConfig", null);
        ApplyManager.getInstance().setSubmitInfo(null);
        SubmitActivity submit = start(SubmitActivity.class, join);
        ((EditText) submit.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) submit.findViewById(R.id.et_emergency_name)).setText("韩梅梅");
        ((EditText) submit.findViewById(R.id.et_emergency_phone)).setText("13555508015");
        ((CheckBox) submit.findViewById(R.id.cb_principle)).setChecked(true);
        // Without options, size and colour are not required and both extras come out as -1.
        // Because the getIntExtra default is 0, a missing extra fails the check rather than
        // passing.
        click(submit, R.id.tv_submit);
        Intent check = started();
        assertEquals(-1, check.getIntExtra("size", 0));
        assertEquals(-1, check.getIntExtra("color", 0));

        ((EditText) submit.findViewById(R.id.et_discount)).setText("MUD20");
        // The coupon still applies without a shirt config: 120 becomes 100.
        click(submit, R.id.tv_sure);
        waitFor(() -> text(submit, R.id.tv_price).equals("支付金额：100元"));
    }

    @Test
    public void submitInfoWithItsCostSerializes() throws Exception {
        // Parses a SubmitInfo that has a nested costInfo and round-trips it through Java object
        // streams. Reading amount back shows that the nested cost object survives too; writeObject
        // throws NotSerializableException for any reachable type that is not Serializable.
        SubmitInfo info = SubmitInfoFactory.generateSubmit(
                "{\"costInfo\":{\"amount\":\"100\",\"cost\":\"120\",\"costReduce\":\"20\"},\"payStatus\":\"Paying\"}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(info);
        SubmitInfo back = (SubmitInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("100", back.getCostInfo().getAmount());
    }

    @Test
    public void isMobileTakesElevenDigitMainlandMobilesOnly() {
        // Two accepted prefixes are shown. Rejected are null, the empty string, a number starting
        // 12, ten or twelve digits, a letter and a leading space, so the input is not trimmed.
        assertTrue(ValidatorUtil.isMobile("13555508012"));
        assertTrue(ValidatorUtil.isMobile("19912345678"));
        assertFalse(ValidatorUtil.isMobile(null));
        assertFalse(ValidatorUtil.isMobile(""));
        assertFalse(ValidatorUtil.isMobile("12345678901"));
        assertFalse(ValidatorUtil.isMobile("1355550801"));
        assertFalse(ValidatorUtil.isMobile("135555080123"));
        assertFalse(ValidatorUtil.isMobile("1355550801a"));
        assertFalse(ValidatorUtil.isMobile(" 13555508012"));
    }
}

/*
 * Shows city names on a NumberPicker above a row of cancel and sure buttons, all built in code.
 * Both buttons route to onClick, which tells them apart by identity and forwards to the
 * ClickCallBack given through setCallBack. The callback then reads the choice with getSelectItems,
 * which maps the picker's value back into the cities list by index.
 */
package com.gz.inital.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gz.inital.R;
import com.gz.inital.model.beans.City;

import java.util.List;

/**
 * A wheel of city names with sure and cancel; both taps go to the ClickCallBack, which reads the
 * chosen name through getSelectItems.
 */
public class WheelDialog extends Dialog implements View.OnClickListener {

    private final List<City> cities;
    private final NumberPicker picker;
    private final TextView sureText;
    private ClickCallBack callBack;

    public WheelDialog(Context context, List<City> cities) {
        super(context, R.style.custom_dialog);
        this.cities = cities;

        picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so the wheel is changed only by
        // scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // With no cities the picker keeps its default range and shows no names; getSelectItems
        // covers this case by returning "".
        if (!cities.isEmpty()) {
            String[] names = new String[cities.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = cities.get(i).getName();
            }
            // The range runs from 0 to size - 1, so the picker value is always a valid index into
            // cities.
            picker.setMinValue(0);
            picker.setDisplayedValues(names);
            picker.setMaxValue(names.length - 1);
        }

        TextView cancelText = createButton(context, context.getString(R.string.common_cancel));
        sureText = createButton(context, "确定");
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 each splits the row evenly, with cancel on the left and sure on
        // the right.
        buttons.addView(cancelText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sureText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(picker);
        root.addView(buttons);
        setContentView(root);
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        // The padding is 30 pixels top and bottom, not dp.
        button.setPadding(0, 30, 0, 30);
        // Both buttons share this listener; onClick separates them by comparing against sureText.
        button.setOnClickListener(this);
        return button;
    }

    public void setCallBack(ClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The name of the city on the wheel, or "" when there are none.
     */
    public String getSelectItems() {
        return cities.isEmpty() ? "" : cities.get(picker.getValue()).getName();
    }

    @Override
    public void onClick(View v) {
        // With no callback a tap does nothing, and the dialog stays open because onClick never
        // dismisses it.
        if (callBack == null) {
            return;
        }
        if (v == sureText) {
            callBack.onSure(v);
        } else {
            callBack.onCancel(v);
        }
    }

    /**
     * Receives the tapped button; closing the dialog is left to the implementation.
     */
    public interface ClickCallBack {
        void onSure(View view);

        void onCancel(View view);
    }
}

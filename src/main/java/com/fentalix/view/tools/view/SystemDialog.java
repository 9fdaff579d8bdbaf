/*
 * Builds a title-less Dialog in code: a vertical layout with a title text, a message text and a
 * row of two equally wide buttons. Styling comes from the static SettingsViewStyle values, where 0
 * skips a background or the button text styling. Both buttons use this object as their click
 * listener. onClick tells them apart by identity and routes to positiveEvent or negativeEvent,
 * whose default only dismisses, so subclasses override them to act.
 */
package com.fentalix.view.tools.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.view.tools.settings.view.SettingsViewStyle;

/**
 * A plain dialog: title, message and two buttons. The buttons call positiveEvent and
 * negativeEvent, which subclasses override. Backgrounds and button text follow SettingsViewStyle
 * where it is set.
 */
public class SystemDialog implements View.OnClickListener {
    private Dialog dialog;
    private Button positiveButton;

    public SystemDialog(Context context, String title, String message, String positiveBtnStr, String negativeBtnStr) {
        dialog = new Dialog(context);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text(new TextView(context), title, SettingsViewStyle.dialogTitleBackground));
        layout.addView(text(new TextView(context), message, SettingsViewStyle.dialogMessageBackground));
        LinearLayout buttons = new LinearLayout(context);
        positiveButton = button(new Button(context), positiveBtnStr);
        // Width 0 with weight 1 splits the row evenly between the two buttons, whatever the length
        // of their text.
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(new Button(context), negativeBtnStr), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    private static TextView text(TextView view, String text, int background) {
        view.setText(text);
        view.setPadding(20, 20, 20, 20);
        // 0 means no resource, so the view keeps its default background.
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        return view;
    }

    private Button button(Button button, String text) {
        text(button, text, SettingsViewStyle.buttonBackground);
        // The colour is applied only together with a non-zero size, so a colour set while the size
        // is 0 has no effect.
        if (SettingsViewStyle.buttonTextSize != 0) {
            button.setTextSize(SettingsViewStyle.buttonTextSize);
            button.setTextColor(SettingsViewStyle.buttonTextColor);
        }
        button.setOnClickListener(this);
        return button;
    }

    public void onClick(View view) {
        // Any view other than the positive button counts as the negative one.
        if (view == positiveButton) {
            positiveEvent();
        } else {
            negativeEvent();
        }
    }

    public void show() {
        dialog.show();
    }

    // Dismisses the dialog
    public void dismiss() {
        dialog.dismiss();
    }

    public void positiveEvent() {
        dismiss();
    }

    public void negativeEvent() {
        dismiss();
    }
}

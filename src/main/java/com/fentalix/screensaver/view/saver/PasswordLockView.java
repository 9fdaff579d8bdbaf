/*
 * Builds a numeric keypad in code and checks the typed digits against the lock_password preference
 * after every key. start attaches this listener to each button and release detaches it, so keys
 * only count between those calls. reset clears both the buffer and the starred display. A match
 * calls the listener's onDeciphering, so setListener has to be called before start.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.prefs.PreferenceStore;

/**
 * 数字密码解锁：数字键盘输入与设置中保存的lock_password一致时解锁；输错（长度相同）则清空重输。
 */
public class PasswordLockView implements View.OnClickListener {
    private static final String KEYS = "1234567890";
    private Context context;
    private LinearLayout layout;
    /** Shows one '*' per digit typed. */
    private TextView entryView;
    private StringBuffer entry = new StringBuffer();
    private Button[] buttons = new Button[KEYS.length()];
    private ScreenSaverListener listener;

    public PasswordLockView(Context context) {
        this.context = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        entryView = new TextView(context);
        entryView.setTextSize(24);
        layout.addView(entryView);
        // Rows 1-3, 4-6, 7-9, then 0 alone.
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                layout.addView(row);
            }
            buttons[i] = new Button(context);
            buttons[i].setText(KEYS.substring(i, i + 1));
            row.addView(buttons[i]);
        }
    }

    public void setListener(ScreenSaverListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return layout;
    }

    /** The pad takes digits from now on. */
    public void start() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(this);
        }
    }

    /** Clears what was typed. */
    public void reset() {
        entry.setLength(0);
        entryView.setText("");
    }

    public void release() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        entry.append(((Button) v).getText());
        // The regex dot matches any single character, so three typed digits show as ***.
        entryView.setText(entry.toString().replaceAll(".", "*"));
        // The saved password is read again on each key, so a change made in settings takes effect
        // at once.
        String password = PreferenceStore.getInstance(context).getString("lock_password");
        if (entry.toString().equals(password)) {
            listener.onDeciphering();
        } else if (entry.length() >= password.length()) {
            reset();
        }
    }
}

/*
 * Builds a row of three media buttons and sends each tap to the system as a media key. Each
 * button's tag holds the key code from KEYS at the same index as its label in LABELS, so both
 * arrays must keep the same length and order.
 */
package com.fentalix.tool.view;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 默认快捷栏：音乐控制（上一首、播放/暂停、下一首），按键发给正在播放的应用。
 */
public class DefaultView extends LinearLayout implements View.OnClickListener {
    private static final String[] LABELS = {"|<<", ">||", ">>|"};
    private static final int[] KEYS = {KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT};

    public DefaultView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Taller than the 100px a panel needs before it follows the finger.
        setMinimumHeight((int) (120 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < LABELS.length; i++) {
            Button button = new Button(context);
            button.setText(LABELS[i]);
            button.setTag(Integer.valueOf(KEYS[i]));
            button.setOnClickListener(this);
            addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        int key = ((Integer) v.getTag()).intValue();
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // A complete key press needs a down event followed by an up event for the same code.
        am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        am.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
}

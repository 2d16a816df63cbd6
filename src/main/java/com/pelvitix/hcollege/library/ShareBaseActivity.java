/*
 * Base for share screens: on creation it reads a channel number from the launching intent, and on
 * finishing it returns a channel and share status to the caller as an OK result.
 */
package com.pelvitix.hcollege.library;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class ShareBaseActivity extends FragmentActivity {
    protected int channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no launching intent, the activity closes at once and skips reading the channel.
        if (getIntent() == null) {
            finish();
            return;
        }
        initChannel();
    }

    protected void initChannel() {
        try {
            // A missing extra yields -1.
            channel = getIntent().getIntExtra("extra_show_channel", -1);
        } catch (Exception e) {
            // unreadable extras leave the channel unchanged
        }
    }

    /**
     * The caller receives the channel argument, not the stored field.
     */
    public void finishWithResult(int channel, int state) {
        Intent data = new Intent();
        data.putExtra("extra_show_channel", channel);
        data.putExtra("extra_share_status", state);
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * onCreate shows the caller's nickname from the intent extras, picks a raw tone from push_sound
 * and plays it in a loop. Both buttons stop and release the player first. Answer forwards all
 * incoming extras, plus OriginallyUID and OriginallyChannelIndex, to LiveViewNewActivity; either
 * button then finishes. onDestroy releases again, which is harmless because stopTone nulls the
 * field.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.CamLine.Pro2.R;

/**
 * The doorbell's incoming call: rings with the chosen tone until answered (live view) or declined.
 */
public class PhoneCallActivity extends Activity implements View.OnClickListener {
    /**
     * Non-null only while the tone is playing; stopTone releases it and clears the field.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.txt_caller)).setText(extras.getString("dev_nickname"));
        findViewById(R.id.btn_answer).setOnClickListener(this);
        findViewById(R.id.btn_decline).setOnClickListener(this);
        // The tone names as PushNotifier maps them; dingling by default.
        String sound = String.valueOf(extras.getString("push_sound"));
        // String.valueOf above turns a missing push_sound into the text "null", which matches none
        // of the names, so this default stays.
        int tone = R.raw.dingling;
        if (sound.equalsIgnoreCase("ring01.mp3")) {
            tone = R.raw.ring01;
        } else if (sound.equalsIgnoreCase("ring02.mp3")) {
            tone = R.raw.ring02;
        } else if (sound.equalsIgnoreCase("ring03.wav")) {
            tone = R.raw.ring03;
        }
        // MediaPlayer.create returns null when the resource can't be prepared, and the call screen
        // then shows without sound.
        player = MediaPlayer.create(this, tone);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        stopTone();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        stopTone();
        if (view.getId() == R.id.btn_answer) {
            Bundle bundle = getIntent().getExtras();
            // These keys are filled from dev_uid and camera_channel; a missing camera_channel
            // gives 0 from getInt.
            bundle.putString("OriginallyUID", bundle.getString("dev_uid"));
            bundle.putInt("OriginallyChannelIndex", bundle.getInt("camera_channel"));
            Intent intent = new Intent(this, LiveViewNewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // Runs for either button, so answering and declining both close the call screen.
        finish();
    }

    private void stopTone() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

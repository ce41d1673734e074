/*
 * Each radio choice sends a set-record request with the option's index and waits up to 10 s.
 * Replies from this camera go to SetRecModeHandler, and SetRecModeTimeoutRunnable gives up when
 * the wait runs out. The class implements the whole IRegisterIOTCListener itself, but only
 * receiveIOCtrlData does any work. Without a matching camera, choices do nothing.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.CameraDevice;

/**
 * Sets the camera's record mode (its position in rec_mode_array) and hands it back as "mode".
 */
public class SetRecModeActivity extends Activity implements IRegisterIOTCListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set true on each send and false by the timeout.
     */
    boolean isWaitingResponse = false;
    View progressBar;
    CameraDevice camera;
    /**
     * Index of the checked child in the RadioGroup; for example the third button gives 2.
     */
    int recordMode;
    private Handler handler = new SetRecModeHandler(this);
    private Runnable timeoutRunnable = new SetRecModeTimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_rec_mode);
        String uuid = getIntent().getExtras().getString("dev_uuid");
        String uid = getIntent().getExtras().getString("dev_uid");
        camera = InitCamActivity.findCamera(uid, uuid);
        if (camera != null) {
            camera.TK_registerIOTCListener(this);
        }
        progressBar = findViewById(R.id.progressBar);
        ((RadioGroup) findViewById(R.id.rg_rec_mode)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        cancelTimeout();
        // Unregistered here so the camera stops calling into a finished screen.
        if (camera != null) {
            camera.TK_unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (camera == null) {
            return;
        }
        // indexOfChild counts every child view, so a non-radio view placed before the buttons
        // would shift the mode number.
        recordMode = group.indexOfChild(findViewById(checkedId));
        camera.TK_sendIOCtrlToChannel(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(0, recordMode));
        isWaitingResponse = true;
        progressBar.setVisibility(View.VISIBLE);
        // Clearing the earlier timeout restarts the wait for each choice: a second tap after 8 s
        // waits another full 10 s.
        cancelTimeout();
        handler.postDelayed(timeoutRunnable, 10000);
    }

    void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        // Only replies from this screen's camera are passed on.
        if (camera != this.camera) {
            return;
        }
        // The bytes go into a Bundle under "data" and the type into what, so the handler decodes
        // them on the UI thread.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * This and the callbacks below are required by the interface and are left empty.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int frameType, int frameSize, boolean isKeyFrame) {
    }

    @Override
    public void retStartListen(Camera camera, int resultCode, Boolean avListen) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int hdl, byte[] data) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int channelId) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int frameType, int length,
                                              byte[] frameInfo, boolean isIframe, int codecId) {
    }
}

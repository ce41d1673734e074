/*
 * Screen that reads a device UID from a QR code and returns it to the caller; the code comes from
 * the live preview through ViewfinderView or from an album image decoded by QrImageDecoder. It can
 * also probe the device: startConnect opens a CameraDevice with fixed credentials, arms a
 * 10-second timeout on the handler and registers an IOTC listener. The connecting flag tells
 * goBack and onDestroy that this probe has to be torn down. IOTC callbacks for this camera become
 * handler messages, whose what field holds the result code or IO type and whose data holds the
 * channel.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.TextView;

import com.CamLine.Pro2.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.zxing.QrImageDecoder;
import com.tutk.zxing.ViewfinderView;

public class add_codeActivity extends Activity implements IRegisterIOTCListener{

	private TextView albumText;

	private SurfaceView previewView;
	private ViewfinderView viewfinder;

	// 连接超时时间(毫秒)
	static final long TIME_OUT = 10 * 1000;
	/**
	 * Set only by startConnect; connecting tells whether this camera still has to be disconnected.
	 */
	CameraDevice camera = null;
	private final static int REQUEST_IMAGE = 10;//选择相册
	/**
	 * Receives the timeout runnable and the messages posted by the IOTC callbacks below.
	 */
	Handler handler = new AddCodeHandler(this);
	boolean connecting = false;
	/**
	 * Used as the UID of the probe connection and returned as mUID by finishWithResult.
	 */
	String uid = "";
	/**
	 * Chooses the addtype extra in finishWithResult; it starts at 1.
	 */
	int idType = 1;
	
	private Runnable timeoutRunnable = new AddCodeTimeoutRunnable(this);
	ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        connecting = false;
        initViews();
        // Created once here and shown by startConnect; the user cannot cancel it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.scan_show1));
        progressDialog.setCancelable(false);
        
        findViewById(R.id.btn_back).setOnClickListener(new QrCodeBackListener(this));
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Null data means the picker returned nothing, so no image is decoded.
    	if (requestCode == REQUEST_IMAGE) {//选择相册
			if (data != null) {
				String imagePath = getImagePath(data.getData());
				QrImageDecoder.decode(imagePath, new AddCodeDecodeCallback(this));
			}
		} else {
			// Any other request passes the child's result on: RESULT_OK forwards its extras,
			// result code 21 is forwarded with an empty intent, and any other code leaves this
			// screen open.
			switch (resultCode) {
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 21:
					setResult(21, new Intent());
					finish();
				break;
			}
		}
    }
    
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not leak its window. The
		// timeout is removed and the probe camera closed only if a connection was started.
		if(null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(connecting) {
			cancelTimeout();
			connecting = false;
			camera.TK_unregisterIOTCListener(listener);
			camera.TK_disconnect();
		}
		super.onDestroy();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Scanning runs only while the screen is in the foreground; onResume starts it again on
        // the same preview surface.
        viewfinder.stopScan();
    }
     
    @Override
    protected void onResume() {
        super.onResume();
        viewfinder.startScan(this, previewView);
    }

	/**
	 * Back button: stops a connection in progress and closes without a result.
	 */
	final void goBack()
	{
		// Same teardown order as onDestroy: timeout, flag, listener, then disconnect.
		if(connecting) {
			cancelTimeout();
			connecting = false;
			camera.TK_unregisterIOTCListener(listener);
			camera.TK_disconnect();
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	final void finishWithResult()
	{
		Intent intent = new Intent();
		intent.putExtra("mUID", uid);
		Log.e("qrdebug", "qrdebug idtype:"+idType+"  mUID:"+uid);
    	// For example, idType 2 sends addtype 9; an idType outside 1 to 3 sends no addtype extra
    	// at all.
    	switch(idType){
    	case 1:
    		intent.putExtra("addtype", 10);
    		break;
    	case 2:
    		intent.putExtra("addtype", 9);
    		break;
    	case 3:
    		intent.putExtra("addtype", 11);
    		break;
    	}
		setResult(RESULT_OK, intent);
		finish();
	}
	private void initViews(){
		setContentView(R.layout.add_code_activity);
        this.albumText = (TextView) this.findViewById(R.id.tv_album);
        albumText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        albumText.setOnClickListener(new AddCodeAlbumListener(this));
        this.previewView = (SurfaceView) this.findViewById(R.id.preview_view);
        this.viewfinder = (ViewfinderView) this.findViewById(R.id.viewfinder_view);
        viewfinder.setOnCompletionScanListener(new AddCodeScanListener(this));
	    findViewById(R.id.btn_refresh).setOnClickListener(new AddCodeRefreshListener(this));
	}
	
	final void pickImage()
	{
		// Below API 19 this uses the generic openable content picker; from API 19 on it uses the
		// media store image picker.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_IMAGE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}
	
	/**
	 * Turns a media URI into a file path by reading the DATA column from the first row of an
	 * activity-managed cursor.
	 */
	private String getImagePath(Uri uri) {
		 String[] proj = { MediaStore.Images.Media.DATA};
		 Cursor cursor = managedQuery(uri, proj, null, null, null);
		 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		 cursor.moveToFirst();
		 return cursor.getString(column_index);
	}
	
	private void cancelTimeout() {
        if(timeoutRunnable != null) {
        	handler.removeCallbacks(timeoutRunnable);
        }
	}
	
	final void startConnect()
	{
		// The dialog is shown only when it is not already visible.
		if(progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
		// Replaces any pending timeout, so only the latest attempt can time out.
		cancelTimeout();
        handler.postDelayed(timeoutRunnable, TIME_OUT);
        camera = new CameraDevice("",uid, "admin", "admin");
        // Set right after the camera is created, so goBack and onDestroy tear this camera down
        // from here on.
        connecting = true;
        if(camera != null) {
	  		// The listener is registered before connecting, so callbacks raised by the connection
	  		// reach it. TK_start(0) uses channel 0, which matches the avChannel filter field.
	  		camera.TK_registerIOTCListener(listener);
			camera.TK_connect(uid, "admin", "admin");
			camera.TK_start(0);
        }
	}
	/**
	 * startConnect registers this listener, not the activity itself.
	 */
	InterfaceCtrl.SimpleIRegisterIOTCListener listener = new AddCodeIOTCListener(this);
	
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}
	
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		Logger.log("", "==== receiveChannelInfo ==== chanel = "+avChannel+", resultCode = "+resultCode);
		// Only reports for the probe camera on the filtered channel are forwarded, with the result
		// code as the message's what.
		if (this.camera == camera && avChannel == this.avChannel) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", avChannel);
			Message msg = handler.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	/**
	 * Channel filter for receiveChannelInfo. Field initializers run at construction, so placing it
	 * after the method changes nothing.
	 */
	int avChannel = 0;

	@Override
	public void receiveFrameData(Camera camera, int avChannel, int tk_frametype, int frame_size, boolean is_key_frame) {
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
	public void retStartChannel(Camera camera, int avChannel, int channel_id) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int tk_frametype,
								  int length, byte[] pFrmInfoBuf, boolean isIframe, int codecId) {
	}
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int tk_iotype, byte[] data) {
		Logger.log("", "==== receiveIOCtrlData ==== type = "+tk_iotype);        
        // Every IO type from this camera is forwarded, with the channel in the bundle.
        if(this.camera == camera) {
        	Bundle bundle = new Bundle();
        	bundle.putInt("avChannel", avChannel);
        	Message msg = handler.obtainMessage();
        	msg.what = tk_iotype;
        	msg.setData(bundle);
        	handler.sendMessage(msg);
        }
	}
}

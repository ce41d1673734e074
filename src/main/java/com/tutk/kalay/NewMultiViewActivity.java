/*
 * Shows the user's cameras as rows in a scrolling list, one row for each position in the inherited
 * devices and syncDeviceList lists, and routes taps, long presses, sharing, adding and removal.
 * onCreate builds the title bar, the layout, the sliding menu and a broadcast receiver, then
 * initViews inflates one row per camera and attaches a CameraCallback, whose onSnapshot posts a
 * SnapshotRunnable to uiHandler to redraw that row. onActivityResult drives the add-device wizard
 * through request codes 110 and 0; the 0 branch appends a new camera, device and row, then
 * connects. Request code 2 reconnects a camera after its password changes. exitApp disconnects
 * every camera, shuts down IOTC and ends the process.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.CamLine.Pro2.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.melvirex.googlefcm.FcmPushMapping;
import com.melvirex.xinge.PushUidMapper;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.kalay.camera.CameraSnapshotListener;
import com.tutk.kalay.util.GoogleFcmStarter;
import com.tutk.kalay.util.WeakHandler;

import java.io.File;
import java.util.HashMap;

/**
 * Screen that lists the cameras. devices and syncDeviceList are parallel lists: index i of one
 * must describe the same camera as index i of the other. initViews pairs them by index, and every
 * add or remove here touches both.
 */
public class NewMultiViewActivity extends InitCamActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PasswordInputDialog.PasswordDialogListener, CameraListener {

    /**
     * Request code checked in onActivityResult; when that result arrives, a fresh instance of this
     * activity is started.
     */
    private static final int REOPEN_REQUEST = 0x106;

    /**
     * Public and static, so other screens can read it; nothing in this class writes it.
     */
    public static boolean isWakeupEnabled = false;
    /**
     * Set true by handleEventIntent when an event opens a viewer, and false by openLiveView and
     * openFisheyeView when the user opens one from the list.
     */
    public static boolean isEventLaunch = false;
    /**
     * Loaded by initViews from the "unavailable" key of the CodecSettings preferences, defaulting
     * to false.
     */
    public static boolean isCodecUnavailable = false;
    /**
     * Preferences file named "Swich Setting", spelled as it stands; initViews reads its "wakeup"
     * flag into isWakeupPref.
     */
    private SharedPreferences switchPrefs;
    private SharedPreferences codecPrefs;

    private LinearLayout camListLayout;
    private ImageButton addButton;

    private ImageButton barButton = null;
    ImageButton liveButton = null;
    private ImageButton plusButton = null;
    private Button morePhotoButton;
    private Button moreEventButton;

    /**
     * While true, barButton is disabled, the bar button's click does not open the menu, and the
     * back key only unlocks.
     */
    private boolean isBarLocked = false;
    private boolean isWakeupPref = false;
    private boolean isFlagH = false;
    private boolean isFlagI = false;
    private boolean isFlagN = false;
    /**
     * onDeviceDataUpdated acts only while this is true. It then hides loadingLayout, cancels the
     * live timeout and clears the flag, so one response is handled per load.
     */
    boolean isLoading = false;
    /**
     * Cleared on ACTION_DOWN and ACTION_UP by CameraTouchListener; no line in this class sets it
     * true.
     */
    boolean isLongPressed = false;
    /**
     * Set true on ACTION_DOWN; CameraClickListener opens a viewer from a thumbnail only while this
     * is true.
     */
    boolean isPressing = false;
    /**
     * Reset to false in onSecurityCodeClick. When it is true, onDeviceDataUpdated reads the
     * response as a password-change status.
     */
    boolean isChangingPassword = false;

    private RelativeLayout noDeviceLayout = null;

    /**
     * Uid and uuid of the row whose thumbnail last got ACTION_DOWN.
     */
    String pressedUid = "";
    String pressedUuid = "";
    /**
     * On a failed password change newPassword is reset to this value; on success newPassword is
     * written to the device and the database.
     */
    String originalPassword = "";
    String newPassword = "";
    TextView progressText;
    String pendingText = "";
    /**
     * Found on the activity layout, not on a row, and hidden again each time createCameraView
     * runs.
     */
    RelativeLayout loadingLayout;
    private LayoutInflater inflater;
    private IntentFilter receiverFilter;

    private Button aboutButton;
    private Button privacyButton;
    private Button termsButton;
    private SlidingMenu slidingMenu;
    /**
     * One QR bitmap at a time; the share handler recycles the old one before drawing a new one.
     */
    private Bitmap qrBitmap;
    private DeviceInfo pendingDevice = null;
    private SwipeRefreshLayout swipeRefresh;
    private ScrollView scrollView;
    private int[] sizeBuffer = new int[16];
    public final int reopenRequestCode = REOPEN_REQUEST;
    /**
     * removeCamera passes showHandles[0] to TK_stopShow when a camera is deleted.
     */
    public int[] showHandles = new int[4];
    /**
     * Maps each device uuid to its row view, so removeCamera can find and remove the right row
     * from camListLayout.
     */
    private HashMap<String, View> viewsByUuid;
    /**
     * Set to -1 in onCreate. A result for request code 1 finishes this activity only when the
     * value is not -1.
     */
    private int pendingResultIndex;
    /**
     * Filled from the display size in onCreate. createCameraView sizes every row from the width.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Posted by code outside this class; cancelLiveTimeout removes it when a response arrives and
     * in onDestroy.
     */
    Runnable liveTimeoutTask = new LiveTimeoutTask(this);
    /**
     * Posted 660 ms after a thumbnail's ACTION_DOWN; cancelLongPress removes it when the touch
     * ends early.
     */
    private Runnable longPressTask = new LongPressTask(this);
    /**
     * All delayed work in this class, row redraws included, is posted to this one handler, so
     * removeCallbacks on it can cancel the pending tasks.
     */
    Handler uiHandler = new WeakHandler<>(new UiHandlerCallback(this));

    /**
     * Registered in onCreate for the "pushReceiver" and "deleteReceiver" actions.
     */
    private BroadcastReceiver pushReceiver = new PushReceiver(this);

    /**
     * Re-attaches this activity as listener and redraws every row. Each camera's snapshotListener
     * must already be set by initViews or onActivityResult, or this throws.
     */
    @Override
    public void OnSnapshotComplete() {
        Logger.log("NewMultiViewActivity", "==== OnSnapshotComplete ======= ");
        for (CameraDevice camera : devices) {
            camera.TK_setCameraListener(this);
            // CameraCallback.onSnapshot ignores both arguments and only schedules a row redraw, so
            // channel 0 and a null bitmap are placeholders here.
            camera.snapshotListener.onSnapshot(0, null);
        }
    }

    /**
     * Must run after onCreate has found barButton, liveButton, plusButton, morePhotoButton and
     * moreEventButton, because it sets listeners on them, and after viewsByUuid is created. It
     * then loads two preference flags and rebuilds every row from the two parallel lists.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Any scroll movement turns pull-to-refresh off again.
        scrollView.setOnTouchListener(new ScrollTouchListener());

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled, and onRefresh is empty, so a refresh gesture has no
        // effect.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        camListLayout = (LinearLayout) findViewById(R.id.cam_list_ll);

        barButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        morePhotoButton.setOnClickListener(this);
        moreEventButton.setOnClickListener(this);

        noDeviceLayout = (RelativeLayout) findViewById(R.id.layout_no_device);

        addButton = (ImageButton) findViewById(R.id.btnEmp);
        addButton.setOnClickListener(this);
        // Needs noDeviceLayout and morePhotoButton already assigned, or it throws.
        refreshEmptyState();

        switchPrefs = getSharedPreferences("Swich Setting", MODE_PRIVATE);
        isWakeupPref = switchPrefs.getBoolean("wakeup", false);

        codecPrefs = getSharedPreferences("CodecSettings", MODE_PRIVATE);
        // The flag keeps its default of false unless the stored value says otherwise.
        if (codecPrefs != null) {
            isCodecUnavailable = codecPrefs.getBoolean("unavailable", false);
        }

        // Clearing first keeps rows from doubling if this runs again; viewsByUuid entries are
        // overwritten by uuid rather than cleared.
        camListLayout.removeAllViews();
        if (devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                CameraDevice camera = devices.get(i);
                // Index i of syncDeviceList must describe the same camera as index i of devices,
                // or a row shows one camera's data with another camera's connection.
                DeviceInfo device = syncDeviceList.get(i);
                Logger.log("NewMultiViewActivity", "----dev uid = " + device.uid);
                View view = createCameraView(i, camera, device);
                viewsByUuid.put(device.uuid, view);
                // The listener must be set before the first onSnapshot call below, and before
                // onResume or OnSnapshotComplete, which call it for every camera.
                camera.snapshotListener = new CameraCallback(i, view, device, camera);
                camListLayout.addView(view);
                // Posts the first redraw for this row.
                camera.snapshotListener.onSnapshot(0, null);
            }
        }
    }

    /**
     * Separate instances are attached to a row's thumbnail and to its share icon; onClick tells
     * them apart by view id.
     */
    public class CameraClickListener implements View.OnClickListener {

        private CameraDevice camera;
        private DeviceInfo device;

        public CameraClickListener(CameraDevice camera, DeviceInfo device) {
            this.camera = camera;
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_image:
                    // A thumbnail tap opens a viewer only if CameraTouchListener saw the touch
                    // begin. deviceType 2 opens the channel view, 3 the fisheye view, and any
                    // other value, 0 and 1 included, the live view.
                    if (isPressing) {
                        if (device.deviceType == 2) {
                            openChannelView(camera, device);
                        } else if (device.deviceType == 3) {
                            openFisheyeView(camera, device);
                        } else {
                            openLiveView(camera, device);
                        }
                    }
                    break;

                case R.id.img_dev_share:
                    QRCodeWriter writer = new QRCodeWriter();
                    try {
                        // The QR code holds only the camera uid, encoded as a 200 by 200 matrix
                        // that matches the bitmap size below.
                        BitMatrix matrix = writer.encode(camera.getUid(), BarcodeFormat.QR_CODE, 200, 200);
                        if (qrBitmap != null && !qrBitmap.isRecycled()) {  //初始化之前先释放原来的图片
                            qrBitmap.recycle();
                            qrBitmap = null;
                        }
                        // RGB_565 has no alpha channel, which is enough for a two-colour image at
                        // half the memory of ARGB_8888.
                        qrBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
                        for (int i = 0; i < 200; i++) {//两重循环，遍历二维码的每一个像素点
                            for (int j = 0; j < 200; j++) {
                                if (matrix.get(i, j)) {//如果二维码矩阵中当前位置为真（即黑点）
                                    qrBitmap.setPixel(i, j, Color.BLACK);  //像素设为黑色
                                } else {//否则
                                    qrBitmap.setPixel(i, j, Color.WHITE); //像素设为白色
                                }
                            }
                        }
                        View view = getLayoutInflater().inflate(R.layout.dialog_corner, null);
                        ((ImageView) view.findViewById(R.id.imgView)).setImageBitmap(qrBitmap);
                        // The dialog shows the QR image and closes when the user touches outside
                        // it.
                        Dialog dialog = new CornerDialog(NewMultiViewActivity.this, view, R.style.dialog_corner);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                    } catch (WriterException e) {
                        // If encoding fails, no dialog is shown and the new bitmap is not created.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Tracks one thumbnail's touch so that a hold and a tap can be told apart.
     */
    public class CameraTouchListener implements View.OnTouchListener {

        private CameraDevice camera;
        private DeviceInfo device;

        public CameraTouchListener(CameraDevice camera, DeviceInfo device) {
            this.camera = camera;
            this.device = device;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                isLongPressed = false;
                isPressing = true;
                pressedUid = camera.getUid();
                pressedUuid = camera.getUuid();
                // If the finger lifts or the touch is cancelled within 660 ms, the task is removed
                // before it runs.
                uiHandler.postDelayed(longPressTask, 660);
            } else if (action == MotionEvent.ACTION_CANCEL) {
                cancelLongPress();
            } else if (action == MotionEvent.ACTION_UP) {
                // When isLongPressed is true at lift, the flag is only cleared. Otherwise the
                // pending long-press task is removed, so a quick tap never triggers it.
                if (isLongPressed) {
                    isLongPressed = false;
                } else {
                    cancelLongPress();
                }
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // receives a short tap, with isPressing already true.
            return false;
        }
    }

    /**
     * Flips isBarLocked and keeps barButton disabled while locked. onKeyDown calls this to leave
     * the locked state on back.
     */
    private void toggleBarLock() {
        if (!isBarLocked) {
            isBarLocked = !isBarLocked;
            barButton.setEnabled(false);
        } else {
            isBarLocked = !isBarLocked;
            barButton.setEnabled(true);
        }
    }

    /**
     * Called from exitApp, so these notifications do not outlive the process.
     */
    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        notificationManager.cancel(1);
    }

    private void openGallery() {
        Intent galleryIntent;
        // From API 15 the system selector finds the gallery app by category and starts it in a new
        // task; older versions send the category string as the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            galleryIntent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_GALLERY");
            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(galleryIntent);
        } else {
            galleryIntent = new Intent("android.intent.category.APP_GALLERY");
            startActivity(galleryIntent);
        }
    }

    /**
     * Request codes come from this class. 110 is the add-device chooser, 0 is a finished add, 1 is
     * a viewer, 2 is settings, 7 asks to exit, and reopenRequestCode restarts this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        CameraDevice camera = null;

        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK, data is read without a null check; a missing "addtype" counts as
                // 1. Each type picks the next wizard screen. Types 6, 8, 9, 10 and 11 use request
                // code 110, so their results come back into this chooser branch; the others use 0,
                // so their results reach the add branch below.
                int addType = data.getIntExtra("addtype", 1);
                Intent intent = new Intent();
                Log.e("linxiao", "linxiao addtype:" + addType);


                switch (addType) {
                    case 1:

                        intent.putExtra("dev_tmptype", 0);
                        intent.putExtra("cofigtype", 0);
                        intent.setClass(this, InputWifiPasswordActivity.class);
                        startActivityForResult(intent, 0);

                        break;

                    case 2:
                        intent.putExtra("dev_tmptype", 0);
                        intent.putExtra("cofigtype", 110);
                        intent.setClass(this, InputWifiPasswordActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    case 3:
                        intent.putExtra("dev_tmptype", 0);
                        intent.setClass(this, SetWiFiActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    case 4:
                        intent.putExtra("dev_tmptype", 0);
                        intent.setClass(this, LanSerchActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    case 5:      //扫码
                        // Type 5 passes the scanned uid on as SCAN_RESULT. For example, a scanned
                        // uid "X" reaches AddDeviceActivity as SCAN_RESULT "X", with dev_tmptype
                        // taken from this activity's own launch intent.
                        String strUID = data.getStringExtra("mUID");
                        intent.setClass(this, AddDeviceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("SCAN_RESULT", strUID);
                        bundle.putInt("dev_tmptype", getIntent().getIntExtra("dev_tmptype", 0));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                        break;

                    case 6:
                        intent.putExtra("dev_tmptype", 0);
                        intent.putExtra("cofigtype", 110);
                        intent.setClass(this, InputWifiPasswordActivity.class);
                        startActivityForResult(intent, 110);
                        break;
                    case 7:

                        intent.putExtra("dev_tmptype", 0);
                        intent.setClass(this, SetWiFiActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    case 8:
                        intent.putExtra("dev_tmptype", 0);
                        intent.putExtra("cofigtype", 0);
                        intent.setClass(this, InputWifiPasswordActivity.class);
                        startActivityForResult(intent, 110);
                        break;

                    case 9:
                        intent.putExtra("configType", 0);
                        intent.setClass(this, ConfigShowActivity.class);
                        startActivityForResult(intent, 110);
                        break;
                    case 10:
                        intent.putExtra("configType", 1);
                        intent.setClass(this, ConfigShowActivity.class);
                        startActivityForResult(intent, 110);
                        break;
                    case 11:
                        intent.putExtra("configType", 2);
                        intent.setClass(this, ConfigShowActivity.class);
                        startActivityForResult(intent, 110);
                        break;
                    case 12:
                        // Type 12 reopens AddDeviceActivity with the uid held in
                        // AddDeviceConstants instead of one from the result.
                        Intent addIntent = new Intent();
                        Bundle addBundle = new Bundle();
                        addBundle.putString("uid", AddDeviceConstants.uid);
                        addBundle.putInt("dev_tmptype", 0);
                        addIntent.putExtras(addBundle);
                        addIntent.setClass(this, AddDeviceActivity.class);
                        startActivityForResult(addIntent, 0);
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == reopenRequestCode) {
            startActivity(new Intent(this, NewMultiViewActivity.class));
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // A successful result for request code 3 needs no action here.
            return;
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                // Type 12 means the wizard wants another AddDeviceActivity pass with the stored
                // uid, so no camera is added yet.
                int addType = data.getIntExtra("addtype", 1);
                if (addType == 12) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", AddDeviceConstants.uid);
                    bundle.putInt("dev_tmptype", 0);
                    intent.putExtras(bundle);
                    intent.setClass(this, AddDeviceActivity.class);
                    startActivityForResult(intent, 0);
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    long dbId = bundle.getLong("db_id");
                    String nickname = bundle.getString("dev_nickname");
                    String uid = bundle.getString("dev_uid");
                    String viewAcc = bundle.getString("view_acc");
                    String viewPwd = bundle.getString("view_pwd");
                    int channelIdx = bundle.getInt("camera_channel");
                    int devType = bundle.getInt("dev_type");
                    Logger.log("NewMultiViewActivity", "==== dev_nickname ==== " + nickname);
                    // The new camera and its DeviceInfo share the camera's uuid, which later keys
                    // viewsByUuid and the uuid matching on password change.
                    camera = new CameraDevice(nickname, uid, viewAcc, viewPwd);
                    camera.addedState = 1;
                    DeviceInfo device = new DeviceInfo(dbId, camera.getUuid(), nickname, uid, viewAcc, viewPwd, "", 3, channelIdx, null, 0, devType, 0, 1);
                    // Each list gets one append, syncDeviceList here and devices below, so the new
                    // entries share the last index in both.
                    syncDeviceList.add(device);

                    String wifiSsid = bundle.getString("wifi_ssid");
                    String wifiPwd = bundle.getString("wifi_password");
                    // Wi-Fi details are stored only when both ssid and password came back, each
                    // with its own commit.
                    if (null != wifiSsid && null != wifiPwd) {
                        SharedPreferences wifiPrefs = getApplicationContext().getSharedPreferences("WiFi Setting", MODE_PRIVATE);
                        wifiPrefs.edit().putString("wifi_uid", uid).commit();
                        wifiPrefs.edit().putString("wifi_ssid", bundle.getString("wifi_ssid")).commit();
                        wifiPrefs.edit().putString("wifi_password", bundle.getString("wifi_password")).commit();
                        wifiPrefs.edit().putInt("wifi_enc", bundle.getInt("wifi_enc")).commit();
                    }
                    devices.add(camera);
                    // For deviceType 2, an older DeviceRef with the same uid is removed first, so
                    // there is at most one session per uid.
                    if (devType == 2) {
                        for (int i = 0; i < cameraSessions.size(); i++) {
                            if (uid.equals(cameraSessions.get(i).uid)) {
                                cameraSessions.remove(i);
                                break;
                            }
                        }
                        cameraSessions.add(new DeviceRef(uid));
                    }

                    // devices.size() - 1 is the new camera's index. With three cameras already
                    // listed, it is 3, matching its place in syncDeviceList.
                    View view = createCameraView(devices.size() - 1, camera, device);
                    camera.snapshotListener = new CameraCallback(devices.size() - 1, view, device, camera);
                    camListLayout.addView(view);
                    viewsByUuid.put(device.uuid, view);
                    camera.snapshotListener.onSnapshot(0, null);
                    // Hides the empty-state panel now that there is at least one camera.
                    refreshEmptyState();
                    // Unregistered again in exitApp.
                    camera.TK_registerIOTCListener(getConnectListener());
                    connectDevice(camera, device);

                }
            }
        } else if (requestCode == 1) {
            // Runs when a live, fisheye or channel viewer returns.
            if (pendingResultIndex != -1) {
                finish();
            }
        } else if (requestCode == 4) {

        } else if (requestCode == 2) {
            // The matching device and camera must agree on both uuid and uid, ignoring case. The
            // branch stops if either one is not found; otherwise the camera reconnects with the
            // device's new password.
            if (resultCode == 5) {
                Bundle bundle = data.getExtras();
                boolean isPwdChanged = bundle.getBoolean("PWDChange");
                if (isPwdChanged) {
                    String uuid = bundle.getString("dev_uuid");
                    String uid = bundle.getString("dev_uid");
                    DeviceInfo device = null;
                    for (DeviceInfo info : syncDeviceList) {
                        if ((uuid.equalsIgnoreCase(info.uuid)) &&
                                (uid.equalsIgnoreCase(info.uid))) {
                            device = info;
                            break;
                        }
                    }
                    for (CameraDevice cam : devices) {
                        if ((uuid.equalsIgnoreCase(cam.getUuid())) &&
                                (uid.equalsIgnoreCase(cam.getUid()))) {
                            camera = cam;
                            break;
                        }
                    }
                    if ((device == null) || (camera == null)) {
                        return;
                    }
                    // Disconnecting first makes connectDevice open a new session with the device's
                    // updated password.
                    camera.TK_disconnect();
                    connectDevice(camera, device);
                }
            }
        } else if (requestCode == 7 && resultCode == 8) {
            // A child screen asked the whole app to exit.
            exitApp();
        }
    }

    /**
     * Returns false so the ScrollView still scrolls while pull-to-refresh is being turned off.
     */
    private class ScrollTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                swipeRefresh.setEnabled(false);
            }
            return false;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * btn_plus and btnEmp both start the add-device chooser with request code 110, carrying this
     * activity's own dev_tmptype. The slide-menu buttons close the menu, which is open when they
     * are tapped, before starting their screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bar_btn:
                if (!isBarLocked) {
                    slidingMenu.toggle();
                }
                break;
            case R.id.btn_live:
                // The live button only shows a "no function" message; onCreate also hides it.
                AlertDialog dialog = new MessageDialog(this, getText(R.string.txt_no_function).toString(), getText(R.string.ok).toString());
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                dialog.show();
                break;
            case R.id.btn_plus:
                intent = new Intent();
                intent.putExtra("dev_tmptype", getIntent().getIntExtra("dev_tmptype", 0));
                intent.setClass(this, add_codeActivity.class);
                startActivityForResult(intent, 110);
                break;
            case R.id.btn_more_photo:
                Logger.log("NewMultiViewActivity", "==== toGallery()111 ====");
                openGallery();
                break;
            case R.id.btnEmp:
                intent = new Intent();
                intent.putExtra("dev_tmptype", getIntent().getIntExtra("dev_tmptype", 0));
                intent.setClass(this, add_codeActivity.class);
                startActivityForResult(intent, 110);
                break;
            case R.id.btnAbout:
                // Passing false closes the menu without animation before the next screen opens.
                slidingMenu.toggle(false);
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btnTerms:
                slidingMenu.toggle(false);
                startActivity(new Intent(this, TermsActivity.class));
                break;
            case R.id.btn_privacy:
                slidingMenu.toggle(false);
                intent = new Intent(this, PrivacyPolicyActivity.class);
                intent.putExtra("intent_show_button", false);
                startActivity(intent);
                break;
        }
    }

    /**
     * Order matters. The custom action bar view must be set before bar_btn and btn_live are looked
     * up. setContentView must come before the other lookups. viewsByUuid must exist before
     * initViews fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("NewMultiViewActivity", "==== NewMultiViewActivity onCreate ====");
        ActionBar actionBar = getActionBar();
        // Only the custom title view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.newmulti_view_titlebar);

        barButton = (ImageButton) findViewById(R.id.bar_btn);
        liveButton = (ImageButton) findViewById(R.id.btn_live);
        // Hidden from the start, so its click handler is rarely reachable.
        liveButton.setVisibility(View.GONE);

        // Asks for these at run time only on API 23 and up, with request code 1; older versions
        // grant them at install.
        requestRuntimePermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE
        );

        setContentView(R.layout.newmulti_view_activity);
        plusButton = (ImageButton) findViewById(R.id.btn_plus);
        moreEventButton = (Button) findViewById(R.id.btn_more_event);
        morePhotoButton = (Button) findViewById(R.id.btn_more_photo);
        inflater = LayoutInflater.from(this);
        Logger.log("NewMultiViewActivity", "==== LayoutInflater from ====");
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        viewsByUuid = new HashMap<String, View>();
        // -1 keeps a viewer's result (request code 1) from finishing this screen.
        pendingResultIndex = -1;
        Bundle bundle = getIntent().getExtras();
        Logger.log("NewMultiViewActivity", " onCreate extras = null is " + (bundle == null));

        // A launch with extras, for example from an event notification, can open a viewer at once.
        // handleEventIntent reads syncDeviceList, which must already be filled by the parent class
        // at this point.
        if (bundle != null) {
            handleEventIntent(getIntent());
        }

        initViews();
        initSlidingMenu();
        GoogleFcmStarter.init("YOUR_APP_ID", getApplicationContext());

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("pushReceiver");
        receiverFilter.addAction("deleteReceiver");
        // Registered once, for the life of this screen: the senders (a doorbell push, the edit
        // screen's delete) reach it while another screen is on top.
        registerReceiver(pushReceiver, receiverFilter);
        // Runs after the views and the receiver exist, so any dialog it shows has a full screen
        // behind it.
        PermissionChecker.handle(this, PermissionChecker.check(this));
    }

    /**
     * exitApp ends the process with System.exit, so destroying this screen also stops the app.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("NewMultiViewActivity", "onDestroy----");
        // Removes a pending live timeout so it cannot run against a destroyed activity.
        cancelLiveTimeout();
        exitApp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super.onKeyDown. It closes an open menu, otherwise
        // sends the task to the background, and while locked it only unlocks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBarLocked) {
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                } else {
                    moveTaskToBack(false);
                }
            } else {
                toggleBarLock();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isNormalLaunch = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            // A missing event_type reads as "", which counts as a normal launch and opens nothing.
            String eventType = bundle.getString("event_type", "");
            isNormalLaunch = "".equalsIgnoreCase(eventType);
            Log.i("NewMultiViewActivity", " onNewIntent mIsOnNew = " + isNormalLaunch + " eventType = " + eventType);
            if (!isNormalLaunch) {
                handleEventIntent(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Listeners are re-attached and rows refreshed each time this screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for (CameraDevice camera : devices) {
            camera.TK_setCameraListener(this);
            camera.snapshotListener.onSnapshot(0, null);
        }
    }

    /**
     * Called from onDestroy and for request code 7 with result 8. Each camera is disconnected and
     * unregistered before IOTC is shut down; then the home screen is brought forward and
     * System.exit ends the process.
     */
    private void exitApp() {
        cancelNotifications();
        for (CameraDevice camera : devices) {
            camera.TK_disconnect();
            camera.TK_unregisterIOTCListener(getConnectListener());
        }
        Camera.TK_unInitIOTC();
        setResult(RESULT_OK);
        finish();
        Logger.log("NewMultiViewActivity", "==== quit() finish(); ===== run");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * Removes a liveTimeoutTask that is queued but has not run; a task that has already run is
     * unaffected.
     */
    final void cancelLiveTimeout() {
        if (liveTimeoutTask != null) {
            uiHandler.removeCallbacks(liveTimeoutTask);
        }
    }

    private void cancelLongPress() {
        if (longPressTask != null) {
            uiHandler.removeCallbacks(longPressTask);
        }
    }

    /**
     * Called after every add and remove, so the empty panel and the disabled photo button follow
     * the camera count.
     */
    private void refreshEmptyState() {
        Logger.log("NewMultiViewActivity", "CameraList.size() = " + devices.size());
        if (devices.size() == 0) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            morePhotoButton.setEnabled(false);
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            morePhotoButton.setEnabled(true);
        }
    }

    /**
     * Must run after setContentView. The about, terms and privacy buttons come from the slide_menu
     * layout, so they can be found only after setMenu and attachToActivity.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setFadeDegree(0.35F);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset_left);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setMenu(R.layout.slide_menu);
        slidingMenu.attachToActivity(this, 0);

        aboutButton = (Button) findViewById(R.id.btnAbout);
        termsButton = (Button) findViewById(R.id.btnTerms);
        privacyButton = (Button) findViewById(R.id.btn_privacy);


        aboutButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
    }

    /**
     * A null device is ignored. OriginallyUID and OriginallyChannelIndex repeat the uid and
     * channel, so the viewer keeps the values it was opened with. Request code 1 brings the result
     * back to onActivityResult.
     */
    final void openLiveView(CameraDevice camera, DeviceInfo device) {
        if (device == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", device.uid);
        bundle.putString("dev_uuid", device.uuid);
        bundle.putString("dev_nickname", device.nickname);
        bundle.putString("conn_status", device.connectionStatus);
        bundle.putString("view_acc", device.viewAccount);
        bundle.putString("view_pwd", device.viewPassword);
        bundle.putInt("camera_channel", device.channelIndex);
        bundle.putString("OriginallyUID", device.uid);
        bundle.putInt("OriginallyChannelIndex", device.channelIndex);
        isEventLaunch = false;
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, LiveViewNewActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Skips the call screen when the matching camera is already in live view. Matching is by uid,
     * ignoring case, so a null dev_uid matches nothing and no screen opens.
     */
    void handlePushIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String uid = bundle.getString("dev_uid");
        String eventType = bundle.getString("event_type");
        String pushSound = bundle.getString("push_sound");
        boolean doNothing = false;
        Logger.log("NewMultiViewActivity", " event_type = " + eventType);

        for (CameraDevice camera : devices) {
            if (camera.getUid().equalsIgnoreCase(uid)) {
                if (camera.bIsInLive) {
                    doNothing = true;
                }
                break;
            }
        }
        if (doNothing) {
            return;
        }
        for (DeviceInfo device : syncDeviceList) {
            if (device.uid.equalsIgnoreCase(uid)) {
                Intent callIntent = new Intent();
                // The incoming bundle is reused, so any extra fields the sender included are
                // passed on to PhoneCallActivity.
                bundle.putString("dev_uid", device.uid);
                bundle.putString("dev_uuid", device.uuid);
                bundle.putString("dev_nickname", device.nickname);
                bundle.putString("conn_status", device.connectionStatus);
                bundle.putString("view_acc", device.viewAccount);
                bundle.putString("view_pwd", device.viewPassword);
                bundle.putInt("camera_channel", device.channelIndex);
                bundle.putString("event_type", eventType);
                bundle.putString("push_sound", pushSound);
                Log.i("NewMultiViewActivity", "startActivity dev_uid = " + device.uid + " event_type = " + eventType + " dev_sound = " + pushSound);
                callIntent.putExtras(bundle);
                callIntent.setClass(this, PhoneCallActivity.class);
                startActivity(callIntent);
                break;
            }
        }
    }

    /**
     * Same extras as openLiveView, but opens the fisheye viewer used for deviceType 3.
     */
    private void openFisheyeView(CameraDevice camera, DeviceInfo device) {
        if (device == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", device.uid);
        bundle.putString("dev_uuid", device.uuid);
        bundle.putString("dev_nickname", device.nickname);
        bundle.putString("conn_status", device.connectionStatus);
        bundle.putString("view_acc", device.viewAccount);
        bundle.putString("view_pwd", device.viewPassword);
        bundle.putInt("camera_channel", device.channelIndex);
        bundle.putString("OriginallyUID", device.uid);
        bundle.putInt("OriginallyChannelIndex", device.channelIndex);
        Log.e("Dewarp", "IntentFisheyeLiveViewActivity---Dewarp---Type:" + device.deviceType);
        isEventLaunch = false;

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, FisheyeLiveViewActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The request code is 1; results go to the platform's permission callback.
     */
    public void requestRuntimePermissions(String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1);
        }
    }

    /**
     * Builds the change-password dialog. Its OK and Cancel listeners receive the dialog and the
     * three fields; checking and sending the new password happens in those listeners.
     */
    @Override
    public void onSecurityCodeClick(int type) {
        Logger.log("NewMultiViewActivity", "==== clickyes ====");
        isChangingPassword = false;
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog)).create();
        alertDialog.setIcon(android.R.drawable.ic_menu_more);
        View view = alertDialog.getLayoutInflater().inflate(R.layout.modify_security_code, null);
        alertDialog.setView(view);
        final EditText oldPassword = (EditText) view.findViewById(R.id.edtOldPassword);
        final EditText newPassword = (EditText) view.findViewById(R.id.edtNewPassword);
        final EditText confirmPassword = (EditText) view.findViewById(R.id.edtConfirmPassword);
        Button btnOk = (Button) view.findViewById(R.id.btnOK);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new PasswordConfirmListener(this, oldPassword, newPassword, confirmPassword, alertDialog));
        btnCancel.setOnClickListener(new PasswordCancelListener(this, alertDialog));

        alertDialog.show();
    }

    /**
     * Opens the viewer that matches the event's device, chosen by deviceType as for a tap. A null
     * event_type does not match "", so it is still handled. SINGLE_TOP reuses a viewer already at
     * the top of its task.
     */
    private void handleEventIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String uid = bundle.getString("dev_uid");
        String eventType = bundle.getString("event_type");
        Logger.log("NewMultiViewActivity", " event_type = " + eventType);
        if ("".equalsIgnoreCase(eventType)) {
            return;
        }
        for (DeviceInfo device : syncDeviceList) {
            if (device.uid.equalsIgnoreCase(uid)) {
                isEventLaunch = true;
                Intent viewIntent = new Intent();
                // Device fields are written into the incoming bundle, so the event's own extras
                // pass through to the viewer.
                bundle.putString("dev_uid", device.uid);
                bundle.putString("dev_uuid", device.uuid);
                bundle.putString("dev_nickname", device.nickname);
                bundle.putString("conn_status", device.connectionStatus);
                bundle.putString("view_acc", device.viewAccount);
                bundle.putString("view_pwd", device.viewPassword);
                bundle.putInt("camera_channel", device.channelIndex);
                viewIntent.putExtras(bundle);
                Log.e("Dewarp", "onCreate---Dewarp---Type:" + device.deviceType);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (device.deviceType == 2) {
                    viewIntent.setClass(this, ChannelViewActivity.class);
                } else if (device.deviceType == 3) {
                    viewIntent.setClass(this, FisheyeLiveViewActivity.class);
                } else {
                    viewIntent.setClass(this, LiveViewNewActivity.class);
                    Log.i("NewMultiViewActivity", "--前往Live View--");
                }
                startActivity(viewIntent);
                break;
            }
        }
    }

    /**
     * Unlike the other viewers, this does not send conn_status and does not change isEventLaunch.
     */
    private void openChannelView(CameraDevice camera, DeviceInfo device) {
        if (device == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", device.uid);
        bundle.putString("dev_uuid", device.uuid);
        bundle.putString("dev_nickname", device.nickname);
        bundle.putString("view_acc", device.viewAccount);
        bundle.putString("view_pwd", device.viewPassword);
        bundle.putInt("camera_channel", device.channelIndex);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, ChannelViewActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Only the first four bytes are read, as a little-endian int, so the buffer must hold at least
     * four. For example, bytes 00 00 00 00 give 0, which means success; 01 00 00 00 gives 1, which
     * is treated as failure.
     */
    @Override
    protected void onDeviceDataUpdated(CameraDevice camera, DeviceInfo device, byte[] buffer) {
        if (isLoading) {
            cancelLiveTimeout();
            isLoading = false;
            loadingLayout.setVisibility(View.GONE);
            if (isChangingPassword) {
                byte[] intBuffer = new byte[4];
                System.arraycopy(buffer, 0, intBuffer, 0, 4);
                int status = Packet.byteArrayToInt_Little(intBuffer);
                Logger.log("NewMultiViewActivity", " IOTYPE_USER_IPCAM_SETPASSWORD_RESP = " + status);
                if (status == 0) {
                    // The new password goes into both the in-memory DeviceInfo and the database,
                    // so a reconnect and the next launch use the same value.
                    device.viewPassword = newPassword;
                    new DatabaseManager(this).updateDeviceLocalPassword(device.uid, newPassword);
                    MessageDialog messageDialog = new MessageDialog(this, this.getText(R.string.txt_Change_Password_Success).toString(), this.getText(R.string.ok).toString());
                    messageDialog.setCanceledOnTouchOutside(false);
                    messageDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    messageDialog.show();
                    messageDialog.findViewById(R.id.btnSingle).setOnClickListener(new ConfirmClickListener(this, messageDialog, camera, device));

                } else {
                    newPassword = originalPassword;
                    MessageDialog changePasswordFailureDialog = new MessageDialog(this, this.getText(R.string.tips_new_passwords_do_not_match).toString(), this.getText(R.string.ok).toString());
                    changePasswordFailureDialog.setCanceledOnTouchOutside(false);
                    changePasswordFailureDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    changePasswordFailureDialog.show();
                }
            }
        }
    }

    /**
     * Inflates one row, sizes its image areas to 16:9 of the screen width, picks the type icon and
     * attaches the tap, touch and share listeners.
     */
    private View createCameraView(int index, CameraDevice camera, DeviceInfo device) {

        View connectLayoutView = inflater.inflate(R.layout.item_cam_list, null);
        final AnimationDrawable frameAnim = (AnimationDrawable) connectLayoutView
                .findViewById(R.id.animationIV).getBackground();
        // The frame animation is started right away, so the connecting indicator is already moving
        // when the row appears.
        frameAnim.start();

        LinearLayout offlineLayout = (LinearLayout) connectLayoutView.findViewById(R.id.rl_notline);
        LinearLayout connectingLayout = (LinearLayout) connectLayoutView.findViewById(R.id.ll_loading);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        loadingLayout.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.progress_txt);
        ImageView img_devtype = (ImageView) connectLayoutView.findViewById(R.id.img_devtype);
        ImageView btn_dev_share = (ImageView) connectLayoutView.findViewById(R.id.img_dev_share);

        ViewGroup.LayoutParams params = offlineLayout.getLayoutParams();
        params.width = screenWidth;
        // Height is 9/16 of the width with integer division. A 1080 px width gives 9720 / 16 = 607
        // px.
        params.height = (screenWidth * 9) / 16;

        offlineLayout.setLayoutParams(params);
        // The same LayoutParams object is shared by the offline layout, the connecting layout and the
        // thumbnail, so all three keep the same size.
        connectingLayout.setLayoutParams(offlineLayout.getLayoutParams());

        ImageView thumbImageView = (ImageView) connectLayoutView.findViewById(R.id.item_image);
        thumbImageView.setLayoutParams(offlineLayout.getLayoutParams());

        // Unknown types get the same icon as type 0.
        switch (device.deviceType) {
            case 0:
                img_devtype.setImageResource(R.drawable.ic_list_ipc);
                break;
            case 1:
                img_devtype.setImageResource(R.drawable.ic_list_bell);
                break;
            case 2:
                img_devtype.setImageResource(R.drawable.ic_list_dvr);
                break;
            case 3:
                img_devtype.setImageResource(R.drawable.ic_list_fisheye);
                break;
            default:
                img_devtype.setImageResource(R.drawable.ic_list_ipc);
                break;
        }
        thumbImageView.setOnClickListener(new CameraClickListener(camera, device));
        thumbImageView.setOnTouchListener(new CameraTouchListener(camera, device));
        btn_dev_share.setOnClickListener(new CameraClickListener(camera, device));
        return connectLayoutView;
    }

    /**
     * Stops stream handle showHandles[0] and channel 0, then disconnects, before removing the
     * camera from the lists, the database, the layout and push mapping. Both parallel lists lose
     * the same camera, so the remaining entries keep their pairing.
     */
    void removeCamera(CameraDevice camera, DeviceInfo device) {
        camera.TK_stopShow(showHandles[0]);
        camera.TK_stop(0);
        camera.TK_disconnect();

        if (device.deviceType == 2) {
            for (int i = 0; i < cameraSessions.size(); i++) {
                if (camera.getUid().equals(cameraSessions.get(i).uid)) {
                    cameraSessions.remove(i);
                    break;
                }
            }
        }

        devices.remove(camera);
        cameraSessions.remove(camera);
        DatabaseManager manager = new DatabaseManager(this);
        // For deviceType 2 the saved channels are deleted and the camera's "viewmode" entry is
        // reset to 1.
        if (device.deviceType == 2) {
            manager.deleteChannels(device.uid);
            getSharedPreferences("viewmode", MODE_PRIVATE).edit().putInt(device.uid, 1).commit();
        }
        manager.deleteDevice(device.uid);
        syncDeviceList.remove(device);
        // The row is found by uuid and removed before the map entry is dropped.
        camListLayout.removeView(viewsByUuid.get(device.uuid));
        viewsByUuid.remove(device.uuid);
        refreshEmptyState();
        removeSnapshot(device.uid);

        // Push unmapping follows FcmPushMapping.tokenSent; when no token was sent, PushUidMapper
        // is used instead.
        if (FcmPushMapping.tokenSent) {
            FcmPushMapping.removeMapping(this, device.uid);
        } else {
            PushUidMapper.unmapUid(this, device.uid);
        }

        Toast.makeText(this, this.getText(R.string.tips_remove_camera_ok), Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the cached Snapshot.png under Thumbnail/<uid>/Snapshot on external storage. After a
     * successful delete, a media-scanner broadcast for that path lets gallery apps drop it. Any
     * exception is ignored.
     */
    private void removeSnapshot(String uid) {
        Logger.log("NewMultiViewActivity", "========= reMoveSnapshot =============");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + uid + "/Snapshot/Snapshot.png");
        if (file.exists()) {
            try {
                if (file.delete()) {
                    getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + uid + "/Snapshot/Snapshot.png")));
                }
            } catch (Exception err) {

            }
        }
    }

    /**
     * One per row, created in initViews or after an add, and stored in the camera's
     * snapshotListener. It keeps the row view, the device and the camera that SnapshotRunnable
     * needs for a redraw.
     */
    class CameraCallback implements CameraSnapshotListener {

        View view;
        DeviceInfo device;
        private int index;
        private CameraDevice camera;

        public CameraCallback(int index, View view, DeviceInfo device, CameraDevice camera) {
            this.view = view;
            this.device = device;
            this.index = index;
            this.camera = camera;
        }

        @Override
        public void onSnapshot(int ch, Bitmap bitmap) {
            // Fisheye devices (deviceType 3) wait 1500 ms before the redraw; all others are posted
            // with no delay, so they run on the handler's next pass.
            int delay = 0;
            if (device != null && (device.deviceType == 3)) {
                delay = 1500;
            }
            uiHandler.postDelayed(new SnapshotRunnable(this), delay);
        }
    }

}

/*
 * Builds and posts Android notifications for camera push events and answers small lookups about
 * saved cameras. The three notify methods follow one flow: an optional check against recent event
 * timestamps, a PendingIntent that opens NewMultiViewActivity with the device uid and event type,
 * a builder on channel PUSH_NOTIFY_ID, then a scan of InitCamActivity.devices to see whether that
 * camera is in live view, which decides whether and how loudly to notify. getUdid derives an id
 * once and caches it in preferences. hasDevice and getDeviceType scan the first 16 rows of the
 * device table.
 */
package com.tutk.kalay.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.CamLine.Pro2.R;
import com.tutk.kalay.InitCamActivity;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.kalay.DatabaseManager;
import com.tutk.kalay.camera.CameraDevice;
import com.tutk.kalay.Logger;
import com.tutk.kalay.util.PrefsHelper;
import com.tutk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PushNotifier {

    private static final String TAG = "PushNotifier";

    /**
     * Both entries end in "?" so query parameters can be appended directly; pushUrl starts as the
     * first entry and is public and non-final, so callers can reassign it.
     */
    public static String[] pushUrls = { "http://push2.pushserver.example:7379/tpns?", "http://push1.pushserver.example:80/apns/apns.php?" };
    public static String pushUrl = pushUrls[0];
    /**
     * Holds the result of the most recent getUdid call and stays null until getUdid has run.
     */
    public static String udid;
    /**
     * Shared by showNotificationWithSound and showPushNotification, so one timestamp delivered to
     * both methods notifies only once. The 5 is only an initial capacity; the trimming below keeps
     * the size at five. Matching uses Double.equals, so 1.0 and 1.000001 count as different
     * events.
     */
    private static final ArrayList<Double> recentEventTimes = new ArrayList<>(5);

    /**
     * 获取设备的UDID并存入配置文件，
     * 若获取失败则返回空字符串
     *
     * @param context 上下文
     * @return String 返回UDID
     */
    public static String getUdid(Context context) {
        // A stored value takes priority; the empty default makes the check below true on first
        // run.
        udid = (String) PrefsHelper.get(context, "device_imei", "");
        if (TextUtils.isEmpty(udid)) {
            try {
                // Example: serial "unknown", ID "AB.12", model "X-1 Pro" gives "unknownAB12X1Pro"
                // after stripping spaces, hyphens and dots, then "VENDORAB12X1Pro" after the
                // placeholder replacement.
                udid = Build.SERIAL + Build.ID + Build.MODEL;
                udid = udid.replace(" ", "");
                udid = udid.replace("-", "");
                udid = udid.replace(".", "");
                if (udid.indexOf("unknown") >= 0) {
                    udid = udid.replace("unknown", "VENDOR");
                }
                // Persisted so later calls return the same id without recomputing it.
                PrefsHelper.put(context, "device_imei", udid);
                return udid;
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is stored on failure, so the next call derives the id again.
                return "";
            }
        }
        // A stored value that still contains the placeholder is cleaned on every read, but the
        // cleaned form is not written back.
        if (udid.indexOf("unknown") >= 0) {
            udid = udid.replace("unknown", "VENDOR");
        }

        LogUtils.I(TAG, "[getUDID]-UDID = " + udid);
        return udid;
    }

    /**
     * Shows a notification with the chosen ringtone, unless the camera is in live view
     * or the app is in the foreground for event type 2000; broadcasts the push
     * when the app is in the foreground and the camera is not in live view.
     */
    @SuppressWarnings("deprecation")
    public static void showNotificationWithSound(Context context,
                                                 String dev_uid, String dev_alert, String event_type, double timestamp) {
        // Only the last five event times are kept; a repeat of one of them is not shown again.
        if (recentEventTimes.contains(timestamp)) {
            return;
        } else {
            recentEventTimes.add(timestamp);
            if (recentEventTimes.size() > 5) {
                // Removing index 0 evicts the oldest entry: after times 1 to 5, a sixth time 6
                // leaves [2,3,4,5,6], so a later repeat of 1 notifies again.
                recentEventTimes.remove(0);
            }
        }

        // The ringtone file name comes from the tone_shpreference file; an unset value falls
        // through to the dingling default below.
        SharedPreferences sharedPreferences = context.getSharedPreferences("tone_shpreference", Context.MODE_PRIVATE);
        String radio_name = sharedPreferences.getString("sound", "");
        try {
            //获取通知服务
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //新建一个意图
            Intent intent = new Intent();
            //生成一个特有的ID，每发出一条通知都会产生不同的ID
            int requestCode = (int) System.currentTimeMillis();
            // The same bundle is reused for the foreground broadcast further down. putExtras
            // copies the entries at this point, so the push_* keys added later never reach the
            // notification's intent.
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", dev_uid);
            bundle.putString("event_type", event_type);
            intent.setClass(context, NewMultiViewActivity.class);
            intent.putExtras(bundle);
            // SINGLE_TOP delivers the extras to an existing NewMultiViewActivity when it is
            // already on top, instead of starting another instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // requestCode serves as both the PendingIntent request code and the notification id,
            // so each call gets its own intent and its own notification slot. The int cast keeps
            // only the low 32 bits of the millisecond clock, so the value can be negative.
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second channel, so
                // this runs on every call; from O onward a notification without a channel id is
                // not shown.
                notificationManager.createNotificationChannel(new NotificationChannel("PUSH_NOTIFY_ID", "PUSH_NOTIFY_NAME", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("PUSH_NOTIFY_ID");//channelId 即是上面设置的"PUSH_NOTIFY_ID"
            }

            //Android版本区分icon导致不同版本的不同显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setColor exists only from Lollipop, which is why the builder chain is split by
                // version.
                builder.setColor(0xFF2A3548).setSmallIcon(R.drawable.ic_launcher_s)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_l));
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher_s)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_l));
            }
            builder.setContentIntent(contentIntent)
                    // 通知首次出现时在状态栏显示的文字
                    .setTicker(dev_alert)
                    // 自动删除
                    .setAutoCancel(true)
                    // 通知栏标题
                    .setContentTitle(context.getText(R.string.app_name))
                    // 通知栏上的内容
                    .setContentText(dev_alert)
                    .setFullScreenIntent(null, true);
            Notification notification = builder.build();
            // The stored name is matched case-insensitively, so "RING02.MP3" picks ring02; any
            // other value, including the empty default, plays dingling. On O and later the
            // channel's sound applies instead of this field.
            if (radio_name.equalsIgnoreCase("dingling.mp3")) {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.dingling);
            } else if (radio_name.equalsIgnoreCase("ring01.mp3")) {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring01);
            } else if (radio_name.equalsIgnoreCase("ring02.mp3")) {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring02);
            } else if (radio_name.equalsIgnoreCase("ring03.wav")) {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring03);
            } else {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.dingling);
            }

            // The first entry with a matching uid (case-insensitive) decides; its bIsInLive sets
            // the flag and the loop stops. An unknown uid leaves the flag false.
            boolean bIsInLive = false;
            for (CameraDevice dev : InitCamActivity.devices) {
                Logger.log(TAG, "uid = " + dev.uid + " camera.bIsInLive = " + dev.bIsInLive);
                if (dev.uid.equalsIgnoreCase(dev_uid)) {
                    if (dev.bIsInLive) {
                        bIsInLive = true;
                    }
                    break;
                }
            }

            boolean isForeground = isAppForeground(context);
            Logger.log(TAG, "mIsForeground = " + isForeground);

            // Trace: foreground with event_type "1000" and no live view both posts and broadcasts;
            // foreground with "2000" and no live view only broadcasts; background with live view
            // does neither.
            if (isForeground && event_type.equals("2000")) {
                Logger.log(TAG, "mIsForeground = " + isForeground + " et =2000");
            } else if (bIsInLive) {
                Logger.log(TAG, "isInlive = " + bIsInLive);
            } else {
                notificationManager.notify(requestCode, notification);
            }

            // A receiver registered for action pushReceiver gets the original dev_uid and
            // event_type keys, push_* copies of the uid, alert and event type, and the chosen
            // sound name.
            if (isForeground && !bIsInLive) {
                Intent pushReceiver = new Intent("pushReceiver");
                bundle.putString("push_dev_uid", dev_uid);
                bundle.putString("push_dev_alert", dev_alert);
                bundle.putString("push_event_type", event_type);
                bundle.putString("push_sound", radio_name);
                pushReceiver.putExtras(bundle);
                context.sendBroadcast(pushReceiver);
            }
        } catch (final Exception e) {
            // Any failure is logged and dropped. The timestamp was already recorded above, so a
            // repeat delivery of the same event is not shown either.
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other two notify methods, this one posts on every call that does not throw (no
     * timestamp check, no foreground suppression), and it also passes the raw event string to the
     * opened activity.
     */
    @SuppressWarnings("deprecation")
    public static void showAlarmNotification(Context context,
                                             String dev_uid, String dev_alert, String event_type, String event, double timestamp) {
        try {
            //获取通知服务
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //新建一个意图
            Intent intent = new Intent();
            //生成一个特有的ID，每发出一条通知都会产生不同的ID
            int requestCode = (int) System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", dev_uid);
            bundle.putString("event_type", event_type);
            bundle.putString("event", event);
            intent.setClass(context, NewMultiViewActivity.class);
            intent.putExtras(bundle);
            // CLEAR_TOP, unlike the SINGLE_TOP used elsewhere, closes activities above an existing
            // NewMultiViewActivity; in the default launch mode that instance itself is also
            // recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                notificationManager.createNotificationChannel(new NotificationChannel("PUSH_NOTIFY_ID", "PUSH_NOTIFY_NAME", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("PUSH_NOTIFY_ID");//channelId 即是上面设置的"PUSH_NOTIFY_ID"
            }

            //Android版本区分icon
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop a separate small icon, ic_push_white_s, is used; older versions
                // keep the launcher small icon.
                builder.setColor(0xFF2A3548).setSmallIcon(R.drawable.ic_push_white_s)
                       .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_l));
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher_s)
                       .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_l));
            }
            builder.setContentIntent(contentIntent)
                    // 通知首次出现时在状态栏显示的文字
                    .setTicker(dev_alert)
                    // 自动删除
                    .setAutoCancel(true)
                    // 通知栏标题
                    .setContentTitle(context.getText(R.string.app_name))
                    // 通知栏上的内容
                    .setContentText(dev_alert)
                    .setFullScreenIntent(null, true);
            Notification notification = builder.build();
            // DEFAULT_ALL requests the default sound, vibration and lights; the loop below may
            // narrow this to lights only.
            notification.defaults = Notification.DEFAULT_ALL;


            // alarm is parsed from the first two characters of event, and only when event is
            // longer than two characters: "05xyz" gives 5, while "05" or "" leave 0. A non-numeric
            // prefix throws NumberFormatException; the outer catch handles it and nothing is
            // posted.
            int alarm = 0;
            if (!TextUtils.isEmpty(event)) {
                if (event.length() > 2) {
                    alarm = Integer.parseInt(event.substring(0, 2));
                }
            }
            boolean bIsInLive = false;
            for (CameraDevice dev : InitCamActivity.devices) {
                Logger.log(TAG, "uid = " + dev.uid + " camera.bIsInLive = " + dev.bIsInLive);
                if (dev.uid.equalsIgnoreCase(dev_uid)) {
                    if (dev.bIsInLive) {
                        bIsInLive = true;
                    }
                    // Sound and vibration are dropped only when the matching camera is in live
                    // view and its alarmType equals the parsed alarm. Example: alarmType 5 with
                    // event "05..." while live gives lights only; any other case keeps every
                    // default.
                    if (dev.alarmType == alarm && bIsInLive) {
                        notification.defaults = Notification.DEFAULT_LIGHTS;
                    }
                    break;
                }
            }
            boolean isForeground = isAppForeground(context);
            Logger.log(TAG, "mIsForeground = " + isForeground);
            notificationManager.notify(requestCode, notification);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the app as foreground when the top activity of the most recent task belongs to this
     * app's package. getRunningTasks(1) asks for just that one task; a null context, no tasks or
     * an empty package name give false.
     */
    public static boolean isAppForeground(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks.isEmpty()) {
                return false;
            }
            ComponentName componentInfo = tasks.get(0).topActivity;
            String packageName = componentInfo.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                return packageName.equals(context.getPackageName());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 检查设备是否已保存
     *
     * @param dev_uid
     * @return boolean
     */
    public static boolean hasDevice(Context context, String dev_uid) {
        // Scans at most 16 rows ordered by _id, because the LIMIT is appended to the orderBy
        // argument; a saved device past the sixteenth row is not found. The cursor and the
        // database are closed on both return paths.
        DatabaseManager dbManager = new DatabaseManager(context);
        SQLiteDatabase db = dbManager.getReadableDatabase();
        Cursor cursor = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard"},
                null, null, null, null,
                "_id LIMIT " + 16);
        while (cursor.moveToNext()) {
            // Index 2 is dev_uid only because of the order of the projection above; reordering
            // those columns changes what is compared.
            if (cursor.getString(2).equalsIgnoreCase(dev_uid)) {
                cursor.close();
                db.close();
                return true;
            }
        }
        cursor.close();
        db.close();
        return false;
    }


    /**
     * Shows a notification; only the lights are used while the camera is in live view.
     */
    public static void showPushNotification(Context context,
                                            String dev_uid, String dev_alert, String event_type, double timestamp) {

        // Only the last five event times are kept; a repeat of one of them is not shown again.
        if (recentEventTimes.contains(timestamp)) {
            return;
        } else {
            recentEventTimes.add(timestamp);
            if (recentEventTimes.size() > 5) {
                recentEventTimes.remove(0);
            }
        }


        // Compared with showNotificationWithSound: no custom ringtone, no foreground check and no
        // broadcast, and the large icon is ic_launcher rather than ic_launcher_l.
        try {
            //获取通知服务
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //新建一个意图
            Intent intent = new Intent();
            //生成一个特有的ID，每发出一条通知都会产生不同的ID
            int requestCode = (int) System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", dev_uid);
            bundle.putString("event_type", event_type);
            intent.setClass(context, NewMultiViewActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("PUSH_NOTIFY_ID", "PUSH_NOTIFY_NAME", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("PUSH_NOTIFY_ID");//channelId 即是上面设置的"PUSH_NOTIFY_ID"
            }

            //Android版本区分icon
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(0xFF2A3548).setSmallIcon(R.drawable.ic_launcher_s)
                       .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher_s)
                       .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            }
            builder.setContentIntent(contentIntent)
                    // 通知首次出现时在状态栏显示的文字
                    .setTicker(dev_alert)
                    // 自动删除
                    .setAutoCancel(true)
                    // 通知栏标题
                    .setContentTitle(context.getText(R.string.app_name))
                    // 通知栏上的内容
                    .setContentText(dev_alert)
                    .setFullScreenIntent(null, true);
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_ALL;

            boolean bIsInLive = false;
            for (CameraDevice dev : InitCamActivity.devices) {
                Logger.log(TAG, "uid = " + dev.uid + " camera.bIsInLive = " + dev.bIsInLive);
                if (dev.uid.equalsIgnoreCase(dev_uid)) {
                    if (dev.bIsInLive) {
                        bIsInLive = true;
                    }
                    break;
                }
            }
            if (bIsInLive) {
                // A camera being watched live still gets a notification here, but a silent one
                // with lights only, rather than none.
                notification.defaults = Notification.DEFAULT_LIGHTS;
            }
            notificationManager.notify(requestCode, notification);
        } catch (final Exception e) {
            // The timestamp was recorded before the failure, so the same event is not retried
            // through this method or through showNotificationWithSound.
            e.printStackTrace();
        }
    }

    /**
     * 读取设备类型
     *
     * @param dev_uid
     * @return int dev_type，未找到时为0
     */
    public static int getDeviceType(Context context, String dev_uid) {
        // Reads column 12, dev_type, by its position in the projection, from the first of the
        // first 16 rows by _id whose dev_uid matches case-insensitively.
        DatabaseManager dbManager = new DatabaseManager(context);
        SQLiteDatabase db = dbManager.getReadableDatabase();
        Cursor cursor = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "audioformat", "dev_type", "debug_mode", "notification_mode"}, null, null, null, null,
                "_id LIMIT " + 16);
        int deviceType = 0;
        while (cursor.moveToNext()) {
            if (dev_uid.equalsIgnoreCase(cursor.getString(2))) {
                deviceType = cursor.getInt(12);
                break;
            }
        }

        cursor.close();
        db.close();
        return deviceType;
    }
}

/*
 * Keeps the app's SQLite store of cameras, channels and related tables, and mirrors device
 * additions and removals into a private SharedPreferences file. The inner helper creates all seven
 * tables at schema version 3 and patches older databases on upgrade. Each write method opens a
 * writable connection from the helper, runs one insert, update or delete, and closes the
 * connection again. Most operations find device rows by dev_uid, and two updates find them by the
 * _id that insertDevice returns. Two static helpers build bitmap decode options and decode stored
 * image bytes at half size.
 */
package com.tutk.kalay;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

public class DatabaseManager {
 
    /**
     * Used only to reach the "Preference" SharedPreferences; when it is null, device inserts and
     * deletes skip the preference step and only touch the database.
     */
    private Context context = null;
	public static int sequence = 0;
    /**
     * Opens the database file on the first connection request, not in the constructor.
     */
    private DatabaseHelper dbHelper;
     
    /**
     * Opens IOTCamViewer.db at version 3; SQLiteOpenHelper calls onCreate for a new file and
     * onUpgrade when the stored version is lower.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        
    	public DatabaseHelper(Context context) {
            super(context, "IOTCamViewer.db", null, 3);
        }
    	
        @Override
        public void onCreate(SQLiteDatabase db) {
        	// Builds the full current schema, including the sync column, so a fresh install runs
        	// no upgrade step.
        	final String CREATE_TABLE_DEVICELIST = "CREATE TABLE device(" +
					"_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
			        "dev_nickname NVARCHAR(30) NULL, " + 
			        "dev_uid VARCHAR(20) NULL, " +
			        "dev_name VARCHAR(30) NULL, " +
			        "dev_pwd VARCHAR(30) NULL, " +
			        "view_acc VARCHAR(30) NULL, " +
			        "view_pwd VARCHAR(30) NULL, " +
			        "event_notification INTEGER, " + 
			        "ask_format_sdcard INTEGER," + 
			        "camera_channel INTEGER, " +
			        "snapshot BLOB," +
			        "audioformat INTEGER, " +
			        "dev_type INTEGER, " + 
			        "debug_mode INTEGER, " +
			        "notification_mode INTEGER,  " + 
			        "sync INTEGER" +
			");";
        	// Channel rows point to devices only through the dev_uid text, with no foreign key, so
        	// removing a device leaves its channels until deleteChannels is called.
        	final String CREATE_TABLE_CHANNELLIST = "CREATE TABLE channel(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, channel_name VARCHAR(30) NULL, channel_index INTEGER, channel_monitor INTEGER);";
        	final String CREATE_TABLE_SEARCHHISTORY = "CREATE TABLE search_history(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + 
        											  "dev_uid VARCHAR(20) NULL, " + 
        											  "search_event_type INTEGER, " + 
        											  "search_start_time INTEGER, " + 
        											  "search_stop_time\tINTEGER" + 
        											  ");";
        	final String CREATE_TABLE_SNAPSHOT = "CREATE TABLE snapshot(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + 
        										 "dev_uid VARCHAR(20) NULL, " + 
        										 "file_path VARCHAR(80), " + 
        										 "time INTEGER" + 
        										 ");";
        	// One row per uid; the primary key rejects a second insert of the same uid.
        	final String CREATE_TABLE_REMOVE_LIST = "CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )";
        	
        	final String CREATE_TABLE_DEVICE_CHANNEL = "CREATE TABLE device_channel(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, channel_name VARCHAR(30) NULL, dev_uid_and_channel VARCHAR(23) NULL,snapshot BLOB);";
        	
        	final String CREATE_TABLE_DEVICECHANNEL_TO_MONITOR = "CREATE TABLE device_channel_to_monitor(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, dev_uuid VARCHAR(20) NULL, dev_channel_Index\tINTEGER NULL, Monitor_Index\tINTEGER NULL , Monitor_page INTEGER NULL );";
        	
    		db.execSQL(CREATE_TABLE_DEVICELIST);
    		db.execSQL(CREATE_TABLE_CHANNELLIST);
    		db.execSQL(CREATE_TABLE_SEARCHHISTORY);
    		db.execSQL(CREATE_TABLE_SNAPSHOT);
    		db.execSQL(CREATE_TABLE_REMOVE_LIST);
    		db.execSQL(CREATE_TABLE_DEVICE_CHANNEL);
    		db.execSQL(CREATE_TABLE_DEVICECHANNEL_TO_MONITOR);
        }
        
        @Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    		// oldVersion 0 adds remove_list and oldVersion 1 adds device_channel_to_monitor; every
    		// upgrade then adds the sync column with default 0.
    		if (oldVersion==0){
    			final String CREATE_TABLE_REMOVE_LIST = "CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY )";
    			db.execSQL(CREATE_TABLE_REMOVE_LIST);
    		}
    		if (oldVersion==1){
        		final String CREATE_TABLE_DEVICECHANNEL_TO_MONITOR = "CREATE TABLE device_channel_to_monitor(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_uid VARCHAR(20) NULL, dev_uuid VARCHAR(20) NULL, dev_channel_Index\tINTEGER NULL, Monitor_Index\tINTEGER NULL , Monitor_page INTEGER NULL );";
    			db.execSQL(CREATE_TABLE_DEVICECHANNEL_TO_MONITOR);
    		}

    		// sync 列只添加一次，重复添加会因列已存在而失败
    		db.execSQL("ALTER TABLE device ADD COLUMN " + 
					"sync integer DEFAULT 0");
    	}
    }
     
    /**
     * Creating the helper does no database I/O.
     */
    public DatabaseManager(Context context) {     	
    	Logger.log("DatabaseManager", "==== new DatabaseHelper(context); ==== "+context);
        dbHelper = new DatabaseHelper(context);
        this.context = context;
    }
 
    /**
     * Unlike the write methods, this leaves the connection open for the caller's queries.
     */
    public SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }
    
    /**
     * Deletes every channel row of this uid. Unlike the other write methods, it catches and prints
     * any failure instead of throwing. A null uid becomes the text "null" through String.valueOf,
     * so it matches no NULL dev_uid row.
     */
    public void deleteChannels(String uid)
    {
     	try{
    		SQLiteDatabase db = dbHelper.getWritableDatabase();
        	db.delete("channel", "dev_uid = ?", new String[]{String.valueOf(uid)});
        	db.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Sets the uid's preference entry to an empty string rather than removing the key, with commit
     * writing it at once, then deletes every device row with that uid. Channel rows are not
     * touched.
     */
    public void deleteDevice(String uid) {
    	if(this.context != null)
    	{
	        SharedPreferences setting = this.context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = setting.edit();
	        editor.putString(uid, "");
	        editor.commit();
    	}
     	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	db.delete("device", "dev_uid = ?", new String[]{String.valueOf(uid)});        	
    	db.close();
       
    }
    
	/**
	 * Same as insertDeviceWithSync with sync stored as false.
	 */
	public long insertDevice(String nickname, String dev_uid, String dev_name, 
							 String dev_pwd, String view_acc, String view_pwd,
							 int event_notification, int camera_channel, int dev_type) 
	{
		return insertDeviceWithSync(nickname, dev_uid, dev_name, dev_pwd, view_acc, view_pwd, event_notification, camera_channel, dev_type, false);
	}

 	/**
 	 * Stores the uid under its own key in the preferences, the counterpart of the empty value
 	 * deleteDevice writes. It then inserts a row with debug_mode 0 and notification_mode 1 as
 	 * starting values and sync as 1 or 0. insertOrThrow throws SQLException on failure instead of
 	 * returning -1. The schema has no unique key on dev_uid, so adding a uid twice creates two
 	 * rows.
 	 */
 	public long insertDeviceWithSync(String nickname, String dev_uid, String dev_name, 
								String dev_pwd, String view_acc, String view_pwd,
								int event_notification, int camera_channel, int dev_type,
								boolean sync) {
    	if(this.context != null)
    	{
	        SharedPreferences setting = this.context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = setting.edit();
	        editor.putString(dev_uid, dev_uid);
	        editor.commit();
    	}
    	SQLiteDatabase db = dbHelper.getWritableDatabase();      
        ContentValues cv = new ContentValues();
        cv.put("dev_nickname", nickname);
        cv.put("dev_uid", dev_uid);
        cv.put("dev_name", dev_name);
        cv.put("dev_pwd", dev_pwd);
        cv.put("view_acc", view_acc);
        cv.put("view_pwd", view_pwd);        
        cv.put("event_notification", event_notification);
        cv.put("camera_channel", camera_channel);
        cv.put("dev_type", dev_type);
        cv.put("debug_mode", 0);
        cv.put("notification_mode", 1);
        cv.put("sync", sync);
        long row = db.insertOrThrow("device", null, cv);
        
        db.close();
        return row;
    }

	/**
	 * Renames every device row with this uid; no row changes when none match.
	 */
	public void updateNickname(String uid, String nickname) 
	{
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();        
        cv.put("dev_nickname", nickname);
        db.update("device", cv, "dev_uid = ?", new String[]{String.valueOf(uid)});        
        db.close();        
	}

    /**
     * Inserts a channel row and returns its _id. The same uid and index can be stored more than
     * once, because the table has no unique key.
     */
    public long insertChannel(String uid, String name, int index, int monitor) 
	{   	
    	SQLiteDatabase db = dbHelper.getWritableDatabase();        
        ContentValues cv = new ContentValues();
        cv.put("dev_uid", uid);
        cv.put("channel_name", name);
        cv.put("channel_index", index);
        cv.put("channel_monitor", monitor);
        
        long row = db.insertOrThrow("channel", null, cv);        
        db.close();
        return row;        
    }
    
    /**
     * Removes the uid from remove_list; nothing changes when the uid is absent.
     */
    public void deleteRemoveItem(String deleteuid)
    {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	db.delete("remove_list", "uid = ?", new String[]{String.valueOf(deleteuid)});
    	db.close();
    }
    /**
     * Matches on both uid and channel_index, and sets the monitor value and the name on every
     * matching row.
     */
    public void updateChannel(String uid, int index, int monitor, String name) 
	{
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();        
        cv.put("channel_monitor", monitor);
        cv.put("channel_name", name);
        db.update("channel", cv, "dev_uid = ? AND "
        		+ "channel_index = " + index, new String[]{String.valueOf(uid)});
        
        db.close();     
	}
    
    /**
     * Rewrites the identity, credential and notification fields of the row with this _id.
     * Snapshot, audio format, device type, debug and notification modes and sync stay unchanged.
     */
    public void updateDeviceById(long id, String dev_uid, String nickname,
    		String dev_name, String dev_pwd, String view_acc, String view_pwd,
            int event_notification, int camera_channel) 
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dev_uid", dev_uid);
        cv.put("dev_nickname", nickname);
        cv.put("dev_name", dev_name);
        cv.put("dev_pwd", dev_pwd);
        cv.put("view_acc", view_acc);
        cv.put("view_pwd", view_pwd);
        
        cv.put("event_notification", event_notification);
        cv.put("camera_channel", camera_channel);
        db.update("device", cv, "_id = '"+id+"'", null);        
        db.close();
    }
    
    /**
     * Changes only the two mode flags, plus dev_uid, on the row with this _id.
     */
    public void updateDeviceModes(long id, String dev_uid,
            int debug_mode, int notification_mode) 
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dev_uid", dev_uid);
        cv.put("debug_mode", debug_mode);
        cv.put("notification_mode", notification_mode);
        db.update("device", cv, "_id = '"+id+"'", null);        
        db.close();
    }
    
    /**
     * Writes the given value into view_pwd, not dev_pwd, for every row with this uid; dev_uid is
     * rewritten with the value it already has.
     */
    public void updateDeviceLocalPassword(String dev_uid, String dev_pwd) 
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dev_uid", dev_uid);
        cv.put("view_pwd", dev_pwd);
        db.update("device", cv, "dev_uid = ?", new String[]{String.valueOf(dev_uid)});        
        db.close();
               
        Logger.log("DatabaseManager", "==== updateDeviceLocalPW ==== dev_uid = "+dev_uid);        
    }
    
    /**
     * inSampleSize shrinks each dimension by about the scale, so 2 turns a 640x480 image into
     * 320x240. inNativeAlloc is set through reflection only where that field exists; any
     * reflection failure is printed and the options are returned without it.
     */
    public static BitmapFactory.Options createBitmapOptions(int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = scale;
		try {
			Field f = BitmapFactory.Options.class.getField("inNativeAlloc");
			f.setBoolean(options, true);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return options;
	}
    
    /**
     * Decodes stored image bytes at half size through createBitmapOptions(2); BitmapFactory
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBitmap(byte[] byteArray) {
		return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray),
				null, createBitmapOptions(2));
	}
    
}

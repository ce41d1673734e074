/*
 * Debug dumps of media data to fixed files at the external storage root. writeYuv appends raw
 * buffers to kalay.yuv through one buffered stream held in static fields across calls, and
 * closeYuv flushes and ends that stream; savePng writes a bitmap to kalay_rgb.png. Call closeYuv
 * after the last writeYuv, or buffered bytes may never reach the file.
 */
package com.tutk.kalay.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataSaver {

    /**
     * Stays open between writeYuv calls; null means nothing is being written.
     */
    private static DataOutputStream os;
    private static File file;

    /**
     * Set on the first savePng call and never reset, so every later call writes to the same path.
     */
    private static File outFile;

    public static void writeYuv(byte[] data,int len) {
        // Only the first call after closeYuv or a failed write deletes any existing file and starts
        // a fresh one.
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kalay.yuv");
            if (file.exists()) {
                file.delete();
                Log.i("SavaDataUtils", "删除文件");
            }
            try {
                file.createNewFile();
                Log.i("SavaDataUtils", "创建文件");
            } catch (IOException e) {
                Log.e("SavaDataUtils", "创建文件失败");
            }
            try {
                os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            } catch (Throwable t) {
                t.printStackTrace();
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        try {
            if (os != null) {
                // Only the first len bytes are written; a len beyond data.length throws and goes
                // through the reset below.
                os.write(data, 0,len);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            os = null;
            file = null;
        }
    }

    /**
     * Closing the outer stream flushes the BufferedOutputStream first, so this is where the tail
     * of the data is written out.
     */
    public static void closeYuv() {
        if (os != null) {
            try {
                os.close();
                Log.i("SavaDataUtils", "关闭数据保存");
            } catch (IOException e) {
                e.printStackTrace();
            }
            os = null;
        }
        file = null;
    }

    public static void savePng(Bitmap bitmap) {
        if(bitmap==null){
            Log.e("SavaDataUtils","Bitmap null！！");
            return;
        }
        if (outFile == null) {
            outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/kalay_rgb.png");
            if (outFile.exists()) {
                outFile.delete();
                Log.i("SavaDataUtils", "删除文件");
            }
            try {
                outFile.createNewFile();
                Log.i("SavaDataUtils", "创建文件");
            } catch (IOException e) {
                Log.e("SavaDataUtils", "创建文件失败");
            }
        }
        try {
            // Opening a FileOutputStream truncates the file, so each call replaces the previous
            // image.
            FileOutputStream out = new FileOutputStream(outFile);
            // PNG is lossless, so compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i("SavaDataUtils", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Republishes six color resource ids from the application's generated R class as constants in this
 * package. Each field holds the same int as its R.color counterpart, so code here can name these
 * colors through this class.
 */
package com.tutk.zxing;

import com.CamLine.Pro2.R;

public final class QrcodeColorIds {
    public static final int qrcode_color_possible_result_points = R.color.qrcode_color_possible_result_points;
    public static final int qrcode_color_result_view = R.color.qrcode_color_result_view;
    public static final int qrcode_color_viewfinder_frame = R.color.qrcode_color_viewfinder_frame;
    public static final int qrcode_color_viewfinder_laser = R.color.qrcode_color_viewfinder_laser;
    public static final int qrcode_color_viewfinder_mask = R.color.qrcode_color_viewfinder_mask;
    public static final int qrcode_color_white = R.color.qrcode_color_white;
}

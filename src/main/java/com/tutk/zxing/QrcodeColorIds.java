package com.tutk.zxing;

/**
 * Color ids kept together in one final class; every value is distinct, so no two names share an
 * id.
 */
public final class QrcodeColorIds {
    public static final int qrcode_color_possible_result_points = 0x7f05005b;
    public static final int qrcode_color_result_view = 0x7f05005c;
    public static final int qrcode_color_viewfinder_frame = 0x7f05005d;
    public static final int qrcode_color_viewfinder_laser = 0x7f05005e;
    public static final int qrcode_color_viewfinder_mask = 0x7f05005f;
    public static final int qrcode_color_white = 0x7f050060;
}

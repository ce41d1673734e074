package com.tutk.zxing;

/**
 * Message ids kept in one final class. Each value is unique, so a switch over them tells every
 * message apart. A new id needs a value not already listed.
 */
public final class QrcodeMessageIds {
    public static final int qrcode_id_auto_focus = 0x7f0801e0;
    public static final int qrcode_id_decode = 0x7f0801e1;
    public static final int qrcode_id_decode_failed = 0x7f0801e2;
    public static final int qrcode_id_decode_succeeded = 0x7f0801e3;
    public static final int qrcode_id_encode_failed = 0x7f0801e4;
    public static final int qrcode_id_encode_succeeded = 0x7f0801e5;
    public static final int qrcode_id_launch_product_query = 0x7f0801e6;
    public static final int qrcode_id_quit = 0x7f0801e7;
    public static final int qrcode_id_restart_preview = 0x7f0801e8;
    public static final int qrcode_id_return_scan_result = 0x7f0801e9;
    public static final int qrcode_id_search_book_contents_failed = 0x7f0801ea;
    public static final int qrcode_id_search_book_contents_succeeded = 0x7f0801eb;
}

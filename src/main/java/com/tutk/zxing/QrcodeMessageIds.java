/*
 * Republishes twelve id resources from the application's generated R class as int constants in
 * this package. Each field equals its R.id counterpart. Distinct id names in one generated R class
 * receive distinct values, so callers can tell these constants apart with a plain integer
 * comparison, for example as switch cases. The class has no methods and no state beyond these
 * values.
 */
package com.tutk.zxing;

import com.CamLine.Pro2.R;

public final class QrcodeMessageIds {
    public static final int qrcode_id_auto_focus = R.id.qrcode_id_auto_focus;
    public static final int qrcode_id_decode = R.id.qrcode_id_decode;
    public static final int qrcode_id_decode_failed = R.id.qrcode_id_decode_failed;
    public static final int qrcode_id_decode_succeeded = R.id.qrcode_id_decode_succeeded;
    public static final int qrcode_id_encode_failed = R.id.qrcode_id_encode_failed;
    public static final int qrcode_id_encode_succeeded = R.id.qrcode_id_encode_succeeded;
    public static final int qrcode_id_launch_product_query = R.id.qrcode_id_launch_product_query;
    public static final int qrcode_id_quit = R.id.qrcode_id_quit;
    public static final int qrcode_id_restart_preview = R.id.qrcode_id_restart_preview;
    public static final int qrcode_id_return_scan_result = R.id.qrcode_id_return_scan_result;
    public static final int qrcode_id_search_book_contents_failed = R.id.qrcode_id_search_book_contents_failed;
    public static final int qrcode_id_search_book_contents_succeeded = R.id.qrcode_id_search_book_contents_succeeded;
}

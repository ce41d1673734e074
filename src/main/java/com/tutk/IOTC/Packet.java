package com.tutk.IOTC;

/**
 * Little-endian int packing of the IO control payloads.
 */
public class Packet {
    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    /** Reads bytes 0..3. */
    public static int byteArrayToInt_Little(byte[] data) {
        return (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
    }
}

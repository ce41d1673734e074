/*
 * Builds a fixed-size 36-byte header that holds five ints in little-endian byte order.
 */
package com.tutk.kalay;

import com.tutk.IOTC.Packet;

/**
 * 封装重复的数据包构建逻辑
 */
public class PacketBuilder {
    
    /**
     * 构建Header数据包
     * 将5个int值（小端序）写入36字节byte数组的前20字节
     */
    public static byte[] buildHeader(int first, int second, int third, int fourth, int fifth) {
        // For example, first = 1 fills bytes 0 to 3 with 01 00 00 00. Bytes 20 to 35 are never
        // written and stay zero. Each converted array must hold at least 4 bytes, or arraycopy
        // throws.
        byte[] header = new byte[36];
        byte[] firstBytes = Packet.intToByteArray_Little(first);
        byte[] secondBytes = Packet.intToByteArray_Little(second);
        byte[] thirdBytes = Packet.intToByteArray_Little(third);
        byte[] fourthBytes = Packet.intToByteArray_Little(fourth);
        byte[] fifthBytes = Packet.intToByteArray_Little(fifth);
        System.arraycopy(firstBytes, 0, header, 0, 4);
        System.arraycopy(secondBytes, 0, header, 4, 4);
        System.arraycopy(thirdBytes, 0, header, 8, 4);
        System.arraycopy(fourthBytes, 0, header, 12, 4);
        System.arraycopy(fifthBytes, 0, header, 16, 4);
        return header;
    }
}

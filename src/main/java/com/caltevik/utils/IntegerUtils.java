/*
 * Converts between ints or shorts and bytes in little-endian order, lowest byte first, either one
 * value at a time or whole arrays. It also sorts a list of ids by a reference order.
 */
package com.caltevik.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntegerUtils {

    public static byte[] int2byte(int[] src) {
        int srcLength = src.length;
        // Four bytes per int; the int 0x01020304 becomes the bytes 04 03 02 01.
        byte[] dst = new byte[srcLength << 2];

        for (int i = 0; i < srcLength; i++) {
            int x = src[i];
            int j = i << 2;
            dst[j++] = (byte) ((x >>> 0) & 0xff);
            dst[j++] = (byte) ((x >>> 8) & 0xff);
            dst[j++] = (byte) ((x >>> 16) & 0xff);
            dst[j++] = (byte) ((x >>> 24) & 0xff);
        }
        return dst;
    }

    public static int[] byte2int(byte[] src) {
        // Trailing bytes that do not fill a whole int are ignored; 7 bytes give one int.
        int dstLength = src.length >>> 2;
        int[] dst = new int[dstLength];

        for (int i = 0; i < dstLength; i++) {
            int j = i << 2;
            int x = 0;
            // The & 0xff drops each byte's sign extension before it is shifted into place.
            x += (src[j++] & 0xff) << 0;
            x += (src[j++] & 0xff) << 8;
            x += (src[j++] & 0xff) << 16;
            x += (src[j++] & 0xff) << 24;
            dst[i] = x;
        }
        return dst;
    }

    public static byte[] intToBytes(int integer) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (integer & 0xFF);
        bytes[1] = (byte) ((integer & 0xFF00) >> 8);
        bytes[2] = (byte) ((integer & 0xFF0000) >> 16);
        // The shift sign-extends negative values, but the cast keeps only the low eight bits, so
        // the byte is still correct.
        bytes[3] = (byte) ((integer & 0xFF000000) >> 24);
        return bytes;
    }

    /**
     * Reads the first four bytes in little-endian order; the array needs at least four elements.
     */
    public static int bytesToInt(byte[] bytes) {
        // The top byte keeps its sign, which gives the int its sign.
        int q3 = bytes[3] << 24;
        int q2 = bytes[2] << 16;
        int q1 = bytes[1] << 8;
        int q0 = bytes[0];
        // undo sign extension of the lower bytes
        if (q2 < 0) {
            // For example, bytes[2] = -1 gives -65536, and adding 0x1000000 yields 0xFF0000.
            q2 += 0x1000000;
        }
        if (q1 < 0) {
            q1 += 0x10000;
        }
        if (q0 < 0) {
            q0 += 0x100;
        }
        return q3 | q2 | q1 | q0;
    }

    public static byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (s & 0xFF);
        bytes[1] = (byte) ((s & 0xFF00) >> 8);
        return bytes;
    }

    public static short bytesToShort(byte[] bytes) {
        int q1 = bytes[1] << 8;
        int q0 = bytes[0];
        // undo sign extension of the lower bytes
        if (q1 < 0) {
            q1 += 0x10000;
        }
        if (q0 < 0) {
            q0 += 0x100;
        }
        return (short) (q1 | q0);
    }

    public static short[] byte2short(byte[] src) {
        // An odd last byte is ignored.
        int dstLength = src.length >>> 1;
        short[] dst = new short[dstLength];
        for (int i = 0; i < dstLength; i++) {
            int j = i << 1;
            short x = 0;
            x += (src[j++] & 0xff) << 0;
            // The compound assignment narrows to short, so the bytes 00 80 give -32768.
            x += (src[j++] & 0xff) << 8;
            dst[i] = x;
        }
        return dst;
    }

    public static byte[] short2byte(short[] src) {
        int srcLength = src.length;
        byte[] dst = new byte[srcLength << 1];

        for (int i = 0; i < srcLength; i++) {
            short x = src[i];
            int j = i << 1;
            // x is sign-extended when promoted to int, but & 0xff keeps only the wanted byte.
            dst[j++] = (byte) ((x >>> 0) & 0xff);
            dst[j++] = (byte) ((x >>> 8) & 0xff);
        }
        return dst;
    }
    
    /**
     * Sorts ids in place by each id's position in orderedIds. Ids missing from orderedIds get
     * index -1, so they come first and keep their relative order, since Collections.sort is
     * stable. If either list is null, nothing happens. For example, orderedIds [5, 3, 9] and ids
     * [9, 7, 5] give [7, 5, 9].
     */
    public static void sort(final List<Integer> orderedIds, List<Integer> ids){
        if (orderedIds != null && ids != null) {
            Collections.sort(ids, new Comparator<Integer>() {
    
                @Override
                public int compare(Integer o1, Integer o2) {
                    int i1 = orderedIds.indexOf(o1);
                    int i2 = orderedIds.indexOf(o2);
                    // Indices are at least -1 and bounded by the list size, so the subtraction
                    // cannot overflow.
                    return i1 - i2;
                }
            });
        }        
    }
}

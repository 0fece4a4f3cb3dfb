/*
 * Computes the CRC32 checksum of a whole file and returns -1 on any failure; a real CRC32 value is
 * never negative, so -1 cannot be mistaken for one.
 */
package com.caltevik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public class CRCUtils {

    public static long getCRC(File file) {
        long result = -1;
        CheckedInputStream cis = null;
        try {
            byte[] buf = new byte[1024];
            cis = new CheckedInputStream(new FileInputStream(file), new CRC32());
            // The reads only push the data through the checked stream, which updates the checksum
            // as it goes; the loop ends when read returns -1 at end of file.
            while (cis.read(buf) >= 0) {
            }
            Checksum checksum = cis.getChecksum();
            result = checksum.getValue();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cis != null) {
                try {
                    cis.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}

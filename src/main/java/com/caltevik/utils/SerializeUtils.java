/*
 * Writes one object to a file and reads one back using Java object serialization. Any failure
 * becomes a RuntimeException wrapping the cause, and the streams are closed in each case.
 */
package com.caltevik.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {

    public static void serialize(File out, Object bits) throws IOException {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(out));
            oos.writeObject(bits);
            oos.flush();
        }
        catch (Exception e) {
            // Every failure, IOException included, leaves as an unchecked exception, so no checked
            // IOException escapes this method.
            throw new RuntimeException(e);
        }
        finally {
            close(oos);
        }
    }

    public static Object deserialize(File in) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object result = null;
        try {
            fis = new FileInputStream(in);
            ois = new ObjectInputStream(fis);
            // The caller must cast the result; a missing class or a file that is not serialized
            // data also ends as a RuntimeException.
            result = ois.readObject();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        finally {
            close(ois);
            // fis is closed again after ois, which already closed it through the wrapper.
            close(fis);
        }
        return result;
    }

    /**
     * Skips null, so streams that were never opened are ignored. An IOException on close is
     * rethrown unchecked, and from a finally block it replaces any exception already being thrown.
     */
    private static void close(Closeable cl) {
        if (cl != null) {
            try {
                cl.close();
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

}

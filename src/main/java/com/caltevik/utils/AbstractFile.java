/*
 * Reads a text source line by line, either a classpath resource or a file. Each trimmed line goes
 * with its 1-based row number to a subclass's doProcess, which may pass parsed values to a
 * FileListener. A subclass stops the read early by throwing InterruptProcess. That is logged and
 * treated as a normal end, after which the onProcessEnd hook runs.
 */
package com.caltevik.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractFile<T> {

    public interface FileListener<T> {
        public void process(T value);
    }

    /**
     * Thrown from doProcess to stop reading; process catches it and still calls onProcessEnd.
     */
    public static class InterruptProcess extends RuntimeException {
        private static final long serialVersionUID = -5808492526933545499L;
    }

    private static final Logger LOG = Logger.getLogger("com.caltevik");

    private File file;
    private String path, encoding;

    public AbstractFile(File file, String encoding) {
        this.file = file;
        this.encoding = encoding;
    }

    public AbstractFile(String path, String encoding) {
        this.path = path;
        this.encoding = encoding;
    }

    /**
     * Each constructor sets only one of path and file; if both were set, the file would win.
     */
    private InputStream getIS() throws Exception {
        InputStream is = null;
        if (path != null) {
            is = getClass().getClassLoader().getResourceAsStream(path);
        }
        if (file != null) {
            is = new FileInputStream(file);
        }
        return is;
    }

    public void process(FileListener<T> listener) throws Exception {
        InputStream is = null;
        InputStreamReader fr = null;
        BufferedReader br = null;
        try {
            is = getIS();
            // An unsupported encoding name makes this throw before any line is read.
            fr = new InputStreamReader(is, encoding);
            br = new BufferedReader(fr);

            String line;
            String newLine;

            AtomicInteger row = new AtomicInteger();

            while ((line = br.readLine()) != null) {
                newLine = line.trim();
                // Blank lines still count as rows and reach doProcess as empty strings, so row
                // numbers match the source's line numbers, starting at 1.
                doProcess(row.incrementAndGet(), newLine, listener);
            }
        } catch (InterruptProcess process) {
            LOG.log(Level.INFO, "file processing has been interrupted!");
        } finally {
            if (is != null) {
                is.close();
            }
            if (br != null) {
                br.close();
            }
            if (fr != null) {
                fr.close();
            }
        }
        // Reached only after a full read or an InterruptProcess; any other exception skips it.
        onProcessEnd();
    }

    /**
     * Does nothing by default; a subclass overrides it to act after the last line.
     */
    public void onProcessEnd() throws Exception {

    }

    protected abstract void doProcess(int row, String line,
            FileListener<T> listener);

}

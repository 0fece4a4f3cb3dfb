/*
 * Reads the map file fully into memory at construction as 6-byte records, each a 2-byte character
 * code followed by a 4-byte offset into the data file. read seeks to a character's offset, reads a
 * 2-byte length and returns that many following bytes; characters missing from the map give null.
 */
package com.caltevik.jed.service;

import com.caltevik.utils.IntegerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Class which is able to read a .sod file and its 
 * map file.
 */
public class SODReader {

    private File dataFile;
    private Map<Character, Integer> data;


    /**
     * 
     * @param dataFile
     *            the .data file
     * @param mapFile
     *            the .map file
     */
    public SODReader(File dataFile, File mapFile) {
	this.dataFile = dataFile;
	this.data = new HashMap<Character, Integer>();

	// initialize
	byte[] buffer = new byte[6];
	FileInputStream fis;
	try {
	    fis = new FileInputStream(mapFile);
	    try {
		// Each record is decoded by IntegerUtils; a character listed twice keeps the offset from
		// its last record.
		while (fis.read(buffer) != -1) {
		    byte[] b = new byte[2];
		    byte[] i = new byte[4];
		    System.arraycopy(buffer, 0, b, 0, 2);
		    System.arraycopy(buffer, 2, i, 0, 4);

		    char kanji = (char) IntegerUtils.bytesToShort(b);
		    int position = IntegerUtils.bytesToInt(i);
		    data.put(kanji, position);
		}
	    } finally {
		fis.close();
	    }

	} catch (Exception e) {
	    throw new RuntimeException(e);
	}

    }

    public boolean isAvailable(char kanji){
    	 Integer position = data.get(kanji);
    	 return position!=null;
    }
    
    /**
     * The data file is opened and closed again on each call, and no file is touched when the
     * character has no offset.
     */
    public byte[] read(char kanji) throws Exception {
	byte[] result = null;
	Integer position = data.get(kanji);
	if (position != null) {
	    RandomAccessFile raf = new RandomAccessFile(dataFile, "r");
	    raf.seek(position);
	    byte[] b = new byte[2];
	    raf.read(b);
	    int length = IntegerUtils.bytesToShort(b);
	    result = new byte[length];
	    raf.read(result);
	    raf.close();
	}
	return result;
    }

}

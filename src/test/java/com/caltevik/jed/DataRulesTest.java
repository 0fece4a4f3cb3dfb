/*
 * Checks data rules that need no screen: splitting a gloss line into marked glosses, kana
 * conversion and reading splits, the two-byte form of shorts, turning a stroke array into path
 * calls, and unzipping into folders that the archive has no entry for. Each test calls one helper
 * directly and compares its output with a literal.
 */
package com.caltevik.jed;

import com.caltevik.japanese.EntryGloss;
import com.caltevik.japanese.info.EdictInfo;
import com.caltevik.japanese.kana.Kana;
import com.caltevik.japanese.stroke.StrokeOrder;
import com.caltevik.jed.dao.JedDaoHelper;
import com.caltevik.jed.service.StrokeOrderConverter;
import com.caltevik.utils.IntegerUtils;
import com.caltevik.utils.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules that the stored data is read and written by, outside any screen. */
public class DataRulesTest {

    /**
     * Gives each test a new folder, which JUnit deletes afterwards, to hold the zip and its
     * output.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void glossMarkingsKeepTheirSemicolons() {
        // The semicolon inside "[N;VS]" separates two markings, while the one after "learning"
        // starts a second gloss; the comma stays inside the first gloss's texts.
        EntryGloss[] glosses = JedDaoHelper.getEntryGlosses("[N;VS] study, learning;book");
        assertEquals(2, glosses.length);
        assertArrayEquals(new Object[] {EdictInfo.N, EdictInfo.VS}, glosses[0].getMarkings());
        assertEquals("[study, learning]", Arrays.toString(glosses[0].getTexts()));
        assertEquals("[book]", Arrays.toString(glosses[1].getTexts()));
    }

    @Test
    public void kanaRules() {
        assertEquals("しょくあ", Kana.toHiragana("ショクあ"));
        // the first part asks for more kanji than there are
        String[][] parts = Kana.getParts("あ-い-う.え", "aiu.e", "愛え");
        assertEquals(1, parts.length);
        assertEquals("愛え", parts[0][1]);
    }

    @Test
    public void shortsTakeTwoBytes() {
        // Low byte first: 258 is 0x0102, so it becomes 2 then 1, and 1 becomes 1 then 0;
        // byte2short turns the four bytes back into the same two shorts.
        assertArrayEquals(new byte[] {1, 0, 2, 1}, IntegerUtils.short2byte(new short[] {1, 258}));
        assertArrayEquals(new short[] {1, 258}, IntegerUtils.byte2short(new byte[] {1, 0, 2, 1}));
    }

    @Test
    public void strokeCurvesMirrorAndCloseToTheirStart() {
        final List<String> calls = new ArrayList<String>();
        StrokeOrder path = new StrokeOrder() {
            // Moves are not recorded, so the expected list holds only line end points and the
            // first control point of each curve.
            public void moveTo(double x, double y) {}
            public void lineTo(double x, double y) {
                calls.add("L " + x + " " + y);
            }
            public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
                calls.add("C " + x1 + " " + y1);
            }
            public Object get() {
                return null;
            }
        };
        StrokeOrderConverter.getKanjiPath(path, new short[] {2, 0, 1000, 1000,
                3, 0, 1000, 1000, 1200, 1400, 1200, 1400, 1, 0, 1400, 1800, 1600, 2000, 4, 0});
        // The list ends with a line to 10.0 10.0, the same point as the first curve's first
        // control point.
        assertEquals("[C 10.0 10.0, C 14.0 18.0, L 10.0 10.0]", calls.toString());
    }

    @Test
    public void unzipMakesFoldersThatHaveNoEntry() throws Exception {
        File zip = folder.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only the file entry is written, with no entry for "sub" itself, so the read below
            // works only if unzip creates that folder on its own.
            out.putNextEntry(new ZipEntry("sub/file.txt"));
            out.write("text".getBytes("UTF-8"));
        }
        File to = folder.newFolder("out");
        ZipUtils.unzip(zip, to, null);
        assertEquals("text", new String(Files.readAllBytes(new File(to, "sub/file.txt").toPath()), "UTF-8"));
    }
}

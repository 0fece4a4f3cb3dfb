/*
 * Loads the radical table from the classpath resource radicals.dat, beside this class, once in the
 * constructor, and then serves it two ways: a list sorted by stroke count and a map keyed by
 * primary character. Each data line has six semicolon fields: id, alternative character in hex,
 * primary character in hex, strokes, meaning, reading. Any read or parse failure is rethrown as a
 * RuntimeException, so construction fails rather than leaving a partial dictionary.
 */
package com.caltevik.japanese.radicals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadicalDictionary {
    private Map<Character, Radical> radicalsByChar;
    private List<Radical> radicals;

    public RadicalDictionary(){
        radicalsByChar = new HashMap<Character, Radical>();
        radicals = new ArrayList<Radical>();
        init();
    }

    private void init() {
        try {
             radicals.clear();
             // The name resolves relative to this class's package; if the resource is absent the
             // stream is null and building the reader throws, which the catch below wraps.
             InputStream is = RadicalDictionary.class.getResourceAsStream("radicals.dat");
             InputStreamReader isr = new InputStreamReader(is, Charset.forName("UTF-8"));
             BufferedReader br = new BufferedReader(isr);
             int counter = 0;
             while(true) {
                 String line = br.readLine();
                 if(line == null) {
                     break;
                 }
                 counter++;
                 line = line.trim();
                 // A limit of -1 keeps trailing empty fields, so a line whose reading is empty
                 // still splits into six parts.
                 String[] parts = line.split(";", -1);
                 // A line with exactly one part, such as a blank line, is skipped silently; other
                 // counts are printed and skipped. Six-field lines with an empty character or
                 // stroke field are also dropped.
                 if(parts.length == 6) {
                     if(parts[2].length() > 0) {
                         char radical = (char)Integer.parseInt(parts[2], 16);
                         if(parts[3].length() > 0) {
                             int id = Integer.parseInt(parts[0].trim());
                             int strokes = Integer.parseInt(parts[3].trim());
                             String reading = parts[5];
                             String meaning = parts[4];
                             // With an empty alternative column the alternative equals the primary
                             // character.
                             char alt = radical;
                             if(parts[1].length() > 0) {
                                 alt = (char)Integer.parseInt(parts[1], 16);
                             }
                             Radical rad = new Radical(id, radical, alt, strokes, reading, meaning);
                             radicals.add(rad);
                             // A repeated primary character replaces the earlier radical in the
                             // map, while the list keeps both.
                             radicalsByChar.put(rad.getCharacter(), rad);
                         }
                     }
                 }
                 else if(parts.length != 1) {
                     System.out.println(line);
                 }
             }
             br.close();
             // Collections.sort is stable, so radicals with equal stroke counts stay in file
             // order.
             Collections.sort(radicals, new Comparator<Radical>() {

                @Override
                public int compare(Radical o1, Radical o2) {
                    return o1.strokes - o2.strokes;
                }

            });
             // Wrapped read-only, so callers of getRadicals cannot change the shared list.
             radicals = Collections.unmodifiableList(radicals);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public List<Radical> getRadicals() {
        return radicals;
    }

    public Radical getRadical(char c){
        // Only primary characters are keys; an alternative form or unknown character returns null.
        return radicalsByChar.get(c);
    }
}

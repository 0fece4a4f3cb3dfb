/*
 * Static text helpers: size formatting with thousands commas, furigana dot and kanji dash
 * handling, joining values with separators, reading a UTF-8 stream, building a "/page" path from a
 * class name, and finding a query in dotted text. They keep no state. concat and the enum toString
 * add a separator after each item, then removeLast drops the final one.
 */
package com.caltevik.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class StringUtils {

	public static final String FURIGANA_SEPARATOR = "\\.";
	public static final char FURIGANA_SEPARATOR_CHAR = '.';
	public static final String KANJI_MARKER = "\\-";
	public static final char KANJI_MARKER_CHAR = '-';

	public static String REMOVE_PAR = "[ ]*\\([^\\(]*\\)[ ]*";

	/**
	 * Divides by 1024 at most twice, dropping the remainder each time, so 1,048,575 bytes prints
	 * "1,023KB" and 5 GB stays in megabytes as "5,120MB".
	 */
	public static String formatSize(long size) {
		String ext = null;
		if (size >= 1024) {
			ext = "KB";
			size /= 1024;
			if (size >= 1024) {
				ext = "MB";
				size /= 1024;
			}
		}
		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Commas go in from right to left so that earlier offsets stay valid, and offset 0 is
		// excluded to avoid a leading comma.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}
		if (ext != null) {
			resultBuffer.append(ext);
		}
		return resultBuffer.toString();
	}

	/**
	 * Counts '.' characters only, so "a.b.c" gives 2.
	 */
	public static int countParts(String furigana) {
		int count = 0;
		int index = -1;
		while (true) {
			index = furigana.indexOf('.', index + 1);
			if (index == -1) {
				return count;
			}
			count++;
		}
	}

	/**
	 * A parenthesized group and the spaces around it become one space, so "cat (animal) food"
	 * gives "cat food".
	 */
	public static String removeParenthesis(String text) {
		return text.replaceAll(REMOVE_PAR, " ");
	}

	public static String clear(String string) {
		if (string != null) {
			return string.replaceAll("\\.", "").replaceAll("\\-", "");
		}
		return string;
	}

	/**
	 * Null and empty entries are skipped, so {"a", null, "b"} with "," gives "a,b"; a null array
	 * gives "".
	 */
	public static String concat(Object[] objects, String sep) {
		StringBuilder sb = new StringBuilder();
		if (objects == null)
			return "";
		for (Object g : objects) {
			if (g != null && !"".equals(g.toString())) {
				sb.append(g.toString());
				sb.append(sep);
			}
		}
		removeLast(sb, sep.length());
		return sb.toString();
	}

	public static String toString(Collection<? extends Enum<?>> enumerations) {
		StringBuilder sb = new StringBuilder();

		for (Enum<?> enumeration : enumerations) {
			sb.append(enumeration.name());
			sb.append(",");
		}

		removeLast(sb);
		return sb.toString();
	}

	public static void removeLast(StringBuilder sb) {
		removeLast(sb, 1);
	}

	/**
	 * Trims only when the builder is strictly longer than n, so a builder of exactly n characters
	 * is kept as it is.
	 */
	public static void removeLast(StringBuilder sb, int n) {
		int length = sb.length();
		if (length > n) {
			sb.setLength(sb.length() - n);
		}
	}

	public static int countCharacter(String string, char chr) {
		int counter = 0;
		int index = -1;
		while (string != null) {
			index = string.indexOf(chr, index + 1);
			if (index == -1) {
				break;
			}
			counter++;
		}
		return counter;
	}

	public static Set<Character> toSet(String string) {
		Set<Character> result = new HashSet<Character>();
		int length = string.length();
		for (int i = 0; i < length; i++) {
			result.add(string.charAt(i));
		}

		return result;
	}

	/**
	 * The width is the digit count of max - 1, so all indexes from 0 to max - 1 share it: max 100
	 * gives pattern "00" and prints 7 as "07", and any max below 1 acts as 1.
	 */
	public static NumberFormat getNumberFormat(int max) {
		int digitNumber = Integer.toString((max < 1 ? 1 : max) - 1).length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digitNumber; i++) {
			sb.append("0");
		}
		NumberFormat formatter = new DecimalFormat(sb.toString());
		return formatter;
	}

	/**
	 * Limit -1 keeps trailing empty pieces, so "a, b," split on "," yields "a", "b" and "".
	 */
	public static String[] split(String string, String regex) {
		String result[] = string.split(regex, -1);
		for (int i = 0; i < result.length; i++) {
			result[i] = result[i].trim();
		}
		return result;
	}

	/**
	 * Each line gets "\n" appended, so CRLF input becomes LF and a final newline is added; read
	 * errors are swallowed and the text read so far is returned.
	 */
	public static String toString(InputStream is) {
		if (is == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}

		return sb.toString();

	}

	/**
	 * Cuts the simple class name at whichever of "Activity" or "Dialog" comes first and lowercases
	 * its first letter, so SearchDialog gives "/search".
	 */
	public static String toPage(Object obj) {
		String className = obj.getClass().getSimpleName();
		int end = className.length();
		int index = className.indexOf("Activity");
		if (index != -1 && index < end) {
			end = index;
		}
		index = className.indexOf("Dialog");
		if (index != -1 && index < end) {
			end = index;
		}
		className = className.substring(0, end);
		className = className.substring(0, 1).toLowerCase()
				+ className.substring(1);
		return "/" + className;
	}

	/**
	 * Matches query characters in order against the lowercased value, passing over dots, and
	 * returns the start index and the exclusive end index; it returns null if there is no match or
	 * the query is empty. For example, query "ab" in "A.b" gives {0, 3}.
	 */
	public static int[] indexesOf(String query, String value) {
		int result[] = null;
		if (!"".equals(query)) {
			value = value.toLowerCase();
			int start = 0;
			int v = 0, q = 0, qMax = query.length(), vMax = value.length();
			while (v < vMax) {
				char qc = query.charAt(q);
				char vc = value.charAt(v);
				boolean isChar = (vc == qc);
				boolean isPoint = (vc == FURIGANA_SEPARATOR_CHAR);
				if (isChar || isPoint) {
					if (isChar) {
						if (q == 0) {
							start = v;
						}
						q++;
						if (q >= qMax) {
							result = new int[] { start, v + 1 };
							break;
						}
					}
				} else if (q != 0) {
					// restart matching just after the previous match start
					q = 0;
					v = start;
				}

				v++;
			}
		}

		return result;
	}
}

package com.caltevik.utils;

import java.util.BitSet;

/**
 * BitSet to bytes and back, bit i being bit (i % 8) of byte i / 8.
 */
public class BitSetUtils {

	public static BitSet toBitSet(byte[] bytes) {
		return BitSet.valueOf(bytes);
	}

	public static byte[] toByteArray(BitSet bits) {
		return bits.toByteArray();
	}
}

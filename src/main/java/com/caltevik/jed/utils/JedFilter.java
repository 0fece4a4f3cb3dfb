package com.caltevik.jed.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.util.OpenBitSet;

/**
 * A set of entry ids, which are also the Lucene document numbers: the bits, plus the ids in their
 * order when the filter was made from a list.
 */
public class JedFilter implements Serializable, Cloneable {

	private static final long serialVersionUID = 4052713498316117541L;

	private OpenBitSet obs;

	private List<Integer> entryIds;

	public JedFilter() {
		this(0);
	}

	public JedFilter(int size) {
		obs = new OpenBitSet(size);
		entryIds = new ArrayList<Integer>();
	}

	public JedFilter(List<Integer> ids) {
		this(0);
		for (Integer id : ids) {
			obs.set(id);
		}
		entryIds.addAll(ids);
	}

	public JedFilter(JedFilter copy) {
		obs = (OpenBitSet) copy.obs.clone();
		entryIds = new ArrayList<Integer>(copy.entryIds);
	}

	public OpenBitSet getObs() {
		return obs;
	}

	public List<Integer> getEntryIds() {
		return entryIds;
	}

	@Override
	public Object clone() {
		return new JedFilter(this);
	}
}

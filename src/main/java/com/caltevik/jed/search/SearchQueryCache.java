/*
 * Caches lists of integer ids under the hash string a SearchQuery builds from its search string
 * and settings, so getIds and add(SearchQuery, ...) read and store under the same key. Each key
 * can be added only once. The whole map is written and read through Java externalization in a
 * count-prefixed layout, and readExternal must mirror writeExternal field for field.
 */
package com.caltevik.jed.search;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchQueryCache implements Externalizable {

    /**
     * The key is the value of SearchQuery.getHash(), and the list passed to add is stored as is,
     * not copied.
     */
    Map<String, List<Integer>> idsByHash = new HashMap<String, List<Integer>>();

    /**
     * Returns the cached ids for a query.
     */
    public List<Integer> getIds(SearchQuery query) {
        // Returns null when nothing was stored under this query's hash.
        return idsByHash.get(query.getHash());
    }

    /**
     * @param queryHash
     * @param ids
     */
    public void add(String queryHash, List<Integer> ids) {
        // On a duplicate key the old list stays and the exception is thrown.
        final List<Integer> old = idsByHash.get(queryHash);

        // Should not add twice.
        if (old != null) {
            throw new RuntimeException();
        }
        idsByHash.put(queryHash, ids);
    }

    public void add(SearchQuery query, List<Integer> ids) {
        add(query.getHash(), ids);
    }

    public void clear() {
        idsByHash.clear();
    }

    public int size() {
        return idsByHash.size();
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads the layout writeExternal produces: the entry count, then for each entry a UTF key,
        // a list length and that many ints. Entries already in the map stay unless a key read here
        // replaces them.
        final int number = in.readInt();
        for (int i = 0; i < number; i++) {
            final String key = in.readUTF();
            final int length = in.readInt();
            final List<Integer> ids = new ArrayList<Integer>(length);
            for (int j = 0; j < length; j++) {
                final int item = in.readInt();
                ids.add(item);
            }
            idsByHash.put(key, ids);
        }
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        Set<Map.Entry<String, List<Integer>>> entries  = idsByHash.entrySet();

        out.writeInt(entries.size());
        for (Map.Entry<String, List<Integer>> entry : entries) {

            // Write key
            final String key = entry.getKey();
            out.writeUTF(key);

            // Write list of ids.
            List<Integer> ids = entry.getValue();

            out.writeInt(ids.size());

            for (int i : ids) {
                out.writeInt(i);
            }
        }

    }

}

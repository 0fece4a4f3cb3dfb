package com.caltevik.jed.search;

import com.caltevik.jed.utils.JedFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.search.DefaultSimilarity;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.NoLockFactory;

/**
 * Holds one index directory and one lazily created IndexSearcher shared by all searches.
 */
public abstract class SearcherHelper implements Searcher {

    private Directory indexDirectory;

    private IndexSearcher indexSearcher;

    @Override
    public void close() {
        // If closing the searcher throws, the directory is left open.
        close(indexSearcher);

        try {
            indexDirectory.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void init(File folder, String name) {
        indexDirectory = open(new File(folder, name));
    }

    /**
     * @return A lucene {@link Directory} pointing at the right place.
     */
    protected Directory open(File indexFolder) {
        try {
            // NoLockFactory creates and checks no lock files.
            return new MyNIOFSDirectory(indexFolder, new NoLockFactory());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get a list of index Id.
     * @param query
     * @param col
     * @param page Page number
     * @param maxPerPage Number of results per page
     * @return List of id
     */
    protected List<Integer> getIds(Query query, TopScoreDocCollector col, int page, int maxPerPage) {
        TopDocs docs = col.topDocs();
        int size = docs.scoreDocs.length;

        // Takes one more item than a page holds, bounded by the number of hits.
        List<Integer> ids = new ArrayList<Integer>(maxPerPage);
        // For example, page 2 with 50 per page reads indices 50 to 100, which is 51 ids if that
        // many hits exist. A start at or past the hit count yields an empty list.
        int from = (page - 1) * maxPerPage;
        for (int i = from; i < from + maxPerPage + 1 && i < size; i++) {
            ids.add(docs.scoreDocs[i].doc);
        }
        return ids;
    }

    /**
     * Utility to close a lucene {@link IndexSearcher}
     * @param searcher
     */
    protected void close(IndexSearcher searcher) {
        if (searcher != null) {
            try {
                searcher.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Synchronized with getIndexSearcher(), so the next search opens a new searcher.
     */
    protected synchronized void clear() {
        indexSearcher = null;
    }

    /**
     * Get the {@link IndexSearcher}.
     * @return The unique {@link IndexSearcher} that is used to search the index.
     */
    protected synchronized IndexSearcher getIndexSearcher() {
        // Created once and reused until clear() is called.
        if (indexSearcher == null) {
            indexSearcher = getIndexSearcher(indexDirectory);
            indexSearcher.setSimilarity(
                    new DefaultSimilarity() {
                        private static final long serialVersionUID = 5430055821513400388L;

                        @Override
                        public float scorePayload(int docId, String fieldName, int start, int end, byte[] bytes, int offset, int length) {
                            // A payload whose first byte is 1 scores 1000, and any other payload
                            // scores 1.
                            return bytes[0] == 1 ? 1000f : 1;
                        }


                        @Override
                        public float tf(float freq) {
                            // Constant term frequency, so repeating a term in a field does not
                            // raise the score.
                            return 1f;
                        }

                    }
            );
        }

        return indexSearcher;
    }

    /**
     * Utility to get a new {@link IndexSearcher} on a directory.
     * @param idx Directory in which index is located
     * @return An {@link IndexSearcher} to perform queries.
     */
    protected IndexSearcher getIndexSearcher(Directory idx) {
        try {
            // Opened read-only.
            return new IndexSearcher(idx, true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Utility for getting the filter on a specific field.
     * @param reader
     *            Index reader
     * @param field
     *            Key of the field
     * @param value
     *            Value used to filter
     * @return {@link JedFilter} instance.
     */
    protected static JedFilter getBitset(IndexReader reader, String field, String value) {
        try {
            // Sized to maxDoc(). A bit is set for each document holding exactly this term.
            final JedFilter bitSet = new JedFilter(reader.maxDoc());
            final Term term = new Term(field, value);
            final TermDocs termDocs = reader.termDocs(term);
            try {
                while (termDocs.next()) {
                    bitSet.getObs().set(termDocs.doc());
                }
            } finally {
                termDocs.close();
            }
            return bitSet;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    protected void search(TopScoreDocCollector col, Query query, Filter filter) {
        try {
            // If the searcher was closed, the cached one is dropped and the search is retried
            // once. A second failure propagates.
            try {
                getIndexSearcher().search(query, filter,col);
            }
            catch (AlreadyClosedException e) {
                clear();
                getIndexSearcher().search(query, filter, col);
            }
        } catch (IOException e) {
            throw new RuntimeException(e) ;
        }
    }

    protected void search(TopScoreDocCollector col, Query query) {
        try {
            try {
                getIndexSearcher().search(query, col);
            }
            catch (AlreadyClosedException e) {
                clear();
                getIndexSearcher().search(query, col);
            }
        } catch (IOException e) {
            throw new RuntimeException(e) ;
        }
    }

}

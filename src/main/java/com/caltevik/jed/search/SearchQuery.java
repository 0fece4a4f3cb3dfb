package com.caltevik.jed.search;

import com.caltevik.japanese.kana.CharacterUtils;
import com.caltevik.jed.utils.JedFilter;
import com.caltevik.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Mutable search query with paging. Every setter marks it changed, which makes hashCode() and
 * getHash() rebuild their cached values.
 */
public class SearchQuery implements Cloneable {

    private boolean hasChanged = false;
    private String searchString = "";
    private SearchFilter searchFilter = SearchFilter.ALL;
    private Set<CharacterFilter> characterFilters = new HashSet<CharacterFilter>();
    private SearchCharacter searchCharacter;
    private SearchIn searchIn = SearchIn.BOTH;
    private int page = 1;
    private JedFilter customFilter;
    private boolean isCommon;

    private boolean hasMore = false;

    /**
     * -1 means no hash code has been computed yet.
     */
    private int hashCode = -1;
    private String hashString = "";

    /**
     * Construct a new query.
     */
    public SearchQuery() {
        super();
    }

    /**
     * Copy constructor
     * @param copy SearchQuery to copy
     */
    private SearchQuery(SearchQuery copy) {
        copy(copy);
    }

    public void copy(SearchQuery copy) {
        hasChanged = copy.hasChanged;
        searchString = copy.searchString;
        searchFilter = copy.searchFilter;
        // The set is copied so the clone and the original never share one filter set.
        characterFilters  = (copy.characterFilters == null ? null : new HashSet<CharacterFilter>(copy.characterFilters));
        searchCharacter = copy.searchCharacter;
        searchIn = copy.searchIn;
        page = copy.page;
        customFilter = copy.customFilter;
        isCommon = copy.isCommon;
        hasMore = copy.hasMore;
        hashString = copy.hashString;
        hashCode = copy.hashCode;
    }

    /**
     * Will there be more pages ?
     * @return {@code true} if there are more pages, {@code false} otherwise.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Sets {@code hasMore} flag.
     * @param hasMore {@code true} if there will be more pages.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getHash() + " ");
        sb.append("Search query: '" + searchString + "' ");
        sb.append("Has changed: " + hasChanged + " ");
        sb.append("Page: " + page + " ");
        sb.append("Is common: " + isCommon() + " ");
        sb.append("Is custom: " + hasCustomFilter() + " ");
        sb.append("Search in: " + (searchIn == null ? null : searchIn.name()) + " ");
        sb.append("Filter: " + (searchFilter == null ? null : searchFilter.name()) + " ");
        sb.append("Character filters: " + StringUtils.toString(characterFilters) + " ");
        return sb.toString();
    }

    /**
     * Maximum page number.
     */
    public static final int MAX_PAGE = 10;

    @Override
    protected SearchQuery clone()  {
        // Builds the copy through the private copy constructor rather than super.clone().
        return new SearchQuery(this);
    }

    /**
     * Moves to next page.
     */
    public void nextPage() {
        // There is no upper bound here. isLastPage() reports when page reaches MAX_PAGE.
        setHasChanged(true);
        page++;
    }

    /**
     * Get the maximum number of result
     * @return the number of results up to the current page, capped by the fixed maximum.
     */
    public int getMax() {

        // For example, page 3 gives 3 * 50 = 150, and page 12 gives 600, which is capped to 500.
        final int actualMax = getPage() * getMaxResultPerPage();
        final int fixedMax = getMaxResult();

        return actualMax > fixedMax ? fixedMax : actualMax;
    }

    /**
     * Returns the fixed maximum result.
     * @return the maximum result.
     */
    public int getMaxResult() {
        // 10 pages * 50 results = 500.
        return MAX_PAGE * MAX_RESULT_PER_PAGE;
    }

    public int getMaxResultPerPage() {
        return MAX_RESULT_PER_PAGE;
    }

    public static final int MAX_RESULT_PER_PAGE = 50;

    /**
     * Went back to first page.
     */
    public void clearPage() {
        setHasChanged(true);
        page = 1;
    }

    /**
     * @return {@code true} if last page is reached
     */
    public boolean isLastPage() {

        // True once page * 50 >= 500, that is, from page 10 onward.
        return (getMaxResultPerPage() * getPage()) >= (getMaxResult());
    }

    /**
     * @param searchIn the searchIn to set
     */
    public void setSearchIn(SearchIn searchIn) {

        // Null falls back to BOTH. The query is marked changed even if the value is the same.
        setHasChanged(true);

        this.searchIn = (searchIn == null ? SearchIn.BOTH : searchIn);

    }

    /**
     * @param searchString the searchString to set
     */
    public void setSearchString(String searchString) {
        if (searchString == null) {
            searchString = "";
        }

        // Trimmed and lower-cased, so hash keys ignore case and surrounding spaces. Null is stored
        // as "".
        searchString = searchString.trim().toLowerCase();

        setHasChanged(true);
        this.searchString = searchString;

        // Give a clue of the kind of search this is about.
        searchCharacter = SearchCharacter.get(searchString);
    }

    /**
     * Sets the search filter.
     * @param filter
     */
    public void setSearchFilter(SearchFilter filter) {

        setHasChanged(true);

        this.searchFilter = (filter == null ? SearchFilter.ALL : filter);

    }

    /**
     * Returns character filters.
     * @return a copy of the character filters
     */
    public Set<CharacterFilter> getCharacterFilters() {
        // Callers get a copy and cannot alter the query's own set.
        return new HashSet<CharacterFilter>(characterFilters);
    }

    /**
     * @param characterFilters the characterFilters to set
     */
    public void setCharacterFilters(Set<CharacterFilter> characterFilters) {
        // Only a set with different contents marks the query changed. The caller's set is stored
        // as given, not copied.
        if (!this.characterFilters.equals(characterFilters)) {
            setHasChanged(true);
            this.characterFilters = characterFilters;
        }
    }

    /**
     * Returns what kind of search this query is about.
     * Is it based on Kanji, Kana or Latin characters?
     * @return A clue of the searched character
     */
    public SearchCharacter getSearchCharacter() {
        return searchCharacter;
    }

    /**
     * @return the page
     */
    public int getPage() {
        return page ;
    }

    public enum SearchIn {
        BOTH(true, true),
        READING(true, false),
        MEANING(false, true);

        private boolean reading;
        private boolean meaning;

        private SearchIn(boolean reading, boolean meaning) {
            this.reading = reading;
            this.meaning = meaning;
        }

        public boolean isReading() {
            return reading;
        }

        public boolean isMeaning() {
            return meaning;
        }

        public boolean isBoth() {
            return reading & meaning;
        }
    }

    public enum SearchCharacter {
        ABC(true, false, false),
        KANA(false, true, false),
        KANJI(false, false, true);

        boolean isAbc;
        boolean isKana;
        boolean isKanji;

        private SearchCharacter(boolean isAbc, boolean isKana, boolean isKanji) {
            this.isAbc = isAbc;
            this.isKana = isKana;
            this.isKanji = isKanji;
        }

        public boolean isAbc() {
            return isAbc;
        }

        public boolean isKana() {
            return isKana;
        }

        public boolean isKanji() {
            return isKanji;
        }

        public boolean isKanaOrKanji() {
            return isKana || isKanji;
        }

        /**
         * Kana-only text gives KANA. Otherwise any kanji gives KANJI, and anything else, including
         * Latin mixed with kana, gives ABC.
         */
        public static SearchCharacter get(final String query) {
            return CharacterUtils.isKanaOnly(query) ?
                    KANA :
                    CharacterUtils.getAllKanji(query).length > 0 ?
                            KANJI : ABC;
        }
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    /**
     * Because setSearchString() stores "" for null and trims, null and blank strings both count as
     * empty.
     */
    public boolean isEmpty() {
        return "".equals(searchString);
    }

    /**
     * @return the customFilter
     */
    public JedFilter getCustomFilter() {
        return customFilter;
    }

    public boolean hasCustomFilter() {
        return customFilter != null;
    }

    /**
     * @param customFilter the customFilter to set
     */
    public void setCustomFilter(final JedFilter customFilter) {
        hasChanged = true;
        this.customFilter = customFilter;
    }

    /**
     * @return the searchIn
     */
    public SearchIn getSearchIn() {
        return searchIn;
    }

    /**
     * @return the searchString
     */
    public String getSearchString() {
        return searchString;
    }

    /**
     * @return the searchFilter
     */
    public SearchFilter getSearchFilter() {
        return searchFilter;
    }

    /**
     * @return the isCommon
     */
    public boolean isCommon() {
        return isCommon;
    }

    /**
     * @param isCommon the isCommon to set
     */
    public void setCommon(boolean isCommon) {
        hasChanged = true;
        this.isCommon = isCommon;
    }

    public String getHash() {
        // While hasChanged is true, the key is rebuilt on every call. It is the search string
        // followed by hashCode().
        if (hasChanged || hashString == null) {
            hashString = getSearchString() + hashCode();
        }

        return hashString ;
    }

    /**
     * Digit groups: units = page - 1, tens = common, hundreds = filter mask, 10^4 = search filter
     * ordinal + 1, 10^6 = search-in ordinal + 1. For example, page 3, common, mask 5, ordinals 0
     * and 0 gives 2 + 10 + 500 + 10000 + 1000000 = 1010512. Groups stay apart only while page <=
     * 10 and the mask < 100.
     */
    @Override
    public int hashCode() {
        // Encodes page, common flag, character filters, search filter and search-in
        // into separate decimal digit groups.

        int hash = 0 ;
        // Recomputed while changed or before first use. Otherwise the cached value is returned.
        if (hasChanged || hashCode == -1) {
            Set<CharacterFilter> characterFilters = getCharacterFilters();
            SearchFilter searchFilter = getSearchFilter();
            SearchIn searchIn = getSearchIn();
            int pow = 0 ;
            if (characterFilters != null)
            {
                CharacterFilter[] values = CharacterFilter.values();
                for (int i = 0; i < values.length; i++) {
                    if (characterFilters.contains(values[i]))
                    {
                        // Sets bit i for the i-th CharacterFilter constant. The double result is
                        // narrowed back to int by the compound assignment.
                        pow += Math.pow(2, i);
                    }
                }
            }
            hash += page - 1 ;
            hash += (isCommon ? 1 : 0) * 10;
            hash += pow * 100 ;
            hash += (searchFilter == null ? 0 : searchFilter.ordinal() + 1 ) * 10000 ;
            hash += (searchIn == null ? 0 : searchIn.ordinal() + 1 ) * 1000000 ;
            hashCode = hash ;
        }
        else {
            hash = hashCode ;
        }

        return hash ;
    }

    /**
     * Ignores the search string, search filter, page and custom filter.
     */
    public boolean isInDefaultState() {
        return getCharacterFilters().size() == 0 &&
                isCommon() == false &&
                SearchIn.BOTH.equals(getSearchIn());
    }
}

/*
 * Represents one search hit by its entry id and loads the entry's header from JedService on first
 * use. When the header's type is a verb or adjective that the generators handle, an info object
 * built from the header's kanji and kana supplies replacement text for the first and second
 * values; otherwise the header's own strings are returned. Equality and hashing use only the entry
 * id. Header and order access are synchronized.
 */
package com.caltevik.jed.search;

import com.caltevik.japanese.EntryHeader;
import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.adjectives.AdjectiveGenerator;
import com.caltevik.japanese.commons.AbstractInfo;
import com.caltevik.japanese.verbs.VerbGenerator;
import com.caltevik.jed.service.JedService;

import java.util.Set;
import java.util.concurrent.Future;

/**
 * Generic search result entry.
 */
public class SearchResultItem {

    protected int entryId;

    protected Future<EntryHeader> headerFuture;

    protected EntryHeader header;

    protected Set<EntryInfo> types;

    /**
     * Set by addInfo from the header; it stays null unless a generator handles the header's type.
     */
    private AbstractInfo info;

    private int order;

    /**
     * @return the order
     */
    public synchronized int getOrder() {
        return order;
    }

    public synchronized void setOrder(int order) {
        this.order = order;
    }

    /**
     * Creates an instance of {@link SearchResultItem}.
     *
     * @param entryId
     *            Id of the entry which can be used to retrieve the full entry.
     */
    public SearchResultItem(final int entryId) {
        this.entryId = entryId;
    }

    /**
     * @return the entryId
     */
    public int getEntryId() {
        return entryId;
    }

    public EntryInfo getForm() {
        return getHeader().getFormInfo();
    }

    public EntryInfo getType() {
        return getHeader().getTypeInfo();
    }

    public String getFirst() {
        return getValue(EntryWriting.KANJI, getHeader().getFirst());
    }

    public String getSecond() {
        return getValue(EntryWriting.KANA, getHeader().getSecond());
    }

    public String getThird() {
        return getHeader().getThird();
    }

    /**
     * @return the header
     */
    public synchronized EntryHeader getHeader() {

        // Fetched once; if the service returns null the field stays null and the next call asks
        // again.
        if (header == null) {

            header = JedService.get().getHeaderByEntryId(entryId);
        }

        if (header != null) {

            // Keep the header's entry id in sync with this item.
            header.setEntryId(entryId);
            // Runs on every call that sees a header, so info is rebuilt and its writing reset to
            // kanji each time.
            addInfo(header);
        }

        return header;
    }

    public synchronized void setHeader(EntryHeader header) {
        this.header = header;
    }

    private String getValue(EntryWriting form, String result) {

        if (info != null) {

            info.setWriting(form);

            // Retrieve the right value to display.
            final String replacement = info.getValue(getForm());

            // Falls back to the header's own text when info has nothing for this form.
            if (replacement != null) {
                result = replacement;
            }
        }
        return result;
    }

    private void addInfo(EntryHeader lHeader) {
        final String kanji = lHeader.getFirst();
        final String kana = lHeader.getSecond();
        final EntryInfo type = lHeader.getTypeInfo();

        // Verbs are checked first, so a type both generators accept gets verb info.
        if (VerbGenerator.isHandledVerb(type)) {
            info = VerbGenerator.getVerbInfo(type, kanji, kana);
        } else if (AdjectiveGenerator.isHandled(type)) {
            info = AdjectiveGenerator.getAdjectiveInfo(type, kanji, kana);
        }

        if (info != null) {
            info.setWriting(EntryWriting.KANJI);
        }
    }

    @Override
    public int hashCode() {
        // The entry id itself is the hash, matching equals, which compares only ids.
        return entryId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof SearchResultItem) {
            final SearchResultItem other = (SearchResultItem) obj;

            if (this.getEntryId() == other.getEntryId()) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        }

        return isEqual;
    }

}

/*
 * Runs searches on the installed dictionary with different filters set on one SearchQuery and
 * compares the first writings of the results. firsts walks the IterableResult and keeps the first
 * text of each item. The first test checks that taking a filter away brings back the earlier
 * results. The second checks that a custom id list sets the order of the results, even with other
 * filters set.
 */
package com.caltevik.jed;

import com.caltevik.jed.search.CharacterFilter;
import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.JedFilter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The filters the searcher ANDs, on the installed dictionary. */
public class FilterRulesTest extends JedTestCase {

    private static List<String> firsts(IterableResult result) {
        List<String> texts = new ArrayList<String>();
        for (SearchResultItem item : result) {
            texts.add(item.getFirst());
        }
        return texts;
    }

    @Test
    public void filtersAreAndedWithoutChangingTheCachedOnes() throws Exception {
        install("eng-1.0");
        SearchQuery query = new SearchQuery();
        query.setSearchString("ki");
        // "ki" finds 木 twice, and IS_WORD keeps only one of the two.
        assertEquals("[木, 木]", firsts(JedService.get().search(query)).toString());
        query.setSearchFilter(SearchFilter.IS_WORD);
        assertEquals("[木]", firsts(JedService.get().search(query)).toString());
        query.setSearchFilter(SearchFilter.ALL);
        query.setCharacterFilters(Collections.singleton(CharacterFilter.HAS_NO_KANJI));
        // HAS_NO_KANJI removes both results, since each is written 木.
        assertEquals("[]", firsts(JedService.get().search(query)).toString());
        query.setCharacterFilters(Collections.<CharacterFilter>emptySet());
        // With the set emptied, both results come back, so the earlier filters left nothing behind
        // in the query.
        assertEquals("[木, 木]", firsts(JedService.get().search(query)).toString());
    }

    @Test
    public void customFilterKeepsItsOrder() throws Exception {
        install("eng-1.0");
        List<Integer> ids = new ArrayList<Integer>(JedService.get().getKanji(new int[] {'木'}).getEntryIds());
        // The ids are reversed, and the expected order follows the reversed list, so the results
        // come in the filter's order.
        Collections.reverse(ids);
        SearchQuery query = new SearchQuery();
        query.setCustomFilter(new JedFilter(ids));
        assertEquals("[森, 林, 休, 本, 木]", firsts(JedService.get().search(query)).toString());
        query.setCommon(true);
        // setCommon(true) keeps all five results, still in the same order.
        assertEquals("[森, 林, 休, 本, 木]", firsts(JedService.get().search(query)).toString());
        // Only the ids at 4 and 0 remain, and the meaning search for "forest" keeps just 森 of the
        // two.
        query.setCustomFilter(new JedFilter(Arrays.asList(ids.get(4), ids.get(0))));
        query.setSearchIn(SearchQuery.SearchIn.MEANING);
        query.setSearchString("forest");
        assertEquals("[森]", firsts(JedService.get().search(query)).toString());
    }
}

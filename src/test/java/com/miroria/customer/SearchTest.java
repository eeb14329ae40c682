/*
 * Checks the search screen and the product list it opens. History is seeded through ShareHelper as
 * a semicolon-joined string, hot words come from the server, and each keyword accepted is appended
 * to that string. The list pages by scrolling to its bottom and pulling up, growing from ten rows
 * to thirteen. The second test makes the list path fail once through pullUpAgainAfterAFailure and
 * expects the same second page after the retry.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.miroria.customer.verify.ShareHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: hot words and history, a keyword opens the paged list of matches; an empty one is refused. */
public class SearchTest extends ShopTestCase {

    @Test
    public void keywordsOpenThePagedListOfMatchingProducts() {
        // History is stored oldest first, and the screen shows it newest first, so Serum lands in
        // the first row.
        ShareHelper.saveHistory(context(), "乙醇;Serum");
        SearchActivity search = open(SearchActivity.class, null);
        ViewGroup history = search.findViewById(R.id.ll_history_container);
        ViewGroup hot = search.findViewById(R.id.ll_hot_container);
        assertEquals("Serum", text(history.getChildAt(0), R.id.tv_word));
        assertEquals("乙醇", text(history.getChildAt(1), R.id.tv_word));
        // Hot words come from the server, so the wait ends when six have been added.
        idleUntil("hot words", () -> hot.getChildCount() == 6);
        assertEquals("BDNF", text(hot.getChildAt(0), R.id.tv_word));

        // An empty keyword box is refused with a toast and starts nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(search.getString(R.string.search_empty_hit), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(search));

        // A hot word opens the list with that word as the keyword extra and, as the history check
        // below shows, joins the history too.
        hot.getChildAt(0).findViewById(R.id.tv_word).performClick();
        assertEquals("BDNF", nextStarted(search).getStringExtra("keyword"));
        EditText keywords = search.findViewById(R.id.et_keywords);
        keywords.setText("anti");
        // The keyboard's search action also submits. It must start ProductListActivity, and the
        // history now ends with both new words.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextStarted(search, ProductListActivity.class);
        assertEquals("乙醇;Serum;BDNF;anti", ShareHelper.getHistory(context()));

        ProductListActivity list = open(ProductListActivity.class, next);
        ListView rows = list.findViewById(R.id.product_rv);
        // The first page gives ten rows, and after the pulled second page the count is thirteen.
        idleUntil("first page of anti", () -> rows.getAdapter().getCount() == 10);
        assertEquals("Anti-CD3 抗体", name(rows, 0));
        // Scrolling down by the list's height puts the view at its bottom, where an upward pull
        // asks for the next page.
        list.findViewById(R.id.scrollview).scrollTo(0, rows.getHeight());
        pull(list.findViewById(R.id.ptrScrollView_product), -400);
        idleUntil("second page appended", () -> rows.getAdapter().getCount() == 13);
        assertEquals("山羊抗兔IgG (HRP)", name(rows, 12));
        rows.getChildAt(1).performClick();
        // The tapped row opens the product page with its nid as an extra.
        assertEquals("110", nextStarted(list).getStringExtra("nid"));

        // A new search from the list screen replaces the rows instead of appending to them, and
        // the word is added to the history.
        list.<EditText>findViewById(R.id.et_keywords).setText("serum");
        list.findViewById(R.id.tv_search).performClick();
        idleUntil("serum results", () -> rows.getAdapter().getCount() == 2);
        assertEquals("胎牛血清", name(rows, 0));
        assertEquals("乙醇;Serum;BDNF;anti;serum", ShareHelper.getHistory(context()));
    }

    @Test
    public void aFailedPullAsksForItsPageAgain() {
        ProductListActivity list = open(ProductListActivity.class,
                new Intent(context(), ProductListActivity.class).putExtra("keyword", "anti"));
        ListView rows = list.findViewById(R.id.product_rv);
        idleUntil("first page of anti", () -> rows.getAdapter().getCount() == 10);
        View refresh = list.findViewById(R.id.ptrScrollView_product);
        list.findViewById(R.id.scrollview).scrollTo(0, rows.getHeight());
        pullUpAgainAfterAFailure(list, refresh, "prod/list", R.string.network_error);
        idleUntil("second page appended", () -> rows.getAdapter().getCount() == 13);
    }
}

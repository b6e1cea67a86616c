/*
 * Checks the ranking screen against the server. The test signs in, opens the screen twice and
 * waits for loading to end each time. It then reads rows through the list adapter to check the row
 * count, that points never rise down the list, that the top three rows show medals, and the search
 * filter.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankTest extends ServerTest {

    /**
     * Builds and sets up the activity, then runs the main looper until the loading view is GONE,
     * so the list holds the synced rows before anything reads it.
     */
    private static Rank open() throws Exception {
        final Rank rank = Robolectric.buildActivity(Rank.class).setup().get();
        await(() -> rank.loading.getVisibility() == View.GONE);
        return rank;
    }

    /**
     * Asks the adapter for a newly built row view (no view to reuse) and reads the TextView with
     * that id, so rows that are not laid out can be read too.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void rankShowsHighestFirstWithMedals() throws Exception {
        login("spv@example.com", "spv123");
        // The first screen is dropped; it only runs a sync, so that the second open can show that
        // a later sync replaces the rows.
        open();
        Rank rank = open(); // a second sync replaces the ranking instead of adding to it
        ListView list = rank.lvData;
        assertEquals(6, list.getCount());
        for (int i = 1; i < list.getCount(); i++) {
            // Only the digits of each label are kept, so a label "1.250" parses as 1250 before two
            // neighbouring rows are compared.
            long above = Long.parseLong(text(list, i - 1, R.id.lblPoin).replaceAll("\\D", ""));
            long below = Long.parseLong(text(list, i, R.id.lblPoin).replaceAll("\\D", ""));
            assertTrue(above >= below);
        }
        // The top three rows show the image and hide the number label; from row 3 on the number
        // shows, and index 3 reads "4".
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.imgRank).getVisibility());
            assertEquals(View.GONE, list.getAdapter().getView(i, null, list).findViewById(R.id.lblRank).getVisibility());
        }
        assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.imgRank).getVisibility());
        assertEquals("4", text(list, 3, R.id.lblRank));

        searchFor(rank, "Elang");
        assertEquals(3, list.getCount());
        assertEquals("Tim Elang", text(list, 2, R.id.lblTim));
    }
}

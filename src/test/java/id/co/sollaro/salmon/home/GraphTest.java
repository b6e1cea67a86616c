/*
 * Checks the supervisor's graph screen. After sign-in, the graph button puts a Graph fragment into
 * the report area. Moving its year spinner from the last entry to the one before must then select
 * last calendar year and load a different set of 12 values.
 */
package id.co.sollaro.salmon.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

import id.co.sollaro.salmon.Main;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.ServerTest;

public class GraphTest extends ServerTest {

    @Test
    public void choosingAYearShowsThatYearsBars() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        main.findViewById(R.id.btnGraph).performClick();
        // Idles the main looper so the fragment transaction started by the click is committed
        // before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Graph graph = (Graph) main.getSupportFragmentManager().findFragmentById(R.id.layoutReport);
        Spinner years = graph.getView().findViewById(R.id.cbTahun);

        years.setSelection(years.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Integer> thisYear = graph.data;
        years.setSelection(years.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), years.getSelectedItem());
        assertEquals(12, graph.data.size());
        assertNotEquals(thisYear, graph.data);
    }
}

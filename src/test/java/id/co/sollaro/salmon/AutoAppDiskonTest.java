/*
 * Drives the automatic discount-limit screen against rows seeded straight into the local Database,
 * one for last month and one for a year earlier. It checks that the current month starts unset and
 * that both past rows are listed with the newest first. It then checks that an empty limit is
 * refused and that saving twice in the current month replaces the value instead of adding a row.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;

import id.co.sollaro.salmon.lib.Database;

@RunWith(RobolectricTestRunner.class)
public class AutoAppDiskonTest {

    /**
     * Builds a row in the shape setLimitDiskon takes: year, one-based month (Calendar months start
     * at 0) and limit, all as strings.
     */
    private static HashMap<String, Object> limit(Calendar month, long value) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("auto_tahun", String.valueOf(month.get(Calendar.YEAR)));
        item.put("auto_bulan", String.valueOf(month.get(Calendar.MONTH) + 1));
        item.put("auto_limit", String.valueOf(value));
        return item;
    }

    /**
     * AppConfig.bulan is indexed by the zero-based Calendar month, and the year follows it.
     */
    private static String periode(Calendar month) {
        return AppConfig.bulan[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(AutoAppDiskon screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void save(AutoAppDiskon screen, String value) {
        ((EditText) screen.findViewById(R.id.txtLimit)).setText(value);
        screen.findViewById(R.id.btnSimpan).performClick();
    }

    @Test
    public void limitOfThisMonthIsSavedAndPastMonthsListed() {
        Calendar now = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // Seeded before the activity is built, so its first load sees them. Both months come from
        // the clock, so the test holds in any month, January included, where last month falls in
        // the previous year.
        Database db = new Database(RuntimeEnvironment.getApplication()).Open();
        db.setLimitDiskon(limit(yearAgo, 750000));
        db.setLimitDiskon(limit(lastMonth, 1000000));
        db.Close();

        AutoAppDiskon screen = Robolectric.buildActivity(AutoAppDiskon.class).setup().get();
        assertEquals(periode(now), text(screen, R.id.lblPeriode));
        assertEquals("Belum diatur", text(screen, R.id.lblLimit));
        ListView list = (ListView) screen.findViewById(R.id.lvData);
        // Two rows: only the past months are listed, not the current one.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(periode(lastMonth), text(first, android.R.id.text1));
        assertEquals("Rp 1.000.000", text(first, android.R.id.text2));

        // An empty limit is refused with a toast.
        save(screen, "");
        assertEquals("Limit tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        save(screen, "2500000");
        assertEquals("Limit berhasil disimpan", ShadowToast.getTextOfLatestToast());
        assertEquals("Rp 2.500.000", text(screen, R.id.lblLimit));
        // A second save in the same month overwrites the value: the label follows it, and the list
        // still has two rows.
        save(screen, "3000000");
        assertEquals("Rp 3.000.000", text(screen, R.id.lblLimit));
        assertEquals(2, list.getAdapter().getCount());
    }
}

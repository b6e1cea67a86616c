/*
 * Opens Main through openMain, signing in first, and checks the dashboard: the pending counts in
 * Main's labels, the salesman totals in the report fragment, stepping by month and by year,
 * refresh, the navigation targets for each account level, and logout. The report's views are read
 * through main.report.getView(). The id lblSales exists both on Main and inside the report, and
 * the two hold different values.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import id.co.sollaro.salmon.model.m_auth;
import id.co.sollaro.salmon.team.Salesman;

public class MainTest extends ServerTest {

    /**
     * Looks the id up inside the report fragment's view, not the activity's.
     */
    private static String text(Main main, int id) {
        return ((TextView) main.report.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardSyncsAndCountsForTheSupervisor() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        // Team 1's SPKs that wait for the supervisor (SPK0001, SPK0013), and the discounts that
        // wait for a supervisor (SPK0001, SPK0002).
        assertEquals("( 2 )", main.lblSales.getText().toString());
        assertEquals("( 2 )", main.lblDiscount.getText().toString());
        // The report's lblSales gives three for the supervisor, and five when a branch head sees
        // every team.
        assertEquals("3", text(main, R.id.lblSales));
        assertNotEquals("0", text(main, R.id.lblTSales));
    }

    @Test
    public void branchHeadCountsEveryTeam() throws Exception {
        Main main = openMain("kacab@example.com", "kacab123");
        assertEquals("5", text(main, R.id.lblSales));
    }

    @Test
    public void reportStepsThroughMonthsAndYears() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        String month = text(main, R.id.lblTSales);
        // Starting from the zero-based current month m, the loop clicks 12 - m times, which lands
        // on January of next year. In March (m = 2), for example, it clicks ten times.
        for (int i = now.get(Calendar.MONTH); i < 12; i++) main.report.getView().findViewById(R.id.btnFindR).performClick();
        assertEquals("Januari " + (year + 1), text(main, R.id.lblFindM));
        // No sales are expected in the future month.
        assertEquals("0", text(main, R.id.lblTSales));
        main.report.getView().findViewById(R.id.btnFindL).performClick();
        assertEquals("Desember " + year, text(main, R.id.lblFindM));

        // Tapping the category switches the period to the whole year, whose total must be at least
        // the current month's.
        main.report.getView().findViewById(R.id.layoutKategori).performClick();
        assertEquals(String.valueOf(year), text(main, R.id.lblFindM));
        String thisYear = text(main, R.id.lblTSales);
        assertTrue(Long.parseLong(thisYear) >= Long.parseLong(month));
        main.report.getView().findViewById(R.id.btnFindL).performClick();
        assertEquals(String.valueOf(year - 1), text(main, R.id.lblFindM));
        // Stepping back a year changes the total, so the seeded data differs between the two
        // years.
        assertNotEquals(thisYear, text(main, R.id.lblTSales));
    }

    @Test
    public void refreshSyncsAgain() throws Exception {
        final Main main = openMain("spv@example.com", "spv123");
        // The loading dialog shows at once and hides when the new sync ends, after which the
        // pending count is unchanged.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertTrue(main.loading.isShowing());
        await(() -> !main.loading.isShowing());
        assertEquals("( 2 )", main.lblSales.getText().toString());
    }

    @Test
    public void navigationOpensEachScreen() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        int[] entries = {R.id.nav_sales, R.id.nav_diskon, R.id.nav_team, R.id.nav_stock, R.id.nav_rank};
        // Entries and screens pair by index.
        Class<?>[] screens = {Sales.class, Diskon.class, Salesman.class, Stock.class, Rank.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_akun));
        assertEquals(Pengaturan.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_kontak));
        assertEquals(Contact.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // For a branch head, the team entry opens Team instead of Salesman.
        Main head = openMain("kacab@example.com", "kacab123");
        head.findViewById(R.id.nav_team).performClick();
        assertEquals(Team.class.getName(), shadowOf(head).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout asks for confirmation, and idling runs the positive button's handler.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        next(main, Login.class);
        assertTrue(main.isFinishing());
        // After logout the stored account is empty, the Firebase user is signed out and the
        // loading dialog is closed.
        assertEquals("", new m_auth(main).getAkun().akun_nama);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(main.loading.isShowing());
    }
}

/*
 * Signs in as a supervisor, opens the team screen from Main's navigation and checks the member
 * list, its search filter and one member's detail screen against fixed names, grade, phone, email
 * and team.
 */
package id.co.sollaro.salmon.team;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import id.co.sollaro.salmon.Main;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.ServerTest;

public class SalesmanTest extends ServerTest {

    /**
     * Finds the TextView with that id inside the given view and returns its text; a view of
     * another type at that id fails the cast.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void supervisorSeesHisTeamAndASalesmansDetail() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        main.findViewById(R.id.nav_team).performClick();
        Salesman salesman = next(main, Salesman.class);
        // Opened from Main without a team: the supervisor's own team.
        ListView list = salesman.findViewById(R.id.lvData);
        // Waits until the list has rows, so the exact count is not read from an empty list.
        await(() -> list.getCount() > 0);
        assertEquals(3, list.getCount());
        assertEquals("Andi Pratama", text(list.getAdapter().getView(0, null, list), R.id.lblNama));

        searchFor(salesman, "citra");
        assertEquals(1, list.getCount());
        // "Senior" is not in Budi Santoso's name, but his grade on the detail screen is "Senior
        // Sales".
        searchFor(salesman, "Senior");
        assertEquals(1, list.getCount());
        assertEquals("Budi Santoso", text(list.getAdapter().getView(0, null, list), R.id.lblNama));

        // Clicks the detail button on a row view built for position 0, which after the search is
        // Budi Santoso.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDetail).performClick();
        // The detail labels are read through the new screen's decor view, because text() takes a
        // View.
        View detail = next(salesman, DetailSalesman.class).getWindow().getDecorView();
        assertEquals("Budi Santoso", text(detail, R.id.lblNama));
        assertEquals("Senior Sales", text(detail, R.id.lblGrade));
        assertEquals("081230000002", text(detail, R.id.lblTelepon));
        assertEquals("budi@example.com", text(detail, R.id.lblEmail));
        assertEquals("Tim Merak", text(detail, R.id.lblTim));
    }
}

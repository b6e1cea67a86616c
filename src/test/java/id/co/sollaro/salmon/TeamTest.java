/*
 * Tests the team screen and its sync for a branch-head account. The first test checks the list,
 * the search by team and by supervisor name, and that both a row click and its detail button start
 * Salesman. The second test edits the local team rows between direct syncs to show which stored
 * time the sync sends and when rows are refreshed.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.team.Salesman;

public class TeamTest extends ServerTest {

    /**
     * Builds a new row view from the adapter each call (no view to reuse), so rows can be read
     * without layout.
     */
    private static View row(ListView list, int row) {
        return list.getAdapter().getView(row, null, list);
    }

    private static String name(ListView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.lblNama)).getText().toString();
    }

    @Test
    public void teamsSearchAndOpenTheirSalesmen() throws Exception {
        login("kacab@example.com", "kacab123");
        final Team team = Robolectric.buildActivity(Team.class).setup().get();
        await(() -> team.loading.getVisibility() == View.GONE);
        assertEquals(2, team.lvData.getCount());
        assertEquals("Tim Elang", name(team.lvData, 0));
        assertEquals("Rina Kusuma", ((TextView) row(team.lvData, 0).findViewById(R.id.lblSPV)).getText().toString());

        // A lowercase team name and a supervisor's name are each expected to narrow the list to
        // one row.
        searchFor(team, "merak");
        assertEquals(1, team.lvData.getCount());
        searchFor(team, "Rina");
        assertEquals(1, team.lvData.getCount());
        row(team.lvData, 0).performClick();
        // next checks that the started intent targets Salesman and builds that activity from it.
        Salesman elang = next(team, Salesman.class);
        ListView people = elang.findViewById(R.id.lvData);
        // The salesman list fills asynchronously, so the test waits for any row before counting.
        await(() -> people.getCount() > 0);
        // Dewi, Eko and Fajar; Gilang is deleted.
        assertEquals(3, people.getCount());
        assertEquals("Dewi Anggraini", name(people, 0));

        row(team.lvData, 0).findViewById(R.id.btnDetail).performClick();
        // The detail button of the same row starts Salesman with the ID extra "2".
        assertEquals("2", next(team, Salesman.class).getIntent().getStringExtra("ID"));
    }

    private static String teamName(Database db, String id) {
        // Scans all teams with no filter; returns null when no row has that id.
        for (HashMap<String, Object> row : db.getTeam(new java.util.ArrayList<>(), "")) {
            if (row.get("team_id").equals(id)) return row.get("team_nama").toString();
        }
        return null;
    }

    private static void sync() throws Exception {
        Reply reply = new Reply();
        // Calls the team sync directly instead of through a screen, and Reply's -1 asserts that it
        // succeeded.
        new Connector(RuntimeEnvironment.getApplication()).getTeam(reply);
        assertEquals(-1, reply.await());
    }

    @Test
    public void teamSyncAsksOnlyForRowsAfterTheNewestOne() throws Exception {
        login("kacab@example.com", "kacab123");
        sync();
        Database db = new Database(RuntimeEnvironment.getApplication()).Open();
        HashMap<String, Object> local = new HashMap<>();
        local.put("team_nama", "Tim Lokal");
        local.put("updated_at", "2000-01-01 00:00:00");
        // Only team 1 gets the renamed, older row, so team 2 stays the newest stored row.
        db.setData("tb_team", "team_id=?", new String[]{"1"}, local);

        // The time sent is the newest stored row's (team 2's), and the server has nothing newer.
        sync();
        assertEquals("Tim Lokal", teamName(db, "1"));

        // With every stored row older than the server's, they are brought up to date.
        db.setData("tb_team", "team_id=?", new String[]{"2"}, local);
        sync();
        assertEquals("Tim Merak", teamName(db, "1"));
        db.Close();
    }
}

/*
 * Tests the stock screen against the server. The first test checks the item count, the count
 * label, searches over six columns, and which views show when nothing matches. The second writes a
 * copy of the server's data with one stock row's year set to JSON null and restarts the server on
 * it. It then expects the failed sync to show a dialog, and checks how many items the list still
 * shows.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.CompanyServer;

public class StockTest extends ServerTest {

    @Test
    public void stockSearchesEveryColumnAndCounts() throws Exception {
        login("spv@example.com", "spv123");
        final Stock stock = Robolectric.buildActivity(Stock.class).setup().get();
        // Stock loads through the server asynchronously, so the looper runs until its loading view
        // is GONE before the counts are read.
        await(() -> stock.loading.getVisibility() == View.GONE);
        assertEquals(9, stock.lvData.getAdapter().getItemCount());
        assertEquals("9", stock.lblJumlah.getText().toString());

        // type, year, DH, engine, colour, chassis
        String[] search = {"Rover", "2024", "DH0105", "ENG3201", "Merah", "0000001030"};
        // found[i] is the expected count for search[i]. Passing the search term as the assertion
        // message makes a failure name the column that broke.
        int[] found = {2, 9, 1, 1, 1, 1};
        for (int i = 0; i < search.length; i++) {
            searchFor(stock, search[i]);
            assertEquals(search[i], found[i], stock.lvData.getAdapter().getItemCount());
            assertEquals(search[i], String.valueOf(found[i]), stock.lblJumlah.getText().toString());
        }
        // After the loop the last search (the chassis number) leaves one item, and its first
        // laid-out child must be DH0103.
        assertEquals("DH0103", ((TextView) stock.lvData.getChildAt(0).findViewById(R.id.lblDH)).getText().toString());

        // A search with no match hides the list and the footer and shows the empty view; the next
        // search checks that the footer and count come back.
        searchFor(stock, "Kuning");
        assertEquals(View.GONE, stock.lvData.getVisibility());
        assertEquals(View.VISIBLE, stock.empty.getVisibility());
        assertEquals(View.GONE, stock.layoutFooter.getVisibility());

        searchFor(stock, "Rover");
        assertEquals(View.VISIBLE, stock.layoutFooter.getVisibility());
        assertEquals("2", stock.lblJumlah.getText().toString());
    }

    @Test
    public void aYearThatIsNoNumberFailsTheSyncAndSaysSo() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        // Index 2 of the stockunit array gets a JSON null year; the rest of the file stays as
        // read.
        data.getJSONArray("stockunit").getJSONObject(2).put("trk_tahun", JSONObject.NULL);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The property is set just around start and cleared at once, so only this server reads the
        // temporary file and later tests in the same JVM do not.
        System.setProperty("server.data", file.toString());
        server = CompanyServer.start(0);
        System.clearProperty("server.data");
        // The restarted server may listen at another url, so the app is pointed at it again before
        // signing in.
        AppConfig.SERVER_SOLLARO = server.url();

        login("spv@example.com", "spv123");
        final Stock stock = Robolectric.buildActivity(Stock.class).setup().get();
        await(() -> stock.loading.getVisibility() == View.GONE);
        // The sync's failure shows this text in the dialog's lblInfo view, and the test then
        // checks that two items are listed.
        assertEquals("Your internet not stable,\nStock Unit not updated!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblInfo)).getText().toString());
        assertEquals(2, stock.lvData.getAdapter().getItemCount());
    }
}

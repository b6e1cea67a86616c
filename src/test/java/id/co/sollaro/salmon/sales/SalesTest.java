/*
 * Drives the sales screens end to end under Robolectric, using the sign-in, server and waiting
 * helpers inherited from ServerTest. It checks what the screens show, what the local Database
 * stores and what is written to Firebase. The private helpers read list rows by asking each
 * adapter for fresh row views. They open screens by replaying the intents Robolectric records, and
 * idle the main looper after clicks so posted work runs before assertions. Results that arrive
 * later, such as syncs and approval replies, are polled with the inherited await until a condition
 * holds.
 */
package id.co.sollaro.salmon.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import id.co.sollaro.salmon.Main;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.Sales;
import id.co.sollaro.salmon.ServerTest;
import id.co.sollaro.salmon.adapter.SalesAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptInfo;

public class SalesTest extends ServerTest {

    /**
     * Runs every task queued on the main looper, so work posted by click handlers and fragment
     * commits finishes before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The SPK numbers that a list shows, top to bottom. */
    private static List<String> rows(Activity list) {
        ListView lv = list.findViewById(R.id.lvData);
        List<String> ids = new ArrayList<>();
        // A list that is not visible counts as having no rows, which is how the search test sees
        // an empty result while the empty view is shown.
        if (lv.getVisibility() != View.VISIBLE) return ids;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) ids.add(text(row(lv, i), R.id.lblSPK));
        return ids;
    }

    private static View row(ListView lv, int i) {
        // Passing no view to recycle makes the adapter build a fresh row, so any position can be
        // read whether or not the ListView has created that row itself.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static View row(Activity list, String spk) {
        ListView lv = list.findViewById(R.id.lvData);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = row(lv, i);
            if (text(row, R.id.lblSPK).equals(spk)) return row;
        }
        // Failing with the SPK number makes a missing row explain itself, instead of surfacing
        // later as a null view.
        throw new AssertionError(spk + " not listed");
    }

    private static void search(Activity list, String query) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        idle();
    }

    /** Picks a date with the picker that the field opens. */
    private static void pick(FragmentActivity list, int field, Calendar day) {
        list.findViewById(field).performClick();
        // The click shows the picker as a DialogFragment tagged "datePicker"; idling commits it so
        // the lookup below finds it.
        idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // Calendar.MONTH is zero-based, as DatePicker expects, so the day passes through
        // unchanged; for example, 5 March is sent as month 2, day 5.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens Sales from Main's menu; the controller brings it back to the front later. */
    private static ActivityController<Sales> openSales(Main main) {
        main.findViewById(R.id.nav_sales).performClick();
        // Robolectric records the started intent instead of launching it, so Sales is built from
        // that intent. setup takes it through create, start and resume, and the controller is
        // returned so tests can pause and resume Sales later.
        return Robolectric.buildActivity(Sales.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Opens a list from Sales and waits until its own sync has been shown. */
    private static <T extends FragmentActivity> T openList(Sales sales, int entry, Class<T> type) throws Exception {
        sales.findViewById(entry).performClick();
        T list = next(sales, type);
        // The loading view going away means the list's own sync has finished, so rows read
        // afterwards come from synced data.
        await(() -> list.findViewById(R.id.loading).getVisibility() == View.GONE);
        return list;
    }

    private static DetailDialogFragment openDetail(FragmentActivity list, String spk) {
        // The click goes to the adapter-built row view itself, so it reaches only a listener set
        // on that view, not a ListView item-click listener. Idling then commits the sheet fragment
        // tagged "DETAIL".
        row(list, spk).performClick();
        idle();
        return (DetailDialogFragment) list.getSupportFragmentManager().findFragmentByTag("DETAIL");
    }

    private static void pressBack(Dialog dialog) {
        // Both halves are sent because a Dialog acts on Back when the key comes up after a tracked
        // key-down; a lone key-down does nothing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static boolean shown(View sheet, int id) {
        return sheet.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps the positive button of the newest dialog, which must be the confirmation AlertDialog or
     * the cast fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the prompt that ends a decision and returns its message. */
    private static String prompt() throws Exception {
        // The prompt appears only after the server replies, so this polls until the newest dialog
        // is a showing PromptInfo rather than idling once.
        await(() -> ShadowDialog.getLatestDialog() instanceof PromptInfo && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lblInfo);
    }

    /** One stored SPK row as the lists read it (the request stage's filter with no level). */
    private static HashMap<String, Object> stored(Activity activity, String spk) {
        // Each of these helpers opens its own Database connection and closes it before returning,
        // so none of them leaves a connection open between assertions.
        Database db = new Database(activity);
        db.Open();
        ArrayList<HashMap<String, Object>> found = db.getSPK(new ArrayList<>(), spk, "", "", "");
        db.Close();
        // The id filter has to match exactly one row, otherwise the value read from it would be
        // ambiguous.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static List<String> spk(Activity activity, String stage) {
        Database db = new Database(activity);
        db.Open();
        List<String> ids = new ArrayList<>();
        // Ids come out in the order getSPK returns them, and the tests compare whole ordered
        // lists, so ordering is checked too.
        for (HashMap<String, Object> row : db.getSPK(new ArrayList<>(), "", stage, "", "")) ids.add(row.get("spk_id").toString());
        db.Close();
        return ids;
    }

    private static Map<String, Object> status(Activity activity) {
        Database db = new Database(activity);
        db.Open();
        // Tests compare these values with int literals, so they pass only when the map holds
        // Integer counts under stage keys such as "APPROVAL" or "REQUEST".
        Map<String, Object> status = db.getSPKStatus();
        db.Close();
        return status;
    }

    /** A supervisor's approval that reaches the server but not the local database. */
    private static void passOnServer(Activity activity, String spk) throws Exception {
        Reply reply = new Reply();
        // The value "1" is the same one an accepted approval leaves in spk_spv below, while a
        // refusal leaves "9".
        new Connector(activity).setSPKValidasi(spk, "1", reply);
        assertEquals(-1, reply.await());
    }

    private static DatabaseReference firebase(String root, String spk) {
        // Every Firebase check reads the root, then one fixed child, then the SPK id. Tests clear
        // that node first, so a later non-null value proves the app wrote it.
        return FirebaseDatabase.getInstance().getReference().child(root).child("SLS01").child(spk);
    }

    @Test
    public void salesSyncsCountsTheStagesAndOpensTheLists() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        // The server moves on after the dashboard's sync: SPK0001 now waits for the branch head.
        passOnServer(main, "SPK0001");

        Sales sales = openSales(main).get();
        // Sales runs its own sync when it opens; the request count reaching "3" shows the sync has
        // finished, so the other counts can then be read.
        await(() -> text(sales, R.id.lblRequest).equals("3"));
        int[] labels = {R.id.lblApproval, R.id.lblValid, R.id.lblInvalid, R.id.lblMatching, R.id.lblDo, R.id.lblGi, R.id.lblCancel};
        // Counts line up with labels by position: approval 1, valid 2, invalid 1, matching 2, DO
        // 1, GI 1, cancel 1.
        String[] counts = {"1", "2", "1", "2", "1", "1", "1"};
        for (int i = 0; i < labels.length; i++) assertEquals(counts[i], text(sales, labels[i]));

        sales.findViewById(R.id.btnRequest).performClick();
        assertEquals(SalesRequest.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
        sales.findViewById(R.id.btnMatching).performClick();
        assertEquals(SalesMatching.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestListSyncsAndShowsTodaysRequests() throws Exception {
        passOnServer(openMain("spv@example.com", "spv123"), "SPK0001");

        // Built with no intent, the list opens on its defaults, which show only today's requests
        // with the higher SPK number first.
        SalesRequest list = Robolectric.buildActivity(SalesRequest.class).setup().get();
        await(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("SPK0003", "SPK0001"), rows(list));
        View row = row(list, "SPK0003");
        assertEquals("Request ADH", text(row, R.id.lblStatus));
        assertEquals("CASH", text(row, R.id.lblBayar));
        assertEquals("Rp 4.650.000", text(row, R.id.lblDiskon));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(list, R.id.txtDari, yesterday);
        list.findViewById(R.id.btnFilter).performClick();
        // Moving the start date back a day brings in SPK0004, a credit request whose row also
        // shows its leasing company.
        assertEquals(Arrays.asList("SPK0004", "SPK0003", "SPK0001"), rows(list));
        row = row(list, "SPK0004");
        assertEquals("CREDIT", text(row, R.id.lblBayar));
        assertEquals("Prima Multifinance", text(row, R.id.lblLeasing));
    }

    @Test
    public void matchingListFiltersClearsAndSearches() throws Exception {
        SalesMatching list = openList(openSales(openMain("spv@example.com", "spv123")).get(), R.id.btnMatching, SalesMatching.class);
        assertEquals(Arrays.asList("SPK0009", "SPK0008"), rows(list));
        assertEquals("MATCHING", text(row(list, "SPK0009"), R.id.lblStatus));
        assertEquals("Rp 4.900.000", text(row(list, "SPK0009"), R.id.lblDiskon));

        // The lowercase query finds SPK0009, whose customer the sheet shows in capitals, so the
        // search ignores case.
        search(list, "wulan");
        assertEquals(Arrays.asList("SPK0009"), rows(list));
        search(list, "nobody");
        // With no match, the empty view replaces the list, which rows() reads as no rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lvData).getVisibility());
        search(list, "");

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(list, R.id.txtDari, yesterday);
        pick(list, R.id.txtKe, yesterday);
        list.findViewById(R.id.btnFilter).performClick();
        assertTrue(rows(list).isEmpty());

        list.findViewById(R.id.btnClear).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Clear resets the range to the whole current year, written day/month/year, and both rows
        // return.
        assertEquals("01/01/" + year, ((EditText) list.findViewById(R.id.txtDari)).getText().toString());
        assertEquals("31/12/" + year, ((EditText) list.findViewById(R.id.txtKe)).getText().toString());
        assertEquals(Arrays.asList("SPK0009", "SPK0008"), rows(list));
    }

    @Test
    public void turningTheScreenClosesTheSheetAndThePicker() throws Exception {
        openMain("spv@example.com", "spv123");
        ActivityController<SalesMatching> screen = Robolectric.buildActivity(SalesMatching.class).setup();
        await(() -> screen.get().findViewById(R.id.loading).getVisibility() == View.GONE);
        openDetail(screen.get(), "SPK0009");
        // recreate destroys this activity and builds a new one, so screen.get() must be called
        // again each time; the old reference is the destroyed instance.
        screen.recreate();
        idle();
        // The sheet is not restored after the rebuild, and below neither is the open date picker.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("DETAIL"));

        screen.get().findViewById(R.id.txtDari).performClick();
        idle();
        screen.recreate();
        idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("datePicker"));
        await(() -> rows(screen.get()).size() == 2);
    }

    @Test
    public void detailSheetShowsEachPanelAndStepsBack() throws Exception {
        SalesMatching list = openList(openSales(openMain("spv@example.com", "spv123")).get(), R.id.btnMatching, SalesMatching.class);
        DetailDialogFragment detail = openDetail(list, "SPK0009");
        View sheet = detail.getView();
        Dialog dialog = detail.getDialog();
        assertEquals("SPK0009", text(sheet, R.id.lblID));
        assertEquals("MATCHING", text(sheet, R.id.lblStatus));
        assertEquals("DEWI ANGGRAINI", text(sheet, R.id.lblSales));
        assertFalse(shown(sheet, R.id.btnValidasi));

        sheet.findViewById(R.id.btnCustomer).performClick();
        assertTrue(shown(sheet, R.id.layoutCustomer));
        assertEquals("WULAN SARI", text(sheet, R.id.lblNama));
        assertEquals("PRIBADI", text(sheet, R.id.lblKategori));
        // Back from a top panel returns to the sales panel rather than closing the sheet.
        pressBack(dialog);
        assertFalse(shown(sheet, R.id.layoutCustomer));
        assertTrue(shown(sheet, R.id.layoutSales));

        sheet.findViewById(R.id.btnSTNK).performClick();
        assertEquals("SIDOARJO", text(sheet, R.id.lblSTNKKota));
        sheet.findViewById(R.id.btnKembali).performClick();

        sheet.findViewById(R.id.btnKendaraan).performClick();
        assertTrue(shown(sheet, R.id.layoutMatch));
        assertEquals("DH0902", text(sheet, R.id.lblDH));
        assertEquals("MHKRNG000009020", text(sheet, R.id.lblRangka));
        sheet.findViewById(R.id.btnKembali).performClick();

        sheet.findViewById(R.id.btnDiskon).performClick();
        assertEquals("APPROVED", text(sheet, R.id.lblStatusDiskon));
        assertEquals("Rp 2.400.000", text(sheet, R.id.lblTAksesoris));
        assertEquals("Rp 4.900.000", text(sheet, R.id.lblTotal));
        assertEquals(2, ((ListView) sheet.findViewById(R.id.lvAksesoris)).getAdapter().getCount());
        sheet.findViewById(R.id.btnReferral).performClick();
        assertEquals("Rahmat Hidayat", text(sheet, R.id.lblRNama));
        // Referral opens from inside the discount panel, so Back steps one level at a time: to the
        // discount panel first, then to the sales panel.
        pressBack(dialog);
        assertTrue(shown(sheet, R.id.layoutDiskon));
        assertFalse(shown(sheet, R.id.layoutReferral));
        pressBack(dialog);

        sheet.findViewById(R.id.btnPembayaran).performClick();
        assertEquals("CREDIT (SEJAHTERA LEASING)", text(sheet, R.id.lblPembayaran));
        assertEquals(1, ((ListView) sheet.findViewById(R.id.lvBayar)).getAdapter().getCount());
        assertEquals("Rp 52.400.000", text(sheet, R.id.lblTotalBayar));
        assertEquals("Rp 209.600.000", text(sheet, R.id.lblKurangBayar));
        pressBack(dialog);
        assertTrue(shown(sheet, R.id.layoutSales));
        // After each Back from a sub-panel the dialog stays open; only Back from the sales panel
        // dismisses it.
        assertTrue(dialog.isShowing());

        pressBack(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void supervisorApprovesFromTheApprovalList() throws Exception {
        // Clearing the notification node first means the value read after approving can only have
        // been written by this approval.
        firebase("notif", "SPK0001").setValue(null);
        ActivityController<Sales> front = openSales(openMain("spv@example.com", "spv123"));
        Sales sales = front.get();
        await(() -> text(sales, R.id.lblApproval).equals("2"));
        SalesRequest list = openList(sales, R.id.btnApproval, SalesRequest.class);
        // Pausing Sales matches it going behind the list. The later resume refreshes its counts,
        // which is why the count is checked right after resume without waiting.
        front.pause();
        // The same SalesRequest screen serves both entries; opened from the approval button, it is
        // titled for supervisor approval.
        assertEquals("Approval Supervisor", text(list, R.id.title));
        assertEquals(Arrays.asList("SPK0001"), rows(list));
        View sheet = openDetail(list, "SPK0001").getView();
        assertEquals("REQUEST SPV", text(sheet, R.id.lblStatus));
        sheet.findViewById(R.id.btnValidasi).performClick();
        assertTrue(shown(sheet, R.id.layoutValidasi));

        sheet.findViewById(R.id.btnTerima).performClick();
        // The accept button asks for confirmation first, and the request goes out after that.
        confirm();
        assertEquals("Your Sales Approval was successfully sent!", prompt());
        await(() -> rows(list).isEmpty());
        // An accepted approval stores "1" in spk_spv locally and writes a notification, titled for
        // the supervisor's acceptance, under the SPK.
        assertEquals("1", stored(list, "SPK0001").get("spk_spv"));
        Map<?, ?> notif = (Map<?, ?>) firebase("notif", "SPK0001").getValue();
        assertEquals("ACC SPV", notif.get("notif_judul"));
        assertEquals("SPK0001", notif.get("notif_ref"));

        // Back on Sales the count is one less, and the plain request list now holds it.
        front.resume();
        assertEquals("1", text(sales, R.id.lblApproval));
        SalesRequest requests = openList(sales, R.id.btnRequest, SalesRequest.class);
        assertEquals("Sales Request", text(requests, R.id.title));
        // Once approved, SPK0001 moves from the approval list to the plain request list, after
        // SPK0003.
        assertEquals(Arrays.asList("SPK0003", "SPK0001"), rows(requests));

        // The server has it: a new sign-in syncs it back as approved.
        assertEquals("1", stored(openMain("spv@example.com", "spv123"), "SPK0001").get("spk_spv"));
    }

    @Test
    public void rejectingNeedsAReasonAndSendsIt() throws Exception {
        firebase("activity", "SPK0001").setValue(null);
        ActivityController<Sales> front = openSales(openMain("spv@example.com", "spv123"));
        SalesRequest list = openList(front.get(), R.id.btnApproval, SalesRequest.class);
        front.pause();
        View sheet = openDetail(list, "SPK0001").getView();
        sheet.findViewById(R.id.btnValidasi).performClick();
        // Remembers the newest dialog so the test can prove that no confirmation opened for a
        // blank reason.
        Dialog before = ShadowDialog.getLatestDialog();

        ((EditText) sheet.findViewById(R.id.txtTanggapan)).setText("   ");
        sheet.findViewById(R.id.btnTolak).performClick();
        // A reason of only spaces counts as empty: a toast asks for one and nothing is sent.
        assertEquals("Give your reason for refusing this sales request!", toast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        ((EditText) sheet.findViewById(R.id.txtTanggapan)).setText("Alamat STNK belum lengkap");
        sheet.findViewById(R.id.btnTolak).performClick();
        confirm();
        assertEquals("Your Sales Approval was successfully sent!", prompt());
        await(() -> rows(list).isEmpty());
        // A refusal stores "9" in spk_spv, and the activity entry carries the typed reason and the
        // signed-in supervisor's name.
        assertEquals("9", stored(list, "SPK0001").get("spk_spv"));
        Map<?, ?> activity = (Map<?, ?>) firebase("activity", "SPK0001").getValue();
        assertEquals("Alamat STNK belum lengkap", activity.get("activity_ket"));
        assertEquals("Hendra Wijaya", activity.get("activity_author"));
        front.resume();
        assertEquals("1", text(front.get(), R.id.lblApproval));

        assertEquals("9", stored(openMain("spv@example.com", "spv123"), "SPK0001").get("spk_spv"));
    }

    @Test
    public void closingTheSheetWhileTheApprovalIsSentStillSendsIt() throws Exception {
        firebase("notif", "SPK0001").setValue(null);
        SalesRequest list = openList(openSales(openMain("spv@example.com", "spv123")).get(), R.id.btnApproval, SalesRequest.class);
        DetailDialogFragment detail = openDetail(list, "SPK0001");
        detail.getView().findViewById(R.id.btnValidasi).performClick();
        detail.getView().findViewById(R.id.btnTerima).performClick();
        confirm();
        // The sheet is closed after confirming but before the reply arrives; executing pending
        // transactions removes it at once.
        detail.getView().findViewById(R.id.btnClose).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        await(() -> firebase("notif", "SPK0001").getValue() != null);
        // The send still completes: the notification appears, the local row is marked approved and
        // the list no longer shows it.
        assertEquals("1", stored(list, "SPK0001").get("spk_spv"));
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void failedApprovalKeepsTheRowAndSaysSo() throws Exception {
        firebase("notif", "SPK0001").setValue(null);
        // This account reaches SPK0001 through the request list, where it can still approve it.
        SalesRequest list = openList(openSales(openMain("kacabspv@example.com", "kacabspv123")).get(), R.id.btnRequest, SalesRequest.class);
        DetailDialogFragment detail = openDetail(list, "SPK0001");
        View sheet = detail.getView();
        sheet.findViewById(R.id.btnValidasi).performClick();
        // Stopping the inherited test server makes the approval call fail.
        server.stop();

        sheet.findViewById(R.id.btnTerima).performClick();
        confirm();
        assertEquals("Your Sales Approval was not sent!\nPlease check your internet and try again.", prompt());
        // On failure nothing changes: spk_spv stays "0", no notification is written, and the sheet
        // stays open so the user can try again.
        assertEquals("0", stored(list, "SPK0001").get("spk_spv"));
        assertNull(firebase("notif", "SPK0001").getValue());
        assertTrue(detail.getDialog().isShowing());
    }

    @Test
    public void requestStageFollowsTheLevel() throws Exception {
        // A branch head lists the other teams' requests and its own team's passed ones, but counts
        // only its own team's passed ones, and approves nothing as a supervisor.
        Main main = openMain("kacab@example.com", "kacab123");
        // Stage lists and counts are read straight from the local Database filled by this
        // account's sign-in.
        assertEquals(Arrays.asList("SPK0004", "SPK0003", "SPK0002"), spk(main, "REQUEST"));
        assertEquals(0, status(main).get("APPROVAL"));
        assertEquals(1, status(main).get("REQUEST"));
        // Matching ends where a DO or GI begins, whatever the date.
        assertEquals(Arrays.asList("SPK0009", "SPK0008"), spk(main, "MATCHING"));

        // A branch head of team 2 who is also supervisor sees team 1's waiting ones as requests and
        // approves its own team's.
        main = openMain("kacabspv@example.com", "kacabspv123");
        assertEquals(Arrays.asList("SPK0013", "SPK0004", "SPK0003", "SPK0001"), spk(main, "REQUEST"));
        assertEquals(1, status(main).get("APPROVAL"));
        assertEquals(1, status(main).get("REQUEST"));
    }

    @Test
    public void adapterLabelsEachStage() throws Exception {
        Main main = openMain("spv@example.com", "spv123");
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        Database db = new Database(main);
        db.Open();
        // getSPK appends to the list it is given, so one list collects the rows of every stage in
        // turn.
        for (String stage : new String[]{"APPROVAL", "REQUEST", "VALID", "INVALID", "MATCHING", "DO", "GI", "CANCEL"}) db.getSPK(data, "", stage, "", "");
        db.Close();
        SalesAdapter adapter = new SalesAdapter(main, data, null);
        ListView parent = new ListView(main);
        Map<String, String> labels = new HashMap<>();
        Map<String, View> views = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            View row = adapter.getView(i, null, parent);
            // Rows are keyed by SPK number, so if one SPK came back under two stages, the later
            // stage's label would win.
            labels.put(text(row, R.id.lblSPK), text(row, R.id.lblStatus));
            views.put(text(row, R.id.lblSPK), row);
        }
        String[][] expected = {{"SPK0013", "Request SPV"}, {"SPK0003", "Request ADH"}, {"SPK0005", "VALID"},
                {"SPK0006", "VALID"}, {"SPK0007", "INVALID"}, {"SPK0008", "MATCHING"}, {"SPK0010", "DO (Drop Out)"},
                {"SPK0011", "GI (Goood Issued)"}, {"SPK0012", "Cancel"}};
        // The SPK number is the failure message, so a wrong label names the row it belongs to.
        for (String[] e : expected) assertEquals(e[0], e[1], labels.get(e[0]));
        // No discount shows "Not Set"; a credit SPK names its leasing company.
        assertEquals("Not Set", text(views.get("SPK0006"), R.id.lblDiskon));
        assertEquals("CREDIT", text(views.get("SPK0011"), R.id.lblBayar));
        assertEquals("Mitra Finance", text(views.get("SPK0011"), R.id.lblLeasing));
        assertEquals("", text(views.get("SPK0008"), R.id.lblLeasing));
    }
}

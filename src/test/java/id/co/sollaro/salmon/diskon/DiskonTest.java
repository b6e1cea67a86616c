/*
 * Drives the discount screens from Main's menu through the Request and History tabs, the detail
 * sheet, and the approve, reject and edit flows. Rows are checked both in the local Database and
 * at Firebase paths the app writes. Helpers read list rows by building adapter views, open a row's
 * sheet through its card menu, click buttons of the latest AlertDialog, and read a discount row
 * back from the Database. The flows that reach the server wait until lastDiskonUpdate changes,
 * which shows that a sync brought the changed row back. Firebase nodes are cleared before each
 * flow, so a value read afterwards must have been written by that test.
 */
package id.co.sollaro.salmon.diskon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.Diskon;
import id.co.sollaro.salmon.Main;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.ServerTest;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptInfo;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;
import id.co.sollaro.salmon.model.m_master_aksesoris;

public class DiskonTest extends ServerTest {

    @Before
    public void freshRequestList() {
        // One Request fragment per process, as in the app; each test is a new start of Diskon.
        AppConfig.DiskonRequestApp = new Request();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks one child per segment from the root; with no segments the root itself is returned.
     */
    private static DatabaseReference firebase(String... path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String p : path) ref = ref.child(p);
        return ref;
    }

    private Diskon openDiskon(String user, String password) throws Exception {
        return diskonScreen(user, password).get();
    }

    /** Opens Diskon from Main's menu; the controller can recreate or close it later. */
    private ActivityController<Diskon> diskonScreen(String user, String password) throws Exception {
        Main main = openMain(user, password);
        main.findViewById(R.id.nav_diskon).performClick();
        // getNextStartedActivity removes the intent it returns, so the intent Main started is used
        // only here.
        ActivityController<Diskon> screen = Robolectric.buildActivity(Diskon.class, shadowOf(main).getNextStartedActivity()).setup();
        // Lets the first tab fragment attach and start reading before the caller looks at it.
        idle();
        return screen;
    }

    /** The SPK ids that a list shows. */
    private static TreeSet<String> spks(ListView list) {
        // A TreeSet makes the comparison ignore list order.
        TreeSet<String> ids = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lblSPK)).getText().toString());
        return ids;
    }

    private static TreeSet<String> set(String... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    /** Opens the detail sheet of the list's row for that SPK through the row's menu. */
    private static DetailDialogFragment detail(Diskon diskon, ListView list, String spk) {
        // Takes the first row whose SPK matches and fires its card menu's detail action; the idle
        // then runs the transaction, so the "DETAIL" tag can be found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.lblSPK)).getText().toString().equals(spk)) {
                ((Toolbar) row.findViewById(R.id.card_toolbar)).getMenu().performIdentifierAction(R.id.action_detail, 0);
                idle();
                return (DetailDialogFragment) diskon.getSupportFragmentManager().findFragmentByTag("DETAIL");
            }
        }
        throw new AssertionError(spk + " is not listed");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The latest dialog must be an AlertDialog; anything else fails the cast. The idle runs
     * whatever the click posted.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The discount of that SPK as the signed-in level's request or history list reads it. */
    private static HashMap<String, Object> diskonRow(String spk) {
        Database db = open();
        // The same SPK filter is applied to both the request and the history list, so the
        // assertion below fails if the row is in both lists or in neither.
        ArrayList<HashMap<String, Object>> rows = db.getRequestDiskon(new ArrayList<HashMap<String, Object>>(), spk);
        db.getHistoryDiskon(rows, spk, "", "");
        db.Close();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static Database open() {
        return new Database(RuntimeEnvironment.getApplication()).Open();
    }

    private static TreeSet<String> spks(ArrayList<HashMap<String, Object>> rows) {
        TreeSet<String> ids = new TreeSet<>();
        for (HashMap<String, Object> row : rows) ids.add(row.get("spk_id").toString());
        return ids;
    }

    /** Changes when a sync brings back a discount that the server changed. */
    private static String lastDiskonUpdate() {
        Database db = open();
        // Callers store this value before an action and poll until it differs.
        String last = db.getLastUpdate("tb_spk_diskon");
        db.Close();
        return last;
    }

    private static ArrayList<String> accessories(String spk) {
        Database db = open();
        // A List and not a set, so the order of the draft's accessories is checked too.
        ArrayList<String> names = new ArrayList<>();
        for (m_master_aksesoris item : db.getDiskonAksesorisDraft(spk)) names.add(item.aksesoris_nama);
        db.Close();
        return names;
    }

    /**
     * Finds a row by its name label, building each row view anew.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.lblNama).equals(name)) return row;
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void requestAndHistoryTabsListTheSupervisorsDiscounts() throws Exception {
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        Request request = (Request) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(set("SPK0001", "SPK0002"), spks(request.lvData));

        // The toolbar's action_order button swaps the container's fragment to History; the idle
        // commits that swap.
        diskon.findViewById(R.id.action_order).performClick();
        idle();
        History history = (History) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        // The decided discounts, dated days before today; the tab shows this year's.
        String[] decided = {"SPK0003", "SPK0004", "SPK0005", "SPK0008", "SPK0009", "SPK0010", "SPK0011"};
        // Each entry is dated this many days before today. An entry ten days back in early January
        // falls in the previous year, so the expected set is built with the same rule as the tab's
        // year filter and holds on any date.
        int[] daysAgo = {0, 1, 3, 0, 0, 10, 20};
        TreeSet<String> thisYear = new TreeSet<>();
        for (int i = 0; i < decided.length; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -daysAgo[i]);
            if (day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) thisYear.add(decided[i]);
        }
        assertEquals(thisYear, spks(history.lvData));

        String today = AppConfig.format(AppConfig.getDate());
        EditText from = history.getView().findViewById(R.id.txtDari);
        // Setting both ends of the range to today leaves only the entries dated 0 days back:
        // SPK0003, SPK0008 and SPK0009.
        from.setText(today);
        ((EditText) history.getView().findViewById(R.id.txtKe)).setText(today);
        history.getView().findViewById(R.id.btnFilter).performClick();
        assertEquals(set("SPK0003", "SPK0008", "SPK0009"), spks(history.lvData));

        // Clear puts the start back to the first of January of this year and lists the whole year
        // again.
        history.getView().findViewById(R.id.btnClear).performClick();
        assertEquals("01/01/" + Calendar.getInstance().get(Calendar.YEAR), from.getText().toString());
        assertEquals(thisYear, spks(history.lvData));

        diskon.findViewById(R.id.action_req).performClick();
        idle();
        assertTrue(diskon.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Request);
    }

    @Test
    public void detailSheetShowsTheRequestAndOffersTheDecisionOnlyWhileItWaits() throws Exception {
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        Request request = (Request) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        // The sheet's total is cashback plus accessories plus commission: 2.000.000 + 1.550.000 +
        // 750.000 = 4.300.000; the DP is not added.
        View sheet = detail(diskon, request.lvData, "SPK0001").getView();
        assertEquals("SPK0001", text(sheet, R.id.lblID));
        assertEquals("AGUS SALIM", text(sheet, R.id.lblNama));
        assertEquals("Family 1.5 G MT", text(sheet, R.id.lblVariant));
        assertEquals("REQUEST SPV", text(sheet, R.id.lblStatusDiskon));
        assertEquals("CASH", text(sheet, R.id.lblPembayaran));
        assertEquals("Rp 1.000.000", text(sheet, R.id.lblDP));
        assertEquals("Rp 2.000.000", text(sheet, R.id.lblCashback));
        assertEquals("Rp 1.550.000", text(sheet, R.id.lblTAksesoris));
        assertEquals("Rp 750.000", text(sheet, R.id.lblKomisi));
        assertEquals("Rp 4.300.000", text(sheet, R.id.lblTotal));
        // SPK0001 waits for this supervisor, so both the decision and the edit buttons show.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnValidasi).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnEdit).getVisibility());

        // The accessories panel hides the sales layout and lists two accessories; btnKembali
        // leaves the panel before the referral panel is opened.
        sheet.findViewById(R.id.btnAksesoris).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.layoutSales).getVisibility());
        assertEquals(2, ((ListView) sheet.findViewById(R.id.lvAksesoris)).getAdapter().getCount());
        sheet.findViewById(R.id.btnKembali).performClick();
        sheet.findViewById(R.id.btnReferral).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layoutReferral).getVisibility());
        assertEquals("Rahmat Hidayat", text(sheet, R.id.lblRNama));
        sheet.findViewById(R.id.btnClose).performClick();
        // The idle lets the sheet's dismissal run before the tab is switched.
        idle();

        // SPK0003 waits for the branch head only: the supervisor sees it in the history, read only.
        diskon.findViewById(R.id.action_order).performClick();
        idle();
        History history = (History) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        View decided = detail(diskon, history.lvData, "SPK0003").getView();
        assertEquals("REQUEST KACAB", text(decided, R.id.lblStatusDiskon));
        // In the history the sheet hides both the decision and the edit buttons.
        assertEquals(View.GONE, decided.findViewById(R.id.btnValidasi).getVisibility());
        assertEquals(View.GONE, decided.findViewById(R.id.btnEdit).getVisibility());
    }

    @Test
    public void supervisorApprovesAsSupervisor() throws Exception {
        // Clearing the node first means "ACC SPV" can only come from this approval.
        firebase("notif", "SLS01", "SPK0001").setValue(null);
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        final Request request = (Request) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        // Stored before approving, so the wait below ends only once the server's changed row has
        // been synced back.
        final String before = lastDiskonUpdate();
        View sheet = detail(diskon, request.lvData, "SPK0001").getView();
        // btnValidasi shows the decision controls, btnTerima approves, and the positive button
        // confirms the question.
        sheet.findViewById(R.id.btnValidasi).performClick();
        sheet.findViewById(R.id.btnTerima).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The list refreshes from the server, which sends back the row it changed.
        await(() -> !lastDiskonUpdate().equals(before) && request.lvData.getAdapter().getCount() == 1);

        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptInfo);
        assertEquals(set("SPK0002"), spks(request.lvData));
        HashMap<String, Object> row = diskonRow("SPK0001");
        // The supervisor's flag becomes "1" while the overall status stays "0": the supervisor's
        // approval alone does not end the request.
        assertEquals("1", row.get("spk_diskon_spv"));
        assertEquals("0", row.get("spk_diskon_status"));
        assertEquals("ACC SPV", firebase("notif", "SLS01", "SPK0001", "notif_judul").getValue());
    }

    @Test
    public void closingTheSheetWhileTheApprovalIsSentStillSendsIt() throws Exception {
        firebase("notif", "SLS01", "SPK0001").setValue(null);
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        // Reads the list through the Request kept in AppConfig, the same instance that
        // freshRequestList put there.
        DetailDialogFragment detail = detail(diskon, AppConfig.DiskonRequestApp.lvData, "SPK0001");
        detail.getView().findViewById(R.id.btnValidasi).performClick();
        detail.getView().findViewById(R.id.btnTerima).performClick();
        // Answered without running the looper, so the reply comes after the sheet is closed.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        detail.getView().findViewById(R.id.btnClose).performClick();
        // Commits the sheet's removal before the looper runs the approval's reply; the wait on
        // Firebase then shows that the send still finished.
        diskon.getSupportFragmentManager().executePendingTransactions();
        await(() -> firebase("notif", "SLS01", "SPK0001").getValue() != null);
        assertEquals("1", diskonRow("SPK0001").get("spk_diskon_spv"));
    }

    /** The status label of a list's row for that SPK. */
    private static String status(ListView list, String spk) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.lblSPK).equals(spk)) return text(row, R.id.lblStatus);
        }
        throw new AssertionError(spk + " is not listed");
    }

    /** Approves or rejects (with the reason) through the sheet and waits for the server's row to come back. */
    private static void decide(Diskon diskon, ListView list, String spk, String reason) throws Exception {
        // Stored before the sheet is opened. The wait ends once a sync brings a changed row back,
        // or fails after the await timeout when none comes.
        final String before = lastDiskonUpdate();
        View sheet = detail(diskon, list, spk).getView();
        sheet.findViewById(R.id.btnValidasi).performClick();
        ((EditText) sheet.findViewById(R.id.txtTanggapan)).setText(reason);
        // An empty reason approves; any other text is typed into the reply box and rejects.
        sheet.findViewById(reason.isEmpty() ? R.id.btnTerima : R.id.btnTolak).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !lastDiskonUpdate().equals(before));
        // Lets the refreshed list bind after the synced row arrives.
        idle();
    }

    @Test
    public void branchHeadWhoIsAlsoSupervisorDecidesFirstAsSupervisorThenAsHead() throws Exception {
        // Clears the three notification nodes this test reads, so each title it checks comes from
        // this run.
        firebase("notif", "SLS02", "SPK0003").setValue(null);
        firebase("notif", "SLS05", "SPK0004").setValue(null);
        firebase("notif", "SLS04", "SPK0002").setValue(null);
        Diskon diskon = openDiskon("kacabspv@example.com", "kacabspv123");
        final Request request = (Request) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        // This account sees the requests waiting for a supervisor (SPK0001, SPK0002) and those
        // waiting for the head (SPK0003, SPK0004).
        assertEquals(set("SPK0001", "SPK0002", "SPK0003", "SPK0004"), spks(request.lvData));

        // SPK0003 and SPK0004 have passed their supervisor: the head decides.
        decide(diskon, request.lvData, "SPK0003", "");
        assertEquals(set("SPK0001", "SPK0002", "SPK0004"), spks(request.lvData));
        assertEquals("1", diskonRow("SPK0003").get("spk_diskon_status"));
        assertEquals("ACC KACAB", firebase("notif", "SLS02", "SPK0003", "notif_judul").getValue());

        // Saving from the edit screen counts as the head's approval for SPK0004: the status
        // becomes "1" and the same notification title is sent.
        detail(diskon, request.lvData, "SPK0004").getView().findViewById(R.id.btnEdit).performClick();
        Edit edit = next(diskon, Edit.class);
        edit.findViewById(R.id.btnSimpan).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive answer saves and closes the edit screen.
        assertTrue(edit.isFinishing());
        assertEquals("1", diskonRow("SPK0004").get("spk_diskon_status"));
        assertEquals("ACC KACAB", firebase("notif", "SLS05", "SPK0004", "notif_judul").getValue());

        // SPK0002 still waits for its supervisor: the first approval is the supervisor's, as the
        // server also records it, and the second the head's.
        decide(diskon, request.lvData, "SPK0002", "");
        HashMap<String, Object> row = diskonRow("SPK0002");
        assertEquals("1", row.get("spk_diskon_spv"));
        assertEquals("0", row.get("spk_diskon_status"));
        assertEquals("REQUEST KACAB", status(request.lvData, "SPK0002"));
        assertEquals("ACC SPV", firebase("notif", "SLS04", "SPK0002", "notif_judul").getValue());
        // The second decision on the same SPK is the head's: the status becomes "1" and the row
        // leaves the request list.
        decide(diskon, request.lvData, "SPK0002", "");
        assertEquals("1", diskonRow("SPK0002").get("spk_diskon_status"));
        assertEquals(set("SPK0001"), spks(request.lvData));
        assertEquals("ACC KACAB", firebase("notif", "SLS04", "SPK0002", "notif_judul").getValue());
        diskon.findViewById(R.id.action_order).performClick();
        idle();
        History history = (History) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        // The History tab labels a fully approved row APPROVED.
        assertEquals("APPROVED", status(history.lvData, "SPK0002"));

        // A reject at the supervisor's step is the supervisor's.
        diskon.findViewById(R.id.action_req).performClick();
        idle();
        decide(diskon, request.lvData, "SPK0001", "Data pelanggan kurang");
        row = diskonRow("SPK0001");
        // A reject by this account at the supervisor's step is expected to set the supervisor's
        // field to "9", with the status left at "0".
        assertEquals("9", row.get("spk_diskon_spv"));
        assertEquals("0", row.get("spk_diskon_status"));
    }

    @Test
    public void rejectingNeedsAReason() throws Exception {
        // Clears the activity node that the reject writes, so the reason and author read at the
        // end come from this run.
        firebase("activity", "SLS04", "SPK0002").setValue(null);
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        final Request request = (Request) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        View sheet = detail(diskon, request.lvData, "SPK0002").getView();
        sheet.findViewById(R.id.btnValidasi).performClick();
        sheet.findViewById(R.id.btnTolak).performClick();
        // Rejecting with an empty reason only shows this toast; no confirmation dialog opens.
        assertEquals("Give your reason for refusing this discount request!", toast());
        // Also passes when no dialog has been shown, since instanceof is false for null.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Taken after the refused attempt, which sends nothing, so the wait below tracks only the
        // real reject.
        final String before = lastDiskonUpdate();
        ((EditText) sheet.findViewById(R.id.txtTanggapan)).setText("Cashback terlalu besar");
        sheet.findViewById(R.id.btnTolak).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        await(() -> !lastDiskonUpdate().equals(before) && request.lvData.getAdapter().getCount() == 1);
        assertEquals(set("SPK0001"), spks(request.lvData));
        assertEquals("9", diskonRow("SPK0002").get("spk_diskon_spv"));
        // The activity entry holds the reason typed and the name of the account that rejected.
        assertEquals("Cashback terlalu besar", firebase("activity", "SLS04", "SPK0002", "activity_ket").getValue());
        assertEquals("Hendra Wijaya", firebase("activity", "SLS04", "SPK0002", "activity_author").getValue());
    }

    @Test
    public void editChangesAmountsAndAccessoriesAndSaves() throws Exception {
        firebase("sales", "SLS01", "diskon", "SPK0001").setValue(null);
        // An earlier save sent three accessories.
        firebase("sales", "SLS01", "diskon", "SPK0001", "aksesoris", "2", "spk_aksesoris_nama").setValue("Spion");
        firebase("notif", "SLS01", "SPK0001").setValue(null);
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        Request request = (Request) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        detail(diskon, request.lvData, "SPK0001").getView().findViewById(R.id.btnEdit).performClick();
        Edit edit = next(diskon, Edit.class);
        EditText total = edit.findViewById(R.id.txtTotal);
        // The edit's total is cashback plus accessories, without the commission: 2.000.000 +
        // 1.550.000 = 3.550.000.
        assertEquals("3550000", total.getText().toString());
        ListView list = edit.findViewById(R.id.lvAksesoris);
        row(list, "Karpet Dasar").findViewById(R.id.btnRemove).performClick();
        // Removing Karpet Dasar lowers the accessories from 1.550.000 to 1.200.000.
        assertEquals("Rp 1.200.000", text(edit.getWindow().getDecorView(), R.id.lblTAksesoris));

        // Diskon loads the accessory list when it opens.
        await(() -> { Database db = open(); int n = db.getAksesoris(new ArrayList<m_master_aksesoris>(), "", "").size(); db.Close(); return n > 0; });
        edit.findViewById(R.id.btnAdd).performClick();
        // peekNextStartedActivity leaves the intent in place, so next() can still consume it; the
        // peeked intent is needed to deliver the result back.
        Intent asked = shadowOf(edit).peekNextStartedActivity();
        Aksesoris pick = next(edit, Aksesoris.class);
        ListView choices = pick.findViewById(R.id.lvData);
        assertEquals(5, choices.getAdapter().getCount());
        ((EditText) pick.findViewById(R.id.txtCari)).setText("kaca");
        pick.findViewById(R.id.btnCari).performClick();
        assertEquals(1, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(0);
        assertTrue(pick.isFinishing());
        // Hands the picker's result to the edit screen as the system would after the picker
        // finishes.
        shadowOf(edit).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("Rp 2.700.000", text(edit.getWindow().getDecorView(), R.id.lblTAksesoris));
        // Kaca Film adds 1.500.000, so accessories reach 2.700.000 and the total becomes 2.000.000
        // + 2.700.000 = 4.700.000.
        assertEquals("4700000", total.getText().toString());

        ((EditText) edit.findViewById(R.id.txtCashback)).setText("1500000");
        ((EditText) edit.findViewById(R.id.txtKomisi)).setText("500000");
        edit.findViewById(R.id.btnSimpan).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        HashMap<String, Object> row = diskonRow("SPK0001");
        assertEquals("1500000", row.get("spk_diskon_cashback"));
        assertEquals("500000", row.get("spk_diskon_komisi"));
        // Saving as supervisor sets the supervisor's flag to "1" with the status still "0", the
        // same as an approval.
        assertEquals("1", row.get("spk_diskon_spv"));
        assertEquals("0", row.get("spk_diskon_status"));
        assertEquals(Arrays.asList("Bumper Guard", "Kaca Film"), accessories("SPK0001"));
        // The sales node's diskon_status is expected to read "8" after the save.
        assertEquals("8", firebase("sales", "SLS01", "diskon", "SPK0001", "diskon_status").getValue());
        // Two accessories remain after the save, so the Spion entry written at the start is gone.
        assertEquals(2, ((Map<?, ?>) firebase("sales", "SLS01", "diskon", "SPK0001", "aksesoris").getValue()).size());
        assertEquals("ACC SPV", firebase("notif", "SLS01", "SPK0001", "notif_judul").getValue());
    }

    @Test
    public void editWithoutCashbackCountsTheAccessoriesAlone() throws Exception {
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        HashMap<String, Object> noCashback = new HashMap<>();
        // An empty string and not a removed key: the row keeps a cashback column whose text is
        // empty.
        noCashback.put("spk_diskon_cashback", "");
        Database db = open();
        db.setData("tb_spk_diskon", "spk_diskon_spk=?", new String[]{"SPK0001"}, noCashback);
        db.Close();
        // Reloads the shared Request's list from the database so that the sheet opens on the
        // changed row.
        AppConfig.DiskonRequestApp.setData();
        detail(diskon, AppConfig.DiskonRequestApp.lvData, "SPK0001").getView().findViewById(R.id.btnEdit).performClick();
        Edit edit = next(diskon, Edit.class);
        row((ListView) edit.findViewById(R.id.lvAksesoris), "Karpet Dasar").findViewById(R.id.btnRemove).performClick();
        // With no cashback, the total is the accessories alone: 1.550.000 − 350.000 for Karpet
        // Dasar = 1.200.000.
        assertEquals("1200000", ((EditText) edit.findViewById(R.id.txtTotal)).getText().toString());
    }

    @Test
    public void leavingTheEditAsksFirstAndKeepsNothing() throws Exception {
        Diskon diskon = openDiskon("spv@example.com", "spv123");
        Request request = (Request) diskon.getSupportFragmentManager().findFragmentById(R.id.container);
        detail(diskon, request.lvData, "SPK0001").getView().findViewById(R.id.btnEdit).performClick();
        Edit edit = next(diskon, Edit.class);
        row((ListView) edit.findViewById(R.id.lvAksesoris), "Karpet Dasar").findViewById(R.id.btnRemove).performClick();

        edit.onBackPressed();
        // The negative answer keeps the edit screen open; only the positive answer on the second
        // back press closes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        // Nothing is saved on leaving: both accessories stay in the draft and the supervisor's
        // flag is still "0".
        assertEquals(2, accessories("SPK0001").size());
        assertEquals("0", diskonRow("SPK0001").get("spk_diskon_spv"));
    }

    @Test
    public void turningTheScreenClosesTheSheet() throws Exception {
        ActivityController<Diskon> screen = diskonScreen("spv@example.com", "spv123");
        detail(screen.get(), AppConfig.DiskonRequestApp.lvData, "SPK0001");
        screen.recreate();
        idle();
        // After recreate the fragment manager must hold no sheet with the "DETAIL" tag.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("DETAIL"));
    }

    @Test
    public void leavingBeforeTheHistorysSyncFailsIsQuiet() throws Exception {
        ActivityController<Diskon> screen = diskonScreen("spv@example.com", "spv123");
        // With the server stopped, History's sync can only fail; the screen is left and destroyed
        // before the looper runs that failure.
        server.stop();
        screen.get().findViewById(R.id.action_order).performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // Counted after destroy, so any dialog the late failure shows during the second of idling
        // would raise the count.
        int shown = ShadowDialog.getShownDialogs().size();
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachLevelListsItsOwnRequestsAndHistory() throws Exception {
        openMain("kacab@example.com", "kacab123");
        Database db = open();
        // The request list holds the rows waiting for this level (SPK0003, SPK0004), and the
        // history holds this level's decided rows.
        assertEquals(set("SPK0003", "SPK0004"), spks(db.getRequestDiskon(new ArrayList<HashMap<String, Object>>(), "")));
        assertEquals(set("SPK0005", "SPK0008", "SPK0009", "SPK0010", "SPK0011"), spks(db.getHistoryDiskon(new ArrayList<HashMap<String, Object>>(), "", "", "")));
        db.Close();

        // A branch head who is also supervisor sees the branch head's history.
        openMain("kacabspv@example.com", "kacabspv123");
        db = open();
        assertEquals(set("SPK0005", "SPK0008", "SPK0009", "SPK0010", "SPK0011"), spks(db.getHistoryDiskon(new ArrayList<HashMap<String, Object>>(), "", "", "")));
        db.Close();

        // A scope in capitals signs in (sign-in ignores case) but is neither level: the count of
        // new discounts is that of the request list.
        m_auth auth = new m_auth(RuntimeEnvironment.getApplication());
        m_akun akun = auth.getAkun();
        // The level is written as a JSON array with an upper-case scope, and getNewDiskon must
        // then give "( n )", where n is the size of the request list.
        akun.akun_level = "[\"SPV\"]";
        auth.setPrefAkun(akun);
        db = open();
        assertEquals("( " + db.getRequestDiskon(new ArrayList<HashMap<String, Object>>(), "").size() + " )", db.getNewDiskon());
        db.Close();
    }
}

/*
 * Exercises the contact list against the test server. Each test signs in, opens Contact and waits
 * until its loading view is gone before reading rows from the adapter. Tapping a row opens an
 * action sheet, a dialog fragment tagged MORE, whose buttons call, send an SMS, edit or delete.
 * The tests cover search, the call-permission flow, editing through Edit and its result, deletion
 * after confirmation, locked contacts, rotation, and which rows a later sync fetches.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import id.co.sollaro.salmon.contacts.Edit;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.model.m_kontak;

public class ContactTest extends ServerTest {

    /**
     * The login result is not checked here. The wait on the loading view is what makes the list
     * ready before any count.
     */
    private static Contact open() throws Exception {
        login("spv@example.com", "spv123");
        final Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
        await(() -> contact.loading.getVisibility() == View.GONE);
        return contact;
    }

    /**
     * Builds a fresh row view from the adapter instead of reading what the ListView has laid out.
     */
    private static View row(Contact contact, int row) {
        return contact.lvData.getAdapter().getView(row, null, contact.lvData);
    }

    private static String name(Contact contact, int row) {
        return ((TextView) row(contact, row).findViewById(R.id.lblNama)).getText().toString();
    }

    /** Taps a row and returns its sheet of actions. */
    private static View sheet(Contact contact, int row) {
        // The click posts work to the main looper, and idling it lets the fragment be added before
        // it is looked up by tag.
        row(contact, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) contact.getSupportFragmentManager().findFragmentByTag("MORE")).getView();
    }

    private static String text(EditText field) {
        return field.getText().toString();
    }

    private static String message() {
        // The refusals for locked contacts appear in a dialog's lblInfo, not in a toast.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblInfo)).getText().toString();
    }

    @Test
    public void contactsSearchCallAndSms() throws Exception {
        Contact contact = open();
        assertEquals(5, contact.lvData.getCount());
        assertEquals("Asuransi Pelita", name(contact, 0));
        // One of the five rows matches the query.
        searchFor(contact, "kilat");
        assertEquals(1, contact.lvData.getCount());

        View sheet = sheet(contact, 0);
        sheet.findViewById(R.id.btnCall).performClick();
        // Without the permission, the first tap only requests CALL_PHONE, which shows up as a
        // started permission-request activity.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(contact).getNextStartedActivity().getAction());
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the same tap dials the number with the tel: scheme.
        sheet.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0317001004", call.getDataString());

        sheet(contact, 0).findViewById(R.id.btnSMS).performClick();
        // The SMS intent is wrapped in another intent, so the test unwraps it from EXTRA_INTENT
        // and finds the number under "address".
        Intent sms = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("0317001004", sms.getStringExtra("address"));
    }

    @Test
    public void editedContactShowsInTheList() throws Exception {
        Contact contact = open();
        sheet(contact, 0).findViewById(R.id.btnEdit).performClick();
        // Edit is started for a result, and the test builds it from that same intent so it loads
        // the tapped row.
        ShadowActivity.IntentForResult request = shadowOf(contact).getNextStartedActivityForResult();
        Edit edit = Robolectric.buildActivity(Edit.class, request.intent).setup().get();
        EditText nama = edit.findViewById(R.id.txtNama);
        assertEquals("Asuransi Pelita", text(nama));
        assertEquals("0317001002", text(edit.findViewById(R.id.txtTelepon)));
        assertEquals("Asuransi", text(edit.findViewById(R.id.txtKategori)));
        assertEquals("Klaim kendaraan", text(edit.findViewById(R.id.txtKet)));

        // A single space trims to empty, so the save is refused and the screen stays open.
        nama.setText(" ");
        edit.findViewById(R.id.btnSimpan).performClick();
        assertEquals("Name can't be empty!", toast());
        assertFalse(edit.isFinishing());

        nama.setText("Asuransi Pelita Baru");
        edit.findViewById(R.id.btnSimpan).performClick();
        assertEquals(1, shadowOf(edit).getResultCode());
        // The result is delivered to the list by hand. With code 1 the list shows the new name on
        // its first row.
        shadowOf(contact).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Asuransi Pelita Baru", name(contact, 0));
    }

    /** Answers the confirmation that is showing. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the button's handler and the list update that follows it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        Contact contact = open();
        sheet(contact, 0).findViewById(R.id.btnHapus).performClick();
        // A negative answer deletes nothing, and all five rows remain.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, contact.lvData.getCount());

        sheet(contact, 0).findViewById(R.id.btnHapus).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the delete, the next contact moves to the top.
        assertEquals(4, contact.lvData.getCount());
        assertEquals("Bengkel Maju Jaya", name(contact, 0));
    }

    @Test
    public void lockedContactRefusesEditAndDelete() throws Exception {
        Contact contact = open();
        assertEquals("Kantor Pusat", name(contact, 4));
        // The lock icon is visible only on the locked row.
        assertEquals(View.VISIBLE, row(contact, 4).findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, row(contact, 0).findViewById(R.id.lock).getVisibility());

        View sheet = sheet(contact, 4);
        assertEquals(View.GONE, sheet.findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.btnHapus).getVisibility());
        // The actions refuse a locked contact even when reached.
        sheet.findViewById(R.id.btnEdit).performClick();
        // No activity is started. A message dialog gives the refusal instead.
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertEquals("This contact can't edited!", message());
        sheet(contact, 4).findViewById(R.id.btnHapus).performClick();
        assertEquals("This contact can't deleted!", message());
        assertEquals(5, contact.lvData.getCount());
    }

    @Test
    public void turningTheScreenClosesTheSheet() throws Exception {
        login("spv@example.com", "spv123");
        ActivityController<Contact> screen = Robolectric.buildActivity(Contact.class).setup();
        await(() -> screen.get().loading.getVisibility() == View.GONE);
        sheet(screen.get(), 0);
        // Recreating the activity with the sheet open leaves no MORE fragment in the new instance,
        // which still lists the contacts.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("MORE"));
        assertEquals("Asuransi Pelita", name(screen.get(), 0));
    }

    /**
     * Calls getKontak on a Connector directly and waits for its reply, which must be -1.
     */
    private static void sync() throws Exception {
        Reply reply = new Reply();
        new Connector(RuntimeEnvironment.getApplication()).getKontak(reply);
        assertEquals(-1, reply.await());
    }

    @Test
    public void contactSyncAsksOnlyForRowsAfterTheNewestLockedOne() throws Exception {
        login("spv@example.com", "spv123");
        sync();
        Database db = new Database(RuntimeEnvironment.getApplication()).Open();
        // Renames row 1 locally, so any later sync that fetches that row again will overwrite the
        // name.
        m_kontak item = db.getKontak("1");
        item.kontak_nama = "Bengkel Lokal";
        db.setKontak(item, "1");

        // The locked "Kantor Pusat" is the newest row, so nothing comes again and the edit stays.
        sync();
        assertEquals("Bengkel Lokal", db.getKontak("1").kontak_nama);

        // The time sent is the locked row's only: made older than the others, it brings them all.
        HashMap<String, Object> older = new HashMap<>();
        older.put("updated_at", "2000-01-01 00:00:00");
        // Backdates the locked row (ref K05), so the time sent with the sync is older than every
        // other row's.
        db.setData("tb_kontak", "ref=?", new String[]{"K05"}, older);
        sync();
        // The server's name replaces the local edit, which shows that row 1 was fetched again.
        assertEquals("Bengkel Maju Jaya", db.getKontak("1").kontak_nama);
        db.Close();
    }
}

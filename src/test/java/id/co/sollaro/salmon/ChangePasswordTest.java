/*
 * Changes the password on the test server through the ChangePassword screen after a server login.
 * The first test passes the local checks for empty and mismatched input, which keep the screen
 * open, then makes a valid change that finishes it; after that, login gives 3 for the old password
 * and -1 for the new one. The second test stores an access token the server refuses, and the
 * change fails.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import id.co.sollaro.salmon.model.m_auth;

public class ChangePasswordTest extends ServerTest {

    /**
     * Fills both fields and taps save. A valid pair starts a request, so callers wait with await
     * where they need the reply.
     */
    private static void save(ChangePassword screen, String password, String again) {
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.txtUlangi)).setText(again);
        screen.findViewById(R.id.btnSimpan).performClick();
    }

    @Test
    public void newPasswordIsNeededAtTheNextLogin() throws Exception {
        assertEquals(-1, login("spv@example.com", "spv123"));
        final ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();

        save(screen, "", "");
        assertEquals("Password tidak boleh kosong", toast());
        save(screen, "baru123", "baru124");
        assertEquals("Password tidak sama", toast());
        assertFalse(screen.isFinishing());

        save(screen, "baru123", "baru123");
        // The screen finishes only after the server replies, so the test polls isFinishing before
        // it reads the toast.
        await(screen::isFinishing);
        assertEquals("Password berhasil diubah", toast());
        assertEquals(3, login("spv@example.com", "spv123"));
        assertEquals(-1, login("spv@example.com", "baru123"));
    }

    @Test
    public void refusedChangeKeepsTheScreenAndThePassword() throws Exception {
        assertEquals(-1, login("spv@example.com", "spv123"));
        // Overwrites only akun_token, the access token that requests send, and leaves the refresh
        // token as it was.
        new m_auth(RuntimeEnvironment.getApplication()).setAccess("expired");
        final ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();

        save(screen, "baru123", "baru123");
        await(() -> "Password gagal diubah".equals(toast()));
        assertFalse(screen.isFinishing());
        // After the failure the save button is enabled again, and the password is unchanged.
        assertTrue(screen.findViewById(R.id.btnSimpan).isEnabled());
        assertEquals(-1, login("spv@example.com", "spv123"));
    }
}

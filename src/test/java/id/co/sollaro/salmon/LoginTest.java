/*
 * Signs in through the Login screen against the test server and checks four outcomes, by toast or
 * by the next activity: empty fields, a wrong password, an account without supervisor or
 * branch-head scope, and a supervisor who reaches Main with the account stored.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import id.co.sollaro.salmon.model.m_auth;

public class LoginTest extends ServerTest {

    /**
     * Each call builds a new Login activity, fills both fields and taps the button. Any server
     * reply arrives later, so callers that need it wait.
     */
    private Login signIn(String username, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUname)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        return login;
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        // Empty fields are refused at once with a toast, so no await is needed, and the form stays
        // in place.
        Login login = signIn("", "");
        assertNotNull(login.findViewById(R.id.etUname));
        assertNotNull(login.findViewById(R.id.etPassword));
        assertEquals("Masuk", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals("Username atau Password Tidak Boleh Kosong", toast());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        signIn("spv@example.com", "wrong");
        await(() -> toast() != null);
        assertEquals("Username atau Password Anda Salah", toast());
    }

    @Test
    public void accountWithoutSupervisorOrBranchHeadScopeIsRefused() throws Exception {
        signIn("sales@example.com", "sales123");
        await(() -> toast() != null);
        assertEquals("Akun Anda tidak memiliki otorisasi untuk aplikasi ini!", toast());
    }

    @Test
    public void supervisorReachesMain() throws Exception {
        final Login login = signIn("spv@example.com", "spv123");
        // peekNextStartedActivity leaves the intent queued, so next can still take it and check
        // it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, Main.class);
        // The stored name shows that Login saved the account through m_auth.
        assertEquals("Hendra Wijaya", new m_auth(login).getAkun().akun_nama);
    }
}

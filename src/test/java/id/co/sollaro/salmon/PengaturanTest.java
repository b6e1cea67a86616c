/*
 * Opens the settings screen after the two sign-ins that Login performs and checks what it shows
 * for each account level, then the password prompt that guards ChangePassword. A supervisor sees
 * the team row and the password button but not the automatic discount button. A branch head has no
 * team row. An account with both levels lists them separated by a comma and shows its team.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import id.co.sollaro.salmon.lib.PromptPassword;

public class PengaturanTest extends ServerTest {

    /** Signs in as Login does (company server, then Firebase Auth) and opens the settings. */
    private static Pengaturan open(String username, String password) throws Exception {
        assertEquals(-1, login(username, password));
        // The task this returns is not waited on.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(username, password);
        return Robolectric.buildActivity(Pengaturan.class).setup().get();
    }

    private static String text(Pengaturan screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both read as not shown.
     */
    private static boolean shown(Pengaturan screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void settingsShowTheAccountByLevel() throws Exception {
        Pengaturan spv = open("spv@example.com", "spv123");
        assertEquals("spv@example.com", text(spv, R.id.lblEmail));
        assertEquals("Hendra Wijaya", text(spv, R.id.lblNama));
        assertEquals("Supervisor", text(spv, R.id.lblLevel));
        assertTrue(shown(spv, R.id.layoutTim));
        assertEquals("Tim Merak", text(spv, R.id.lblTim));
        assertTrue(shown(spv, R.id.btnPassword));
        // The automatic discount button stays hidden for a supervisor.
        assertFalse(shown(spv, R.id.btnAutoAppDiscount));

        Pengaturan kacab = open("kacab@example.com", "kacab123");
        assertEquals("Bambang Hartanto", text(kacab, R.id.lblNama));
        assertEquals("Kepala Cabang", text(kacab, R.id.lblLevel));
        assertFalse(shown(kacab, R.id.layoutTim));

        Pengaturan both = open("kacabspv@example.com", "kacabspv123");
        assertEquals("kacabspv@example.com", text(both, R.id.lblEmail));
        assertEquals("Kepala Cabang, Supervisor", text(both, R.id.lblLevel));
        assertTrue(shown(both, R.id.layoutTim));
        assertEquals("Tim Elang", text(both, R.id.lblTim));
    }

    @Test
    public void passwordCheckOpensChangePassword() throws Exception {
        Pengaturan screen = open("spv@example.com", "spv123");
        screen.findViewById(R.id.btnPassword).performClick();
        final PromptPassword prompt = (PromptPassword) ShadowDialog.getLatestDialog();

        // Unlocking with an empty field keeps the prompt open with its input area visible and
        // starts no activity.
        prompt.findViewById(R.id.btnUnlock).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(prompt.isShowing());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.layoutPrompt).getVisibility());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        ((EditText) prompt.findViewById(R.id.txtPWD)).setText("spv123");
        prompt.findViewById(R.id.btnUnlock).performClick();
        await(() -> !prompt.isShowing());
        next(screen, ChangePassword.class);
        assertEquals("spv@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}

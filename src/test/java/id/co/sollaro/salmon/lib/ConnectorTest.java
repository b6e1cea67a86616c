/*
 * Exercises Connector and m_auth against the test server inherited from ServerTest: sign-in
 * results, the version check, token rotation and a data call with a bad access token. Both objects
 * are built on the Robolectric application, and the token test shows that what Connector stores is
 * what m_auth reads back. In these tests login returns -1 on success and 2 or 3 on refusal, and
 * each Reply's await returns -1 on success.
 */
package id.co.sollaro.salmon.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import id.co.sollaro.salmon.ServerTest;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;

public class ConnectorTest extends ServerTest {
    private final Connector conn = new Connector(RuntimeEnvironment.getApplication());
    private final m_auth auth = new m_auth(RuntimeEnvironment.getApplication());

    @Test
    public void supervisorLoginStoresTheAccountAndRefreshToken() throws Exception {
        assertEquals(-1, login("spv@example.com", "spv123"));
        m_akun akun = auth.getAkun();
        assertEquals("Hendra Wijaya", akun.akun_nama);
        assertEquals(1L, akun.akun_tim_id.longValue());
        assertTrue(akun.akun_level.contains("spv"));
        assertNotEquals("", akun.akun_token);
        assertNotEquals("", auth.getToken());
    }

    @Test
    public void refusedLoginsKeepNoAccount() throws Exception {
        // A wrong password gives 3, while a disabled account and a sales-level account both give
        // 2; none of them leaves a stored name or refresh token behind.
        assertEquals(3, login("spv@example.com", "wrong"));
        assertEquals(2, login("disabled@example.com", "disabled123"));
        assertEquals(2, login("sales@example.com", "sales123"));
        assertEquals("", auth.getAkun().akun_nama);
        assertEquals("", auth.getToken());
    }

    @Test
    public void checkReturnsTheServerVersion() throws Exception {
        Reply reply = new Reply();
        conn.check(reply);
        assertEquals(-1, reply.await());
        assertEquals("1.0", reply.data);
    }

    @Test
    public void tokenReplacesBothTokensAndRetiresTheOldRefreshToken() throws Exception {
        login("spv@example.com", "spv123");
        String access = auth.getAkun().akun_token, refresh = auth.getToken();
        Reply reply = new Reply();
        conn.token(reply);
        assertEquals(-1, reply.await());
        assertNotEquals(access, auth.getAkun().akun_token);
        assertNotEquals(refresh, auth.getToken());

        // Puts the retired refresh token back in storage, so a second rotation with it must fail.
        auth.setToken(refresh);
        Reply again = new Reply();
        conn.token(again);
        assertNotEquals(-1, again.await());
    }

    @Test
    public void unknownAccessTokenFailsADataCall() throws Exception {
        login("spv@example.com", "spv123");
        // Only the access token is replaced, so the refresh token is still valid and the failure
        // comes from the data call itself, reported as 0.
        auth.setAccess("unknown");
        Reply reply = new Reply();
        conn.getTeam(reply);
        assertEquals(0, reply.await());
    }
}

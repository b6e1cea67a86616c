// The signed-in account, kept in SharedPreferences.
package id.co.sollaro.salmon.model;

import android.content.Context;
import android.content.SharedPreferences;

public class m_auth {
    /**
     * One private preferences file holds both the account fields and the tokens, so logout clears
     * them together.
     */
    private SharedPreferences pref;

    public m_auth(Context ctx) {
        pref = ctx.getSharedPreferences("salmon_auth", Context.MODE_PRIVATE);
    }

    /** The stored account; strings are "" and akun_tim_id is 0 while none is stored. */
    public m_akun getAkun() {
        // A new m_akun is built on each call, so changing it stores nothing until setPrefAkun
        // runs.
        m_akun akun = new m_akun(
                pref.getLong("akun_tim_id", 0L),
                pref.getString("akun_nama", ""),
                pref.getString("akun_grade", ""),
                pref.getString("akun_tim", ""),
                pref.getString("akun_level", ""));
        akun.akun_token = pref.getString("akun_token", "");
        akun.akun_clientid = pref.getString("akun_clientid", "");
        akun.akun_clientsecret = pref.getString("akun_clientsecret", "");

        return akun;
    }

    public void setPrefAkun(m_akun akun) {
        // The access token is written under akun_token, the same key that setAccess overwrites.
        // commit writes synchronously, and its returned success flag is not checked.
        pref.edit()
                .putLong("akun_tim_id", akun.akun_tim_id)
                .putString("akun_nama", akun.akun_nama)
                .putString("akun_grade", akun.akun_grade)
                .putString("akun_tim", akun.akun_tim)
                .putString("akun_level", akun.akun_level)
                .putString("akun_token", akun.akun_token)
                .putString("akun_clientid", akun.akun_clientid)
                .putString("akun_clientsecret", akun.akun_clientsecret)
                .commit();
    }

    /** The refresh token. */
    public String getToken() {
        // Kept under a key that setPrefAkun never writes, so saving the account leaves the refresh
        // token in place.
        return pref.getString("refresh_token", "");
    }

    public void setToken(String token) {
        pref.edit().putString("refresh_token", token).commit();
    }

    /** A new access token: the akun_token that requests send. */
    public void setAccess(String token) {
        pref.edit().putString("akun_token", token).commit();
    }

    public void logout() {
        // Removes every key in the file, both tokens included, so getAkun afterwards gives the
        // empty account.
        pref.edit().clear().commit();
    }
}

/*
 * Talks to the server at AppConfig.SERVER_SOLLARO through AndroidNetworking POST requests and
 * reports each result through OnCompletedListener. login and token store the account and tokens in
 * m_auth. Most other calls read the stored account token from m_auth and send it as access_token,
 * so they rely on a successful login first. The sync calls read last-update markers from Database,
 * send them, and write the returned rows into local tables, mostly on an AsyncTask worker thread,
 * then call the listener back on the main thread. The Database and m_auth instances are shared by
 * every call on one Connector.
 */
package id.co.sollaro.salmon.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;
import id.co.sollaro.salmon.model.m_master_aksesoris;
import id.co.sollaro.salmon.model.m_master_type;
import id.co.sollaro.salmon.model.m_master_variant;
import id.co.sollaro.salmon.model.m_master_warna;
import id.co.sollaro.salmon.model.m_stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connector {
    /**
     * Used as the tag of every request and as the context for the failure toasts in login.
     */
    private Context context;

    /**
     * Shared local store; every sync path calls Open on it before reading markers or writing rows,
     * sometimes once per row.
     */
    private Database db;
    /**
     * Source of the stored account (token, client id and secret) and refresh token; login and
     * token write to it, and the other requests read from it when they are built.
     */
    private m_auth auth;

    /**
     * Building a Connector opens no database and sends no request; the first call to one of its
     * methods does that.
     */
    public Connector(Context ctx) {
        context = ctx;
        // Runs again for every new Connector, before any request on it is built.
        AndroidNetworking.initialize(context);
        db = new Database(ctx);
        auth = new m_auth(ctx);
    }

    /**
     * Fetches the server version and hands the "salmon" field of the reply to OnCompleted as a
     * String; any failure becomes OnFailed(0).
     */
    public void check(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        // Unlike the other requests, this one sends fixed headers and no account data, so it needs
        // nothing from m_auth.
        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "version")
                .addHeaders("User-Agent", "sollaro-app")
                .addHeaders("X-Environment", "Android")
                .addHeaders("Connection", "close")
                .addHeaders("Accept", "application/json")
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject item) {
                        try {
                            // get throws JSONException when "salmon" is absent, which lands in the
                            // catch below rather than completing with a null value.
                            listener.OnCompleted(item.get("salmon").toString());
                        } catch (JSONException ex) {
                            Log.e("Connector JSON", ex.getMessage());
                            listener.OnFailed(0);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Sends the credentials and this device's name; the reply is parsed on a worker thread, and
     * the listener gets OnCompleted(null) on success or OnFailed with 0, 2 or 3.
     */
    public void login(String email, String password, OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "oauth/authorize")
                .addBodyParameter("device", AppConfig.getDeviceName())
                .addBodyParameter("username", email)
                .addBodyParameter("password", password)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONObject item) {
                        // The reply handling may clear the database and write preferences, so it
                        // runs in doInBackground; the outcome travels as an Integer code to
                        // onPostExecute on the main thread.
                        new AsyncTask<Integer, Integer, Integer>() {
                            @Override
                            protected Integer doInBackground(Integer... integers) {
                                try {
                                    // get throws JSONException when "exception" is missing, so a
                                    // reply without that key ends as result 0 rather than as a
                                    // refusal.
                                    if (item.get("exception").toString().equalsIgnoreCase("access_denied")) {
                                        return 2;
                                    }
                                    if (item.get("exception").toString().equalsIgnoreCase("invalid_credentials")) {
                                        return 3;
                                    }

                                    // Only an empty exception string leads to the account parsing
                                    // below; any other text not matched above returns 2.
                                    if (item.get("exception").toString().equalsIgnoreCase("")) {
                                        m_akun akun = new m_akun();
                                        // The raw scope text is kept as the account level; it is
                                        // parsed again as an array further down.
                                        akun.akun_level = item.get("scope").toString();
                                        akun.akun_token = item.get("access_token").toString();

                                        JSONObject data = item.getJSONObject("data");
                                        akun.akun_clientid = data.get("client_id").toString();
                                        akun.akun_clientsecret = data.get("client_secret").toString();
                                        akun.akun_grade = data.get("grade").toString();
                                        akun.akun_nama = data.get("name").toString();
                                        // The team id arrives as a JSON value and is turned into a
                                        // long through its text form.
                                        akun.akun_tim_id = Long.parseLong(data.getJSONObject("team").get("id").toString());
                                        akun.akun_tim = data.getJSONObject("team").get("name").toString();

                                        // Compares the new client secret with the stored one,
                                        // ignoring case; a different secret empties the local
                                        // database. This runs before the scope check, so a login
                                        // that ends in 2 can still have cleared the data.
                                        if(!akun.akun_clientsecret.equalsIgnoreCase(auth.getAkun().akun_clientsecret)) {
                                            db.Open();
                                            db.clearData();
                                        }

                                        // scope must be JSON array text; for example
                                        // ["sales","spv"] sets canLogin on the second entry, while
                                        // ["sales"] leaves it false and returns 2. Text that is
                                        // not an array throws JSONException and gives 0.
                                        JSONArray arrScope = new JSONArray(item.get("scope").toString());
                                        boolean canLogin = false;
                                        for(int idx=0; idx<arrScope.length(); idx++) {
                                            if(arrScope.get(idx).toString().equalsIgnoreCase("spv")) canLogin = true;
                                            if(arrScope.get(idx).toString().equalsIgnoreCase("kacab")) canLogin = true;
                                        }

                                        // The account and refresh token are saved only when one of
                                        // the accepted roles is present, so a refused login leaves
                                        // the stored account untouched.
                                        if(canLogin) {
                                            auth.setPrefAkun(akun);
                                            auth.setToken(item.get("refresh_token").toString());
                                            return 1;
                                        } else {
                                            return 2;
                                        }
                                    } else {
                                        return 2;
                                    }
                                } catch (JSONException ex) {
                                    // Any missing key or malformed value in the parsing above ends
                                    // here, and the caller sees the same code 0 as a network
                                    // failure.
                                    Log.e("Connector JSON", ex.getMessage());
                                    return 0;
                                }
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                // Maps the code to the listener: 1 completes with null, 2 and 3
                                // pass through to OnFailed, and anything else shows a toast and
                                // fails with 0.
                                if (result == 1) {
                                    listener.OnCompleted(null);
                                } else if (result == 2) {
                                    listener.OnFailed(2);
                                } else if (result == 3) {
                                    listener.OnFailed(3);
                                } else {
                                    // This toast appears only for result 0, so refusals (2) and
                                    // bad credentials (3) are left for the caller to report.
                                    Toast.makeText(context, "Koneksi ke server gagal\nSilahkan coba lagi atau cek koneksi internet Anda.", Toast.LENGTH_SHORT).show();
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        // A transport or HTTP error shows the same toast and code 0 as a malformed
                        // reply.
                        Toast.makeText(context, "Koneksi ke server gagal\nSilahkan coba lagi atau cek koneksi internet Anda.", Toast.LENGTH_SHORT).show();
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Changes the password using the stored account token; success is a reply whose result text
     * equals "1", and everything else, including errors, gives OnFailed(0).
     */
    public void setPassword(String password, OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "oauth/password")
                .addBodyParameter("device", AppConfig.getDeviceName())
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .addBodyParameter("new", password)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject item) {
                        try {
                            // The result value is compared as text, so a numeric 1 and a string
                            // "1" both count as success.
                            if (item.get("result").toString().equalsIgnoreCase("1")) {
                                listener.OnCompleted(null);
                            } else {
                                listener.OnFailed(0);
                            }
                        } catch (JSONException ex) {
                            Log.e("Connector JSON", ex.getMessage());
                            listener.OnFailed(0);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Swaps the stored refresh token for new tokens using the refresh_token grant together with
     * the stored client id and secret.
     */
    public void token(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        // The stored refresh token is sent in the "code" field, with the device name and the
        // client credentials from the saved account.
        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "oauth/token")
                .addBodyParameter("device", AppConfig.getDeviceName())
                .addBodyParameter("grant_type", "refresh_token")
                .addBodyParameter("client_id", auth.getAkun().akun_clientid)
                .addBodyParameter("client_secret", auth.getAkun().akun_clientsecret)
                .addBodyParameter("code", auth.getToken())
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject item) {
                        try {
                            // opt returns null for a missing key instead of throwing, so a reply
                            // without token_type gives OnFailed(1), which tells callers apart from
                            // the parse and network failures that give 0.
                            if(item.opt("token_type")==null) {
                                listener.OnFailed(1);
                            } else {
                                // Only a Bearer token type, in any letter case, is accepted; any
                                // other type gives OnFailed(0) and leaves the stored tokens
                                // unchanged.
                                if (item.get("token_type").toString().equalsIgnoreCase("Bearer")) {
                                    // Both tokens are replaced, so the next token call sends the
                                    // newly issued refresh token as its code.
                                    auth.setToken(item.get("refresh_token").toString());
                                    auth.setAccess(item.get("access_token").toString());
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        } catch (JSONException ex) {
                            Log.e("Connector JSON", ex.getMessage());
                            listener.OnFailed(0);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    //Master Data
    public void getKontak(OnCompletedListener callback) {
        // Open and the marker read run on the calling thread before the request is sent; the
        // marker is then substituted into the {last} path segment of the URL.
        db.Open();
        String last = db.getLastUpdateKontak();

        final OnCompletedListener listener = callback;

        // The path parameter fills the {last} placeholder in this URL.
        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "kontak/{last}")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .addPathParameter("last", last)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONArray item) {
                        // Rows are written on a worker thread, and the listener runs afterwards
                        // from onPostExecute on the main thread.
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    // Every field of a row is stored as its text form, whatever
                                    // its JSON type, so numbers become strings such as "12".
                                    for (int idx = 0; idx < item.length(); idx++) {
                                        JSONObject j = item.getJSONObject(idx);

                                        Iterator<String> keys = j.keys();
                                        HashMap<String, Object> data = new HashMap<>();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            data.put(key, j.get(key).toString());
                                        }
                                        // The database is not opened again here; it relies on the
                                        // Open done before the request.
                                        db.setKontak(data);
                                    }
                                    return true;
                                } catch (JSONException ex) {
                                    // A JSONException stops the loop; rows already passed to
                                    // setKontak stay, and the listener gets OnFailed(0).
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Sends no marker; each returned row is flattened to text values and passed to setStats on a
     * worker thread.
     */
    public void getStats(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "stats")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONArray item) {
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    for (int idx = 0; idx < item.length(); idx++) {
                                        JSONObject j = item.getJSONObject(idx);

                                        Iterator<String> keys = j.keys();
                                        HashMap<String, Object> data = new HashMap<>();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            data.put(key, j.get(key).toString());
                                        }
                                        // Open is called before every row, unlike getKontak, which
                                        // opens once before the request.
                                        db.Open();
                                        db.setStats(data);
                                    }
                                    return true;
                                } catch (JSONException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Syncs tb_team using that table's own last-update marker as the {last} path segment.
     */
    public void getTeam(OnCompletedListener callback) {
        db.Open();
        // The marker is read on the calling thread before the request is sent.
        String last = db.getLastUpdate("tb_team");

        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "team/{last}")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .addPathParameter("last", last)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONArray item) {
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    for (int idx = 0; idx < item.length(); idx++) {
                                        JSONObject j = item.getJSONObject(idx);

                                        Iterator<String> keys = j.keys();
                                        HashMap<String, Object> data = new HashMap<>();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            data.put(key, j.get(key).toString());
                                        }

                                        // Each row is written with team_id as its key, so a team
                                        // already stored is matched by its id instead of being
                                        // inserted twice.
                                        db.setData(
                                                "tb_team", "team_id=?", new String[]{data.get("team_id").toString()}, data
                                        );
                                    }
                                    return true;
                                } catch (JSONException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Syncs three salesman tables in one request, sending a marker for each so they can be
     * answered together.
     */
    public void getSalesman(OnCompletedListener callback) {
        db.Open();
        // The three markers travel as one JSON object, for example
        // {"sales":…,"pelanggan":…,"spk":…}, keyed by the names the reply arrays use.
        HashMap<String, String> last = new HashMap<>();
        last.put("sales", db.getLastUpdate("tb_sales"));
        last.put("pelanggan", db.getLastUpdate("tb_sales_pelanggan"));
        last.put("spk", db.getLastUpdate("tb_sales_spk"));

        final OnCompletedListener listener = callback;

        // Sent with HIGH priority, unlike the master-data calls, which use MEDIUM.
        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "salesman")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .addBodyParameter("last", new JSONObject(last).toString())
                .setTag(context)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONObject item) {
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    // The arrays are written in this order; if a later key is
                                    // missing, getJSONArray throws after the earlier tables are
                                    // already updated, and the listener still gets OnFailed(0).
                                    setData(item.getJSONArray("sales"), "tb_sales", "sales_uid");
                                    setData(item.getJSONArray("pelanggan"), "tb_sales_pelanggan", "sales_pel_sales");
                                    setData(item.getJSONArray("spk"), "tb_sales_spk", "sales_spk_sales");
                                    return true;
                                } catch (JSONException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Copies every key of one JSON row into a map as text, except the two photo-id keys. For
     * example {"spk_id":5,"spk_pel_fotoid":"x"} gives {"spk_id":"5"}.
     */
    private HashMap<String,Object> setDataIterator(JSONObject item, Iterator<String> keys) {
        HashMap<String,Object> data = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();

            try {
                // The two photo-id keys are left out of the map, so the row written to the
                // database does not receive those columns from this reply.
                if(key.equalsIgnoreCase("spk_pel_fotoid") || key.equalsIgnoreCase("spk_stnk_fotoid")) { //image
                    //skip
                } else { //normal data
                    data.put(key, item.get(key).toString());
                }
            } catch (JSONException ex) {
                // A key whose value cannot be read is only printed and left out; the rest of the
                // row is still copied.
                ex.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Writes each row of the array into the given table, matching existing rows on a key that
     * depends on the table; it is called from a worker thread.
     */
    private void setData(JSONArray item, String tabel, String primary) {
        db.Open();

        // Each row has its own try, so a malformed row is printed and skipped while the rows after
        // it are still written.
        for (int idx = 0; idx < item.length(); idx++) {
            try {
                JSONObject j = item.getJSONObject(idx);

                Iterator<String> keys = j.keys();
                HashMap<String, Object> data =  setDataIterator(j, keys);
                db.Open();

                // The two child tables are matched on the parent key plus their own id column, so
                // one salesman can own many rows; other tables match on primary alone.
                if(tabel.equalsIgnoreCase("tb_sales_pelanggan")) {
                    // An empty map, for example from a row with no fields, is not written; a row
                    // lacking the key column would make data.get return null here.
                    if(data.size() > 0)
                        db.setData(tabel, primary + "=? AND sales_pel_id=?", new String[]{data.get(primary).toString(), data.get("sales_pel_id").toString()}, data);
                } else if(tabel.equalsIgnoreCase("tb_sales_spk")) {
                    if(data.size() > 0)
                        db.setData(tabel, primary + "=? AND sales_spk_id=?", new String[]{data.get(primary).toString(), data.get("sales_spk_id").toString()}, data);
                } else {
                    // For tb_sales the primary is sales_uid, so each salesman row is matched by
                    // that value alone.
                    if(data.size() > 0)
                        db.setData(tabel, primary + "=?", new String[]{data.get(primary).toString()}, data);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Like setData but for sales child tables; it is used only for the accessories array in
     * getSales.
     */
    private void setDataSales(JSONArray item, String tabel, String primary) {
        db.Open();

        for (int idx = 0; idx < item.length(); idx++) {
            try {
                JSONObject j = item.getJSONObject(idx);

                Iterator<String> keys = j.keys();
                HashMap<String, Object> data =  setDataIterator(j, keys);

                // Accessories are matched on the SPK id plus the accessory code, so one SPK can
                // hold several accessories; this branch ignores the primary argument.
                if(tabel.equalsIgnoreCase("tb_spk_aksesoris")) {
                    if(data.size() > 0)
                        db.setData(tabel, "spk_aksesoris_spk=? AND spk_aksesoris_kode=?", new String[]{data.get("spk_aksesoris_spk").toString(), data.get("spk_aksesoris_kode").toString()}, data);
                } else {
                    if(data.size() > 0)
                        db.setData(tabel, primary + "=?", new String[]{data.get(primary).toString()}, data);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    //Rank
    public void getRank(OnCompletedListener callback) {
        // Replaces the whole rank table with the reply; the work runs in the response callback
        // instead of on an AsyncTask.
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "rank")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray item) {
                        try {
                            // The table is cleared before any row is read, so a reply that fails
                            // part way leaves only the rows inserted before the failure.
                            db.Open();
                            db.clearRank();
                            for(int idx=0; idx<item.length(); idx++) {
                                JSONObject j = item.getJSONObject(idx);
                                HashMap<String,Object> data = new HashMap<>();
                                // The server fields karyawan_nama, team_nama and poin are renamed
                                // to the local rank_nama, rank_tim and rank_poin columns.
                                data.put("rank_nama", j.get("karyawan_nama").toString());
                                data.put("rank_tim", j.get("team_nama").toString());
                                data.put("rank_poin", j.get("poin").toString());

                                db.setRank(data);
                            }
                            listener.OnCompleted(null);
                        } catch (JSONException ex) {
                            // A missing field in any row stops the loop and reports OnFailed(0)
                            // after the table has already been cleared.
                            Log.e("Connector JSON", ex.getMessage());
                            listener.OnFailed(0);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    //Sales Data
    private void setDumpData(JSONArray item, String tabel, String primary) {
        // Writes an array into a table, choosing between row-by-row keyed writes and bulk batches
        // from the array's length; it is called from getSales on a worker thread.
        ArrayList<HashMap<String,Object>> data = new ArrayList<>();
        try {
            for (int idx = 0; idx < item.length(); idx++) {
                JSONObject j = item.getJSONObject(idx);
                Iterator<String> keys = j.keys();
                HashMap<String, Object> data_row = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data_row.put(key, j.get(key).toString());
                }

                // Under 100 rows, each row is upserted through setData keyed on primary; at 100 or
                // more, rows are gathered for setDumpData and are not matched on a key here.
                if(item.length() < 100) {
                    db.setData(tabel, primary + "=?", new String[]{data_row.get(primary).toString()}, data_row);
                } else {
                    data.add(data_row);

                    // A batch is written once it holds 201 rows. For 450 rows: writes after rows
                    // 201 and 402, and the last 48 are written after the loop.
                    if(data.size() > 200) {
                        db.setDumpData(tabel, data);
                        data.clear();
                    }
                }
            }
            // Writes the remaining batch; the same length test as above, so arrays under 100 rows
            // never reach this bulk call.
            if(item.length() >= 100) {
                db.setDumpData(tabel, data);
            }
        } catch (JSONException ex) {
            // The exception is only printed: rows gathered but not yet written are dropped, and
            // getSales still reports success for this array.
            ex.printStackTrace();
        }
    }

    /**
     * Syncs all SPK tables in one request; the markers come from the database as one map and are
     * sent as JSON text.
     */
    public void getSales(OnCompletedListener callback) {
        db.Open();
        // Open and the marker read run on the calling thread; setDumpData relies on this Open,
        // since it does not open the database itself.
        HashMap<String,Object> last = db.getLastUpdateSales();

        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "sales")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .addBodyParameter("last", new JSONObject(last).toString())
                .setTag(context)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONObject item) {
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    // The arrays are written in this fixed order; a missing key
                                    // throws from getJSONArray and fails the sync after the
                                    // earlier tables are already written.
                                    setDumpData(item.getJSONArray("spk"), "tb_spk", "spk_id");
                                    setDumpData(item.getJSONArray("pelanggan"), "tb_spk_pelanggan", "spk_pel_spk");
                                    setDumpData(item.getJSONArray("stnk"), "tb_spk_stnk", "spk_stnk_spk");
                                    setDumpData(item.getJSONArray("diskon"), "tb_spk_diskon", "spk_diskon_spk");
                                    // Accessories go through setDataSales so they are matched on
                                    // SPK and accessory code rather than bulk-inserted.
                                    setDataSales(item.getJSONArray("aksesoris"), "tb_spk_aksesoris", "spk_aksesoris_spk");
                                    setDumpData(item.getJSONArray("bayar"), "tb_spk_bayar", "spk_bayar_spk");
                                    setDumpData(item.getJSONArray("match"), "tb_spk_match", "spk_match_spk");
                                    setDumpData(item.getJSONArray("po"), "tb_spk_po", "spk_po_spk");
                                    setDumpData(item.getJSONArray("do"), "tb_spk_do", "spk_do_spk");
                                    setDumpData(item.getJSONArray("gi"), "tb_spk_gi", "spk_gi_spk");
                                    setDumpData(item.getJSONArray("samsat"), "tb_spk_samsat", "spk_samsat_spk");
                                    return true;
                                } catch (JSONException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Replaces the accessory master table: it is cleared, then one m_master_aksesoris is stored
     * per returned row, on a worker thread.
     */
    public void getAksesoris(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "aksesoris")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONArray item) {
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    db.Open();
                                    // Clearing comes before parsing, so a failure part way leaves
                                    // only the rows stored before it.
                                    db.clearAksesoris();
                                    for (int idx = 0; idx < item.length(); idx++) {
                                        JSONObject j = item.getJSONObject(idx);

                                        m_master_aksesoris m = new m_master_aksesoris();
                                        // The accessory code becomes the local id; the vehicle
                                        // type, status and price fields must be integer text for
                                        // Long.valueOf.
                                        m.aksesoris_id = j.get("aksesoris_kode").toString();
                                        m.aksesoris_nama = j.get("aksesoris_nama").toString();
                                        m.aksesoris_type = Long.valueOf(j.get("aksesoris_kendaraan").toString());
                                        m.aksesoris_hapus = j.get("aksesoris_hapus").toString();
                                        m.aksesoris_status = Long.valueOf(j.get("aksesoris_status").toString());
                                        m.aksesoris_harga = Long.valueOf(j.get("aksesoris_harga").toString());

                                        db.setAksesoris(m);
                                    }
                                    return true;
                                } catch (JSONException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Replaces the bank table with the reply, each row stored as a map of text values.
     */
    public void getBank(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "bank")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(final JSONArray item) {
                        try {
                            // Unlike getLeasing, this runs inside the response callback rather
                            // than on an AsyncTask.
                            db.Open();
                            db.clearBank();
                            for (int idx = 0; idx < item.length(); idx++) {
                                JSONObject j = item.getJSONObject(idx);
                                Iterator<String> keys = j.keys();
                                HashMap<String, Object> data = new HashMap<>();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    data.put(key, j.get(key).toString());
                                }
                                db.setBank(data);
                            }
                            listener.OnCompleted(null);
                        } catch (JSONException ex) {
                            Log.e("Connector JSON", ex.getMessage());
                            listener.OnFailed(0);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Replaces the leasing table with the reply on a worker thread, storing each row's fields as
     * text.
     */
    public void getLeasing(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "leasing")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONArray item) {
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    db.Open();
                                    // The table is cleared before the rows are parsed, so a
                                    // JSONException leaves it holding only the rows written before
                                    // it.
                                    db.clearLeasing();
                                    for (int idx = 0; idx < item.length(); idx++) {
                                        JSONObject j = item.getJSONObject(idx);
                                        Iterator<String> keys = j.keys();
                                        HashMap<String, Object> data = new HashMap<>();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            data.put(key, j.get(key).toString());
                                        }
                                        db.setLeasing(data);
                                    }
                                    return true;
                                } catch (JSONException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Refreshes the vehicle type, variant and color master tables from one reply on a worker
     * thread.
     */
    public void getVehicleMaster(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "vehicle")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONObject item) {
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    // All three arrays are read before anything is cleared, so a
                                    // reply missing one of them fails without touching any table.
                                    JSONArray arr_type = item.getJSONArray("type");
                                    JSONArray arr_variant = item.getJSONArray("variant");
                                    JSONArray arr_warna = item.getJSONArray("warna");

                                    db.Open();
                                    // A table is cleared only when its array has rows. For example
                                    // 3 types and 0 variants replaces the types but keeps the
                                    // stored variants.
                                    if(arr_type.length() > 0) db.clearType();
                                    if(arr_variant.length() > 0) db.clearVariant();
                                    if(arr_warna.length() > 0) db.clearWarna();

                                    for (int idx = 0; idx < arr_type.length(); idx++) {
                                        JSONObject j = arr_type.getJSONObject(idx);

                                        m_master_type t = new m_master_type();
                                        // Ids and status fields must be integer text for
                                        // Long.valueOf; names and the hapus flags are stored as
                                        // text.
                                        t.type_id = Long.valueOf(j.get("type_id").toString());
                                        t.type_status = Long.valueOf(j.get("type_status").toString());
                                        t.type_nama = j.get("type_nama").toString();
                                        t.type_hapus = j.get("type_hapus").toString();

                                        db.setType(t);
                                    }

                                    for (int idx = 0; idx < arr_variant.length(); idx++) {
                                        JSONObject j = arr_variant.getJSONObject(idx);

                                        m_master_variant v = new m_master_variant();
                                        v.variant_id = Long.valueOf(j.get("variant_id").toString());
                                        v.variant_status = Long.valueOf(j.get("variant_status").toString());
                                        v.variant_type = Long.valueOf(j.get("variant_type").toString());
                                        v.variant_on = Long.valueOf(j.get("variant_on").toString());
                                        v.variant_nama = j.get("variant_nama").toString();
                                        v.variant_hapus = j.get("variant_hapus").toString();

                                        db.setVariant(v);
                                    }

                                    for (int idx = 0; idx < arr_warna.length(); idx++) {
                                        JSONObject j = arr_warna.getJSONObject(idx);

                                        m_master_warna w = new m_master_warna();
                                        w.warna_id = Long.valueOf(j.get("warna_id").toString());
                                        w.warna_status = Long.valueOf(j.get("warna_status").toString());
                                        w.warna_nama = j.get("warna_nama").toString();
                                        w.warna_hapus = j.get("warna_hapus").toString();

                                        db.setWarna(w);
                                    }

                                    return true;
                                } catch (JSONException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Sends a validation status for one SPK; success is a reply whose result text equals "1", and
     * any other result or error gives OnFailed(0).
     */
    public void setSPKValidasi(String spk, String status, OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        // The SPK id goes in "id" and the status in "spv", together with the stored account token.
        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "appsales")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .addBodyParameter("id", spk)
                .addBodyParameter("spv", status)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject item) {
                        try {
                            // A reply without "result" throws JSONException and is reported as the
                            // same failure code 0.
                            if(item.get("result").toString().equalsIgnoreCase("1")) {
                                listener.OnCompleted(null);
                            } else {
                                listener.OnFailed(0);
                            }
                        } catch (JSONException ex) {
                            Log.e("Connector JSON", ex.getMessage());
                            listener.OnFailed(0);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Sends discount data for one SPK as the "data" field; success is a result text of "1", and
     * everything else gives OnFailed(0).
     */
    public void setDiskonValidasi(String spk, String diskon, OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "appdiskon")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .addBodyParameter("id", spk)
                .addBodyParameter("data", diskon)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject item) {
                        try {
                            if(item.get("result").toString().equalsIgnoreCase("1")) {
                                listener.OnCompleted(null);
                            } else {
                                listener.OnFailed(0);
                            }
                        } catch (JSONException ex) {
                            Log.e("Connector JSON", ex.getMessage());
                            listener.OnFailed(0);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Full replace of stock units: the table is cleared, then one m_stock is inserted per row.
     * trk_tahun must be integer text for Long.valueOf; any other year fails the sync like a bad
     * reply, keeping the rows before it.
     */
    public void getStockUnit(OnCompletedListener callback) {
        final OnCompletedListener listener = callback;

        AndroidNetworking.post(AppConfig.SERVER_SOLLARO + "stockunit")
                .addBodyParameter("access_token", auth.getAkun().akun_token)
                .setTag(context)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onResponse(final JSONArray item) {
                        // Clearing and inserting run in doInBackground; the listener is called
                        // from onPostExecute on the main thread.
                        new AsyncTask<Boolean, Boolean, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Boolean... booleans) {
                                try {
                                    db.Open();
                                    db.clearStock();
                                    for (int idx = 0; idx < item.length(); idx++) {
                                        JSONObject j = item.getJSONObject(idx);
                                        m_stock data = new m_stock();
                                        data.trk_dh = j.get("trk_dh").toString();
                                        data.trk_rangka = j.get("trk_rangka").toString();
                                        data.trk_mesin = j.get("trk_mesin").toString();
                                        data.trk_tahun = Long.valueOf(j.get("trk_tahun").toString());
                                        data.variant_nama = j.get("variant_nama").toString();
                                        data.warna_nama = j.get("warna_nama").toString();
                                        // Open is repeated before every insert, as in getStats.
                                        db.Open();
                                        db.setStok(data);
                                    }
                                    return true;
                                } catch (JSONException | NumberFormatException ex) {
                                    Log.e("Connector JSON", ex.getMessage());
                                    return false;
                                }
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                super.onPostExecute(success);
                                if (success) {
                                    listener.OnCompleted(null);
                                } else {
                                    listener.OnFailed(0);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onError(ANError e) {
                        Log.e("Connector", e.getMessage());
                        listener.OnFailed(0);
                    }
                });
    }

    /**
     * Callback for every call in this class; both methods are called on the main thread, from the
     * response callbacks or from onPostExecute.
     */
    public interface OnCompletedListener {
        /**
         * data is the version string for check and null for every other call.
         */
        void OnCompleted(Object data);
        /**
         * status is 0 for network, HTTP or parse failures; token uses 1 for a reply without
         * token_type, and login uses 2 for a refused account and 3 for invalid credentials.
         */
        void OnFailed(int status);
    }
}

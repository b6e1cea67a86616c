/*
 * Keeps one SQLiteDatabase, obtained from dbHelper, and offers table-specific reads and writes on
 * the app's local tables. Open must run before any other method, because db stays null until then,
 * and Close releases the connection. Most writers query for an existing row by a key column and
 * then update or insert. Readers copy cursor rows into model objects or into HashMaps from column
 * name to a string passed through AppConfig.NullString. The stats, SPK and discount queries shape
 * their WHERE clauses from the account that m_auth returns (akun_level and akun_tim_id), so their
 * results depend on the logged-in account.
 */
package id.co.sollaro.salmon.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.model.m_auth;
import id.co.sollaro.salmon.model.m_bank;
import id.co.sollaro.salmon.model.m_kontak;
import id.co.sollaro.salmon.model.m_master_aksesoris;
import id.co.sollaro.salmon.model.m_master_leashing;
import id.co.sollaro.salmon.model.m_master_type;
import id.co.sollaro.salmon.model.m_master_variant;
import id.co.sollaro.salmon.model.m_master_warna;
import id.co.sollaro.salmon.model.m_pembayaran;
import id.co.sollaro.salmon.model.m_stock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Database {
    /**
     * Supplies the connection through getWritableDatabase in Open. The constructor creates it but
     * opens nothing.
     */
    private dbHelper helper;
    /**
     * Assigned only in Open. Every query, write and Close dereferences it, so calling any of them
     * before Open throws NullPointerException.
     */
    private SQLiteDatabase db;
    /**
     * Built once per Database from the same Context. Its getAkun() gives the akun_level text and
     * akun_tim_id that the role and team filters below read.
     */
    private m_auth auth;

    /**
     * Creates the helper and the account source only. No database work happens here, so callers
     * must chain Open before using anything else.
     */
    public Database(Context ctx) {
        helper = new dbHelper(ctx);
        auth = new m_auth(ctx);
    }

    /**
     * Returns this so calls can chain, as in new Database(ctx).Open().getBank(). Calling it again
     * replaces db with whatever getWritableDatabase hands back.
     */
    public Database Open() {
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the connection opened by Open. Any later query on this instance fails on the closed
     * database until Open assigns a fresh one.
     */
    public void Close() {
        db.close();
    }

    /**
     * Empties nineteen tables: customers, prospects, SPK and all its child tables listed here,
     * activities, notifications, sales and team. Contacts, master data (bank, type, variant,
     * colour, leasing, stock), stats, rank, settings and tb_auto_diskon are left as they are. The
     * statements run one after another with no transaction around them, so an exception part way
     * leaves the earlier tables already emptied.
     */
    public void clearData(){
        db.execSQL("DELETE FROM tb_pelanggan");
        db.execSQL("DELETE FROM tb_prospect");
        db.execSQL("DELETE FROM tb_spk");
        db.execSQL("DELETE FROM tb_spk_pelanggan");
        db.execSQL("DELETE FROM tb_spk_stnk");
        db.execSQL("DELETE FROM tb_spk_diskon");
        db.execSQL("DELETE FROM tb_spk_aksesoris");
        db.execSQL("DELETE FROM tb_spk_bayar");
        db.execSQL("DELETE FROM tb_spk_match");
        db.execSQL("DELETE FROM tb_spk_po");
        db.execSQL("DELETE FROM tb_spk_do");
        db.execSQL("DELETE FROM tb_spk_gi");
        db.execSQL("DELETE FROM tb_spk_samsat");
        db.execSQL("DELETE FROM tb_spk_daftar");
        db.execSQL("DELETE FROM tb_activity");
        db.execSQL("DELETE FROM tb_activity_laporan");
        db.execSQL("DELETE FROM tb_notif");
        db.execSQL("DELETE FROM tb_sales");
        db.execSQL("DELETE FROM tb_team");
    }

    /**
     * Deletes by the id column. The number of rows removed is not returned, so a missing id and a
     * successful delete look the same to the caller.
     */
    public void deleteKontak(String id) {
        db.delete("tb_kontak", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * setRank only appends rows, so this is the one method here that drops old ranking rows before
     * a new set is loaded.
     */
    public void clearRank(){
        db.delete("tb_rank", null, null);
    }

    /**
     * Inserts a new contact row built from the model's name, category, note and phone. db.insert
     * returns the new row id, or -1 on failure, so the result is true only for a positive id.
     */
    public boolean setKontak(m_kontak item, boolean isAuth){
        ContentValues content = new ContentValues();
        content.put("nama", item.kontak_nama);
        content.put("kategori", item.kontak_kategori);
        content.put("ket", item.kontak_ket);
        content.put("telepon", item.kontak_telp);

        // Only rows written with isAuth set carry lock "1". getLastUpdateKontak reads only such
        // rows; without the flag the column keeps the table default.
        if(isAuth)
            content.put("lock", "1");

        return db.insert("tb_kontak",null,content) > 0;
    }

    /**
     * Updates the contact whose id matches. There is no insert fallback, so an unknown id returns
     * false. The lock, ref and updated_at columns are not touched.
     */
    public boolean setKontak(m_kontak item, String id){
        ContentValues content = new ContentValues();
        content.put("nama", item.kontak_nama);
        content.put("kategori", item.kontak_kategori);
        content.put("ket", item.kontak_ket);
        content.put("telepon", item.kontak_telp);

        // db.update returns the number of rows changed, so any match counts as success even if the
        // values were already equal.
        return db.update("tb_kontak", content, "id=?", new String[]{id}) > 0;
    }
    
    /**
     * Upserts a contact keyed on its ref column. Each map key must be a tb_kontak column name, and
     * each value is stored as its toString(), so a null value throws NullPointerException before
     * any database work.
     */
    public boolean setKontak(HashMap<String, Object> item){
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        // String.valueOf turns a missing "ref" entry into the text "null", so a map without ref is
        // matched against rows whose ref is that text.
        Cursor query = db.query("tb_kontak", null, "ref=?", new String[]{String.valueOf(item.get("ref"))}, null, null, null);

        // The cursor is closed before the write in both branches, because it is only needed for
        // the row count.
        if(query.getCount() > 0){
            query.close();

            if(db.update("tb_kontak", content, "ref=?", new String[]{String.valueOf(item.get("ref"))}) > 0)
                return true;

        } else {
            query.close();

            if(db.insert("tb_kontak",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Looks up one contact by id and returns null when none exists. Columns are read by position
     * (0, 2, 3, 4, 5, with position 1 skipped), so the result depends on the physical column order
     * of tb_kontak: adding or moving a column shifts which value lands in which field.
     */
    public m_kontak getKontak(String id){
        m_kontak result = null;
        Cursor query = db.query("tb_kontak",null, "id=?", new String[]{id},null,null,null);

        if(query.getCount() > 0){
            query.moveToFirst();

            result = new m_kontak();
            // Position 0 is taken as the id. Positions 2 to 5 fill category, name, note and phone
            // in that order.
            result.kontak_id = query.getString(0);
            result.kontak_kategori = query.getString(2);
            result.kontak_nama = query.getString(3);
            result.kontak_ket = query.getString(4);
            result.kontak_telp = query.getString(5);
        }

        return result;
    }

    /**
     * Returns the largest updated_at of tb_pelanggan as a string, or "0" when the table is empty.
     * DESC ordering with limit "1" picks the greatest value under SQLite's comparison of the
     * stored values.
     */
    public String getLastUpdateCustomer(){
        String result = "0";
        // Only the updated_at column is fetched, so index 0 below is that column.
        Cursor query = db.query("tb_pelanggan",new String[]{"updated_at"},null, null,null,null,"updated_at DESC","1");

        if(query.getCount() > 0){
            query.moveToFirst();
            result = query.getString(0);
        }

        return result;
    }

    /**
     * Same as the customer version, but only rows with lock=1 count, such as those inserted by
     * setKontak(item, true). Unlocked contacts never move this marker.
     */
    public String getLastUpdateKontak(){
        String result = "0";
        // The filter "lock=1" is literal SQL, so it compares against the number 1 rather than a
        // bound string.
        Cursor query = db.query("tb_kontak",new String[]{"updated_at"},"lock=1",null,null,null,"updated_at DESC","1");

        if(query.getCount() > 0){
            query.moveToFirst();
            result = query.getString(0);
        }

        return result;
    }

    /**
     * Generic form of the two methods above. The table name is concatenated into the statement as
     * an identifier, so it must name an existing table that has an updated_at column, or the query
     * throws.
     */
    public String getLastUpdate(String table){
        String result = "0";
        // With no rows, result keeps its "0" default.
        Cursor query = db.query(table,new String[]{"updated_at"},null,null,null,null,"updated_at DESC","1");

        if(query.getCount() > 0){
            query.moveToFirst();
            result = query.getString(0);
        }
        // This cursor is closed before returning, so repeated calls from getLastUpdateSales do not
        // leave cursors open.
        query.close();

        return result;
    }

    /**
     * Collects one updated_at marker per SPK table under short keys. For example, an empty
     * tb_spk_po gives "po" -> "0". Of the tb_spk tables that clearData empties, tb_spk_daftar has
     * no entry here.
     */
    public HashMap<String, Object> getLastUpdateSales(){
        HashMap<String, Object> result = new HashMap<>();

        // Each entry is a separate query, so the eleven markers are not read as one consistent
        // snapshot.
        result.put("spk", getLastUpdate("tb_spk"));
        result.put("pelanggan", getLastUpdate("tb_spk_pelanggan"));
        result.put("stnk", getLastUpdate("tb_spk_stnk"));
        result.put("diskon", getLastUpdate("tb_spk_diskon"));
        result.put("aksesoris", getLastUpdate("tb_spk_aksesoris"));
        result.put("bayar", getLastUpdate("tb_spk_bayar"));
        result.put("match", getLastUpdate("tb_spk_match"));
        result.put("po", getLastUpdate("tb_spk_po"));
        result.put("do", getLastUpdate("tb_spk_do"));
        result.put("gi", getLastUpdate("tb_spk_gi"));
        result.put("samsat", getLastUpdate("tb_spk_samsat"));

        return result;
    }

    /**
     * Generic upsert. WHERE and args select the row for both the existence check and the update,
     * while the insert writes only data. So the key columns named in WHERE must also be in data,
     * or an inserted row will not match the same WHERE next time. Example: setData("tb_spk_po",
     * "spk_po_spk=?", {"S1"}, map containing spk_po_spk=S1).
     */
    public boolean setData(String TABLE, String WHERE, String[] args, HashMap<String, Object> data){
        ContentValues content = new ContentValues();

        // Values are stored as their toString() text, so numbers go in as strings and a null value
        // throws NullPointerException.
        for ( Map.Entry<String, Object> map : data.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        // A null WHERE makes SQLite match every row, so the update would then rewrite the whole
        // table.
        Cursor query = db.query(TABLE,null, WHERE, args,null,null,null);

        if(query.getCount() > 0){

            // True only when the update changed at least one row. The cursor is closed on this
            // path and again on the fall-through path below.
            if(db.update(TABLE, content, WHERE, args) > 0){
                query.close();
                return true;
            }

        } else {

            // The insert branch runs when no row matched. insert returns -1 on failure, which
            // falls through to false.
            if(db.insert(TABLE, null, content) > 0){
                query.close();
                return true;
            }
        }

        query.close();
        return false;
    }

    /**
     * Bulk-writes rows with REPLACE INTO in one transaction. The column list comes from the first
     * map's key order, and every later map's values are matched to it by iteration position, so
     * every map must carry the same keys as the first. Returns false only for an empty list;
     * otherwise it returns true once all statements have run.
     */
    boolean setDumpData(String TABLE, ArrayList<HashMap<String, Object>> datas) {
        ContentValues content = new ContentValues();

        // An empty list returns false without opening a transaction.
        if(datas.size() > 0) {

            String keys = "";
            // Each key is wrapped in double quotes, and embedded quotes are doubled, so column
            // names that clash with SQL words still parse.
            for (Map.Entry<String, Object> map : datas.get(0).entrySet())
                keys += "\"" + map.getKey().replace("\"", "\"\"") + "\", ";

            // The substring drops the trailing ", ". For keys a and b the list becomes ' ("a",
            // "b") '.
            keys = " (" + keys.substring(0, keys.length() - 2) + ") ";

            // One transaction for all rows. If any execSQL throws, endTransaction in finally runs
            // without setTransactionSuccessful, so every row of this batch is rolled back and the
            // exception propagates.
            db.beginTransaction();
            try {
                // Each row gets its own placeholder list and argument list, so rows do not share
                // bound values.
                for (HashMap<String, Object> data : datas) {
                    String value = "";
                    ArrayList<Object> args = new ArrayList<>();

                    // the text "null" is written unquoted so it is stored as SQL NULL
                    for (Map.Entry<String, Object> map : data.entrySet()){
                        // The check ignores case, so "NULL" and "Null" also become SQL NULL. A
                        // Java null value throws here at toString().
                        if(map.getValue().toString().equalsIgnoreCase("null"))
                            value += "NULL, ";
                        else {
                            value += "?, ";
                            args.add(map.getValue().toString());
                        }
                    }

                    // For a row {a:"x", b:"null"} this yields ' (?, NULL)' with args ["x"].
                    value = " (" + value.substring(0, value.length() - 2) + ")";

                    // REPLACE removes any existing row that conflicts on a unique or primary key
                    // before inserting, so unlisted columns of that row return to their defaults.
                    // The table name is concatenated unquoted.
                    db.execSQL("REPLACE INTO " + TABLE + " " + keys + " VALUES " + value, args.toArray());
                }
                // Marks the batch for commit. It is reached only after every row has been written.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // Reached after the commit, so true means every REPLACE ran without an exception.
            return true;
        }
        return false;
    }

    /**
     * Reads every bank row ordered by name into a new list, which is empty when the table is.
     * Columns are looked up by name, so their table order does not matter.
     */
    public ArrayList<m_bank> getBank(){
        ArrayList<m_bank> result = new ArrayList<>();

        Cursor query = db.query("tb_bank",null,null, null,null,null,"bank_nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_bank item = new m_bank();
                // Only name, account number and holder are copied. Other tb_bank columns are
                // ignored.
                item.bank_nama = query.getString(query.getColumnIndex("bank_nama"));
                item.bank_rek = query.getString(query.getColumnIndex("bank_rek"));
                item.bank_an = query.getString(query.getColumnIndex("bank_an"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Clears the caller's list and refills it in place, returning that same list. A reference the
     * caller already holds therefore sees the new contents. Only types with type_status=1 are
     * included, sorted by name.
     */
    public ArrayList<m_master_type> getType(ArrayList<m_master_type> result){
        // Clearing first means an empty query result leaves the list empty rather than stale.
        result.clear();
        // The status filter is literal SQL and takes no arguments.
        Cursor query = db.query("tb_type",null,"type_status=1", null,null,null,"type_nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_master_type item = new m_master_type();
                item.type_id = query.getLong(query.getColumnIndex("type_id"));
                item.type_nama = query.getString(query.getColumnIndex("type_nama"));
                item.type_status = query.getLong(query.getColumnIndex("type_status"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Refills the given list with active variants of one type, sorted by name. The type is bound
     * as a string argument.
     */
    public ArrayList<m_master_variant> getVariant(ArrayList<m_master_variant> result, String type){
        result.clear();
        // Both conditions must hold: variant_status=1 and variant_type equal to the given type.
        Cursor query = db.query("tb_variant",null,"variant_status=1 AND variant_type=?", new String[]{type},null,null,"variant_nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_master_variant item = new m_master_variant();
                item.variant_id = query.getLong(query.getColumnIndex("variant_id"));
                item.variant_type = query.getLong(query.getColumnIndex("variant_type"));
                item.variant_nama = query.getString(query.getColumnIndex("variant_nama"));
                // The variant_otr column is read into variant_on. setVariant writes the same field
                // back to variant_otr.
                item.variant_on = query.getLong(query.getColumnIndex("variant_otr"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Refills the list with active colours that either have no type (shared by every type) or
     * belong to the given type, ordered by warna_id.
     */
    public ArrayList<m_master_warna> getWarna(ArrayList<m_master_warna> result, String type){
        result.clear();
        // The IS NULL branch is what makes type-less colours appear for every type value passed
        // in.
        Cursor query = db.query("tb_warna",null,"warna_status=1 AND (warna_type IS NULL OR warna_type=?)", new String[]{type},null,null,"warna_id ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_master_warna item = new m_master_warna();

                item.warna_id = query.getLong(query.getColumnIndex("warna_id"));
                // warna_type is read with getLong, so the shared colours with NULL type come back
                // through that call rather than being skipped.
                item.warna_type = query.getLong(query.getColumnIndex("warna_type"));
                item.warna_nama = query.getString(query.getColumnIndex("warna_nama"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Refills the list with accessories whose type is 0, NULL or the given type and whose name
     * contains search. An empty search gives the pattern "%%", which matches every non-null name.
     * Results are sorted by name.
     */
    public ArrayList<m_master_aksesoris> getAksesoris(ArrayList<m_master_aksesoris> result, String type, String search){
        result.clear();
        // Rows with a NULL aksesoris_nama never pass the LIKE test, so they are excluded even for
        // an empty search.
        Cursor query = db.query("tb_aksesoris",null,"(aksesoris_type =0 OR aksesoris_type IS NULL OR aksesoris_type=?) AND aksesoris_nama LIKE ?", new String[]{type, "%" + search + "%"},null,null,"aksesoris_nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_master_aksesoris item = new m_master_aksesoris();
                item.aksesoris_id = query.getString(query.getColumnIndex("aksesoris_id"));
                item.aksesoris_nama = query.getString(query.getColumnIndex("aksesoris_nama"));
                item.aksesoris_type = query.getLong(query.getColumnIndex("aksesoris_type"));
                item.aksesoris_harga = query.getLong(query.getColumnIndex("aksesoris_harga"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Refills the list with active rows of tb_leasing (leasing_status=1), sorted by name.
     */
    public ArrayList<m_master_leashing> getLeashing(ArrayList<m_master_leashing> result){
        result.clear();
        Cursor query = db.query("tb_leasing",null,"leasing_status=1", null,null,null,"leasing_nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_master_leashing item = new m_master_leashing();
                item.leasing_id = query.getString(query.getColumnIndex("leasing_id"));
                item.leasing_nama = query.getString(query.getColumnIndex("leasing_nama"));
                item.leasing_status = query.getLong(query.getColumnIndex("leasing_status"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Appends matching contacts to result without clearing it first, unlike the master-data
     * readers above. Each row becomes a map from column name to a string value. Sorted by category
     * and then by name.
     */
    public ArrayList<HashMap<String,Object>> getKontak(ArrayList<HashMap<String,Object>> result, String search){
        // Rows with a NULL phone are dropped, and so are phones equal to '' or 'null'. LIKE is
        // case-insensitive for ASCII, so 'NULL' is dropped as well.
        Cursor query = db.query("tb_kontak",null,"telepon NOT NULL AND telepon NOT LIKE '' AND telepon NOT LIKE 'null' AND nama LIKE ?",new String[]{"%" + search + "%"},null,null,"kategori ASC, nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                // Every column of tb_kontak is copied, so adding a column adds a key to each map.
                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    // Each value goes through AppConfig.NullString before it is stored.
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Appends active, undeleted teams (team_status '1', team_hapus '0') whose name or team_spv
     * contains search, sorted by team name.
     */
    public ArrayList<HashMap<String,Object>> getTeam(ArrayList<HashMap<String,Object>> result, String search){
        String like = "%" + search + "%";
        // The same pattern is bound twice, once for each LIKE placeholder.
        Cursor query = db.query("tb_team",null,"team_status='1' AND team_hapus='0' AND (team_nama LIKE ? OR team_spv LIKE ?)", new String[]{like, like},null,null,"team_nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Appends active, undeleted salesmen of one team whose name or grade contains search. The team
     * filter is always applied. String.valueOf turns a null team into the text "null", which then
     * matches rows with that text.
     */
    public ArrayList<HashMap<String,Object>> getSalesman(ArrayList<HashMap<String,Object>> result, String search, String team){
        String whereTeam = " AND sales_team=?";
        String like = "%" + search + "%";

        // The argument order (team, like, like) follows the placeholder order: sales_team, then
        // sales_nama, then sales_grade.
        Cursor query = db.query("tb_sales",null,"sales_status='1' AND sales_hapus='0' " + whereTeam + " AND (sales_nama LIKE ? OR sales_grade LIKE ?)", new String[]{String.valueOf(team), like, like},null,null,"sales_nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Returns one salesman by uid, with that salesman's team columns joined in, as a single map.
     * The map is empty when the uid is not found. The team side is a LEFT JOIN, so a salesman
     * without a team still returns its own columns.
     */
    public HashMap<String, Object> getSalesman(String uid){
        HashMap<String, Object> item = new HashMap<>();

        // sales_uid is bound as an argument. team_id is matched against sales_team.
        Cursor query = db.rawQuery("SELECT * FROM tb_sales LEFT JOIN tb_team ON team_id = sales_team WHERE sales_uid=?", new String[]{uid});

        if(query.getCount() > 0){
            query.moveToFirst();

            // Every matched row writes into the same map, so when several rows match, the values
            // of the last row win.
            while (!query.isAfterLast()) {
                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                query.moveToNext();
            }
        }

        return item;
    }

    /**
     * Appends stock rows where any of type, year, dh, engine number, colour or chassis number
     * contains search, sorted by type.
     */
    public ArrayList<HashMap<String,Object>> getStok(ArrayList<HashMap<String,Object>> result, String search){
        String like = "%" + search + "%";
        // The same pattern is bound six times, once per OR branch.
        Cursor query = db.query("tb_stock",null,"type LIKE ? or tahun LIKE ? or dh LIKE ? or no_machine LIKE ? or  warna LIKE ? or no_chassis LIKE ?", new String[]{like, like, like, like, like, like},null,null,"type ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Appends one map per type and colour pair with a jumlah count. For example, three tb_stock
     * rows of one type and colour give {type, warna, jumlah "3"}. Only the type column is
     * searched.
     */
    public ArrayList<HashMap<String,Object>> getStokCount(ArrayList<HashMap<String,Object>> result, String search){
        // The single column string holds three expressions, which the query builder places into
        // the SELECT list as written. "type, warna" is the GROUP BY clause.
        Cursor query = db.query("tb_stock",new String[]{"type, warna, COUNT(*) as jumlah"},"type LIKE ?", new String[]{"%" + search + "%"},"type, warna", null,"type ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Appends contacts from the vw_kontak view in exactly one category, with a usable phone, where
     * name, note or phone contains search, sorted by name.
     */
    public ArrayList<HashMap<String,Object>> getKontak(ArrayList<HashMap<String,Object>> result, String search, String kategori){
        String like = "%" + search + "%";
        // The kategori argument comes first, then the pattern three times, matching the
        // placeholder order.
        Cursor query = db.query("vw_kontak",null,"telepon NOT NULL AND telepon NOT LIKE '' AND telepon NOT LIKE 'null' AND kategori=? AND (nama LIKE ? or ket LIKE ? or telepon LIKE ?)", new String[]{kategori, like, like, like},null,null,"nama ASC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Returns the settings value for key as a string, or Boolean false when the key has no row.
     * Callers must check the type of the result, because the same Object return carries both
     * cases.
     */
    public Object getConfig(String key) {
        Cursor query = db.query("tb_pengaturan",null,"key=?", new String[]{key},null,null,null);

        if(query.getCount() > 0){
            query.moveToFirst();
            // Reads the value column by name from the first matching row only.
            return AppConfig.NullString(query.getString(query.getColumnIndex("value")));
        }

        // This is a Boolean, not a String, so a caller that casts the result straight to String
        // would get ClassCastException for a missing key.
        return false;
    }

    /**
     * Updates an existing setting and returns true when a row changed. There is no insert, so a
     * key not yet present in tb_pengaturan returns false and stays absent.
     */
    public boolean setConfig(Object value, String key) {
        ContentValues content = new ContentValues();
        content.put("value", value.toString());

        // value.toString() is stored, so a null value throws before the update.
        if (db.update("tb_pengaturan", content, "key=?", new String[]{key}) > 0)
            return true;

        return false;
    }

    /**
     * Appends every discount-limit row except the current month's, newest period first, each with
     * added periode and limit display strings.
     */
    public ArrayList<HashMap<String, Object>> getLogLimitDiskon(ArrayList<HashMap<String, Object>> result){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The OR means a row with the current month
        // number in another year still appears.
        Cursor query = db.query("tb_auto_diskon",null,"auto_tahun!=? OR auto_bulan!=?", new String[]{String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1)},null,null,"auto_tahun DESC, auto_bulan DESC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                // For auto_bulan "5" this reads AppConfig.bulan[4] and appends a space and
                // auto_tahun. Text that is not a plain integer makes parseInt throw, and the whole
                // call fails.
                item.put("periode", AppConfig.bulan[Integer.parseInt(item.get("auto_bulan").toString()) - 1] + " " + item.get("auto_tahun").toString());
                // auto_limit is parsed as a long and formatted by AppConfig.number after an "Rp "
                // prefix.
                item.put("limit", "Rp " + AppConfig.number(Long.parseLong(item.get("auto_limit").toString())));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Returns the discount-limit row for the current month and year with the same added periode
     * and limit strings, or an empty map when no row exists.
     */
    public HashMap<String, Object> getCurrentLimitDiskon(){
        HashMap<String, Object> result = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        // Only the first matching row is read, because there is no loop over the cursor.
        Cursor query = db.query("tb_auto_diskon",null,"auto_tahun=? AND auto_bulan=?", new String[]{String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1)},null,null,null);

        if(query.getCount() > 0){
            query.moveToFirst();

            String[] columnNames = query.getColumnNames();
            for (String columnName : columnNames) {
                result.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
            }

            // Same derivation as in getLogLimitDiskon. An unparsable month or limit throws here.
            result.put("periode", AppConfig.bulan[Integer.parseInt(result.get("auto_bulan").toString()) - 1] + " " + result.get("auto_tahun").toString());
            result.put("limit", "Rp " + AppConfig.number(Long.parseLong(result.get("auto_limit").toString())));
        }

        return result;
    }

    /**
     * Insert-only. Each map key must be a tb_bank column, and values are stored as text. Reloading
     * bank data without clearBank first adds rows alongside the old ones.
     */
    public boolean setBank(HashMap<String, Object> item) {
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        if(db.insert("tb_bank",null,content) > 0)
            return true;

        return false;
    }
    
    /**
     * Insert-only write into tb_spk_pembayaran using the id carried by the model. It returns false
     * when SQLite reports failure with -1.
     */
    public boolean setPembayaran(m_pembayaran item) {
        ContentValues content = new ContentValues();

        content.put("spkp_id", item.spkp_id);
        content.put("spkp_tgl", item.spkp_tgl);
        content.put("spkp_spk", item.spkp_spk);
        content.put("spkp_ket", item.spkp_ket);
        content.put("spkp_jumlah", item.spkp_jumlah);

        if(db.insert("tb_spk_pembayaran",null,content) > 0)
            return true;

        return false;
    }

    /**
     * Upserts one vehicle type keyed on type_id, writing all four fields on both paths.
     */
    public boolean setType(m_master_type item) {
        ContentValues content = new ContentValues();

        content.put("type_id", item.type_id);
        content.put("type_nama", item.type_nama);
        content.put("type_status", item.type_status);
        content.put("type_hapus", item.type_hapus);

        // The id is matched as a string argument built by String.valueOf on the numeric field.
        Cursor query = db.query("tb_type",null,"type_id=?", new String[]{String.valueOf(item.type_id)},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_type", content, "type_id=?", new String[]{String.valueOf(item.type_id)}) > 0)
                return true;

        } else {

            if(db.insert("tb_type",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Upserts one variant keyed on variant_id. The field named variant_on is written to the column
     * variant_otr.
     */
    public boolean setVariant(m_master_variant item) {
        ContentValues content = new ContentValues();

        content.put("variant_id", item.variant_id);
        content.put("variant_type", item.variant_type);
        content.put("variant_nama", item.variant_nama);
        // This column is the one getVariant reads back into variant_on.
        content.put("variant_otr", item.variant_on);
        content.put("variant_status", item.variant_status);
        content.put("variant_hapus", item.variant_hapus);

        Cursor query = db.query("tb_variant",null,"variant_id=?", new String[]{String.valueOf(item.variant_id)},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_variant", content, "variant_id=?", new String[]{String.valueOf(item.variant_id)}) > 0)
                return true;

        } else {

            if(db.insert("tb_variant",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Upserts a colour keyed on warna_id, writing only id, name and status.
     */
    public boolean setWarna(m_master_warna item){
        ContentValues content = new ContentValues();

        content.put("warna_id", item.warna_id);
        content.put("warna_nama", item.warna_nama);
        // warna_type is not in the content, so an insert leaves it at the table default and an
        // update keeps its existing value. getWarna treats a NULL type as shared by every type.
        content.put("warna_status", item.warna_status);

        Cursor query = db.query("tb_warna",null,"warna_id=?", new String[]{String.valueOf(item.warna_id)},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_warna", content, "warna_id=?", new String[]{String.valueOf(item.warna_id)}) > 0)
                return true;

        } else {

            if(db.insert("tb_warna",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Writes one accessory by first deleting any row with the same id. The existence check that
     * follows then finds no row, and the insert branch runs. The net effect is a replace in which
     * columns absent from content return to their defaults.
     */
    public boolean setAksesoris(m_master_aksesoris item){
        // String.valueOf is applied to the id, so a null id deletes rows whose id is the text
        // "null".
        db.delete("tb_aksesoris", "aksesoris_id=?", new String[]{String.valueOf(item.aksesoris_id)});

        ContentValues content = new ContentValues();

        content.put("aksesoris_id", item.aksesoris_id);
        content.put("aksesoris_nama", item.aksesoris_nama);
        content.put("aksesoris_type", item.aksesoris_type);
        content.put("aksesoris_harga", item.aksesoris_harga);
        content.put("aksesoris_status", item.aksesoris_status);

        // After the delete above this count is 0 on the same connection, so the update branch is
        // not reached in practice.
        Cursor query = db.query("tb_aksesoris",null,"aksesoris_id=?", new String[]{String.valueOf(item.aksesoris_id)},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_aksesoris", content, "aksesoris_id=?", new String[]{String.valueOf(item.aksesoris_id)}) > 0)
                return true;

        } else {

            if(db.insert("tb_aksesoris",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Upserts a monthly stats row for one salesman, keyed on bulan, tahun and salesman, which the
     * map must contain. Every map entry is written as a text column.
     */
    public boolean setStats(HashMap<String, Object> item){
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        // The same three key values are rebuilt for the update below, so the check and the write
        // select the same row.
        Cursor query = db.query("tb_stats",null,"bulan=? AND tahun=? AND salesman=?", new String[]{String.valueOf(item.get("bulan")),String.valueOf(item.get("tahun")),String.valueOf(item.get("salesman"))},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_stats", content, "bulan=? AND tahun=? AND salesman=?", new String[]{String.valueOf(item.get("bulan")),String.valueOf(item.get("tahun")),String.valueOf(item.get("salesman"))}) > 0)
                return true;

        } else {

            if(db.insert("tb_stats",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Upserts a leasing row from a map keyed kontak_*. For example, kontak_id 7 is written as
     * leasing_id "7". A missing key makes get return null, and toString then throws
     * NullPointerException.
     */
    public boolean setLeasing(HashMap<String, Object> item){
        ContentValues content = new ContentValues();

        // The source map uses kontak_ names while the table uses leasing_ names, and the mapping
        // is fixed here.
        content.put("leasing_id", item.get("kontak_id").toString());
        content.put("leasing_nama", item.get("kontak_nama").toString());
        content.put("leasing_status", item.get("kontak_status").toString());
        content.put("leasing_hapus", item.get("kontak_hapus").toString());

        Cursor query = db.query("tb_leasing",null,"leasing_id=?", new String[]{item.get("kontak_id").toString()},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_leasing", content, "leasing_id=?", new String[]{item.get("kontak_id").toString()}) > 0)
                return true;

        } else {

            if(db.insert("tb_leasing",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Upserts a stock unit keyed on dh. The model's trk_mesin, trk_rangka and trk_tahun go to
     * no_machine, no_chassis and tahun.
     */
    public boolean setStok(m_stock item){
        ContentValues content = new ContentValues();

        content.put("dh", item.trk_dh);
        content.put("no_machine", item.trk_mesin);
        content.put("no_chassis", item.trk_rangka);
        content.put("tahun", item.trk_tahun);
        // The variant name is stored in the type column and the colour name in warna, and getStok
        // and getStokCount search those names.
        content.put("type", item.variant_nama);
        content.put("warna", item.warna_nama);

        // dh is matched as a string through String.valueOf on the model field.
        Cursor query = db.query("tb_stock",null,"dh=?", new String[]{String.valueOf(item.trk_dh)},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_stock", content, "dh=?", new String[]{String.valueOf(item.trk_dh)}) > 0)
                return true;

        } else {

            if(db.insert("tb_stock",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Each clear method below deletes every row of one table by passing a null where clause. None
     * of them runs inside a transaction with the others.
     */
    public void clearBank(){
        db.delete("tb_bank", null, null);
    }
    public void clearAksesoris(){
        db.delete("tb_aksesoris", null, null);
    }
    public void clearType(){
        db.delete("tb_type", null, null);
    }
    public void clearVariant(){
        db.delete("tb_variant", null, null);
    }
    public void clearLeasing(){
        db.delete("tb_leasing", null, null);
    }
    public void clearWarna(){
        db.delete("tb_warna", null, null);
    }
    /**
     * Stock is wiped entirely, so setStok afterwards only inserts.
     */
    public void clearStock(){db.delete("tb_stock", null, null);}
    /**
     * Removes locked and unlocked contacts alike, so getLastUpdateKontak returns "0" afterwards.
     */
    public void clearKontak(){ db.delete("tb_kontak", null, null);}

    /**
     * Insert-only. Map keys must be tb_notif columns, and values are stored as their toString()
     * text.
     */
    public boolean setNotif(HashMap<String, Object> item) {
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        if(db.insert("tb_notif",null,content) > 0)
            return true;

        return false;
    }

    /**
     * Upserts a discount-limit row keyed on auto_tahun and auto_bulan, the same pair that
     * getCurrentLimitDiskon and getLogLimitDiskon filter on.
     */
    public boolean setLimitDiskon(HashMap<String, Object> item){
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        // A map missing either key is matched against the text "null" through String.valueOf.
        Cursor query = db.query("tb_auto_diskon",null,"auto_tahun=? AND auto_bulan=?", new String[]{String.valueOf(item.get("auto_tahun")),String.valueOf(item.get("auto_bulan"))},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_auto_diskon", content, "auto_tahun=? AND auto_bulan=?", new String[]{String.valueOf(item.get("auto_tahun")),String.valueOf(item.get("auto_bulan"))}) > 0)
                return true;

        } else {

            if(db.insert("tb_auto_diskon",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Upserts an SPK row keyed on spk_id. Every map entry becomes a text column.
     */
    public boolean setSPK(HashMap<String, Object> item){
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        Cursor query = db.query("tb_spk",null,"spk_id=?", new String[]{String.valueOf(item.get("spk_id"))},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_spk", content, "spk_id=?", new String[]{String.valueOf(item.get("spk_id"))}) > 0)
                return true;

        } else {

            if(db.insert("tb_spk",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Upserts keyed on spk_diskon_spk, so each SPK has at most one discount row written through
     * this method.
     */
    public boolean setDiskon(HashMap<String, Object> item){
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        // The SPK id from the map serves as the key for both the check and the update.
        Cursor query = db.query("tb_spk_diskon",null,"spk_diskon_spk=?", new String[]{String.valueOf(item.get("spk_diskon_spk"))},null,null,null);

        if(query.getCount() > 0){

            if(db.update("tb_spk_diskon", content, "spk_diskon_spk=?", new String[]{String.valueOf(item.get("spk_diskon_spk"))}) > 0)
                return true;

        } else {

            if(db.insert("tb_spk_diskon",null,content) > 0)
                return true;
        }

        return false;
    }

    /**
     * Replaces the accessory rows of one SPK. data maps "0", "1", … to row maps, and the SPK id is
     * read from row "0". It returns true only when every insert succeeded, and an empty map
     * returns true without deleting anything.
     */
    public boolean setDiskonAksesorisDump(HashMap<String, Object> data){
        // The early return avoids reading the "0" entry, which would be absent.
        if(data.size() < 1)
            return true;

        // The delete uses LIKE, so % or _ inside the SPK id act as wildcards and can remove rows
        // of other SPKs.
        db.delete("tb_spk_aksesoris", "spk_aksesoris_spk LIKE ?", new String[]{String.valueOf(((HashMap<String, Object>) data.get("0")).get("spk_aksesoris_spk"))});

        int failed = 0;

        // Keys must run without gaps from "0" to size-1. For example, a map of size 2 needs "0"
        // and "1", and a missing key gives null, so entrySet throws.
        for (int i = 0; i < data.size(); i++){
            // The unchecked cast requires each value to be a HashMap of column to value.
            HashMap<String, Object> item = (HashMap<String, Object>) data.get(String.valueOf(i));
            ContentValues content = new ContentValues();

            for ( Map.Entry<String, Object> map : item.entrySet())  {
                content.put(map.getKey(), map.getValue().toString());
            }

            // Failed inserts are counted rather than stopping the loop, so the remaining rows are
            // still written.
            if (db.insert("tb_spk_aksesoris",null,content) < 1)
                failed++;
        }

        // Rows already inserted stay in place even when this returns false, because there is no
        // transaction.
        return failed == 0;
    }

    /**
     * Returns twelve monthly sales totals for a year, where index 0 is month 1. A month without
     * stats gives 0. For example, if only month 3 has rows with sales 4 and 6, the list is [0, 0,
     * 10, 0, …].
     */
    public ArrayList<Integer> getStatsGraph(int tahun){
        ArrayList<Integer> result = new ArrayList<>();
        String whereTeam = "";

        // An account whose level contains "spv" but not "kacab" sees only its own team. Any other
        // account gets no team clause. contains is a substring test on akun_level.
        if (!auth.getAkun().akun_level.contains("kacab") && auth.getAkun().akun_level.contains("spv"))
            whereTeam = " sales_team=" + auth.getAkun().akun_tim_id + "  AND ";

        // One query per month, so a year costs twelve round trips.
        for (int i = 1; i <= 12; i++) {
            // The inner JOIN to tb_sales drops stats rows whose salesman has no tb_sales row. The
            // team id is concatenated into the SQL, while month and year are bound.
            Cursor query = db.rawQuery("SELECT tb_stats.bulan, tb_stats.tahun, SUM(tb_stats.sales) as sales FROM tb_stats JOIN tb_sales ON sales_uid = salesman WHERE " + whereTeam + "bulan=? AND tahun=? GROUP BY tb_stats.bulan, tb_stats.tahun", new String[]{String.valueOf(i), String.valueOf(tahun)});

            if (query.getCount() > 0) {
                query.moveToFirst();
                // Column 2 is the SUM aliased sales. Columns 0 and 1 are month and year.
                result.add(AppConfig.NullNumber(query.getInt(2)));
            } else {
                result.add(0);
            }
            query.close();
        }

        return  result;
    }

    /**
     * Returns yearly totals of sales, outstanding and poin under the keys tahun, sales,
     * outstanding and poin, using the same team restriction as getStatsGraph. The map is empty
     * when the year has no rows.
     */
    public HashMap<String, Object> getStats(int tahun){
        String whereTeam = "";

        if (!auth.getAkun().akun_level.contains("kacab") && auth.getAkun().akun_level.contains("spv"))
            whereTeam = " sales_team=" + auth.getAkun().akun_tim_id + "  AND ";

        HashMap<String, Object> result = new HashMap<>();
        // Grouping by tahun alone with tahun bound yields at most one row.
        Cursor query = db.rawQuery("SELECT tb_stats.tahun, SUM(sales), SUM(outstanding), SUM(poin) FROM tb_stats JOIN tb_sales ON sales_uid = salesman WHERE " + whereTeam + "tahun=? GROUP BY  tahun", new String[]{String.valueOf(tahun)});

        if(query.getCount() > 0){
            query.moveToFirst();

            result.put("tahun", query.getInt(0));
            result.put("sales", query.getInt(1));
            result.put("outstanding", query.getInt(2));
            result.put("poin", query.getInt(3));
        }

        return  result;
    }

    /**
     * Counts today's SPK rows by comparing spk_tgl as text against the date from
     * AppConfig.getDate() plus "00:00:00" and "23:59:59". spk_tgl must therefore be stored in that
     * same date-time text format.
     */
    public Integer getTodaySales(){
        String whereTeam = "";

        if (!auth.getAkun().akun_level.contains("kacab") && auth.getAkun().akun_level.contains("spv"))
            whereTeam = " sales_team=" + auth.getAkun().akun_tim_id + "  AND ";

        // The inner JOIN drops SPKs whose spk_sales matches no tb_sales row, and the count is the
        // number of joined rows.
        Cursor query = db.rawQuery("SELECT spk_id FROM tb_spk JOIN tb_sales ON sales_uid = spk_sales WHERE " + whereTeam + "spk_tgl >= '" + AppConfig.getDate() + " 00:00:00' AND spk_tgl <= '" + AppConfig.getDate() + " 23:59:59'", null);

        int count = query.getCount();
        query.close();
        return  count;
    }

    /**
     * Monthly form of getStats. It adds a bulan key, shifts each column index by one, and returns
     * an empty map when nothing matches.
     */
    public HashMap<String, Object> getStats(int bulan, int tahun){
        String whereTeam = "";

        if (!auth.getAkun().akun_level.contains("kacab") && auth.getAkun().akun_level.contains("spv"))
            whereTeam = " sales_team=" + auth.getAkun().akun_tim_id + "  AND ";

        HashMap<String, Object> result = new HashMap<>();
        Cursor query = db.rawQuery("SELECT tb_stats.bulan, tb_stats.tahun, SUM(sales), SUM(outstanding), SUM(poin) FROM tb_stats JOIN tb_sales ON sales_uid = salesman WHERE " + whereTeam + "bulan=? AND tahun=? GROUP BY bulan, tahun", new String[]{String.valueOf(bulan), String.valueOf(tahun)});

        if(query.getCount() > 0){
            query.moveToFirst();

            result.put("bulan", query.getInt(0));
            result.put("tahun", query.getInt(1));
            result.put("sales", query.getInt(2));
            result.put("outstanding", query.getInt(3));
            result.put("poin", query.getInt(4));
        }

        return  result;
    }

    /**
     * Classifies every dated SPK into pipeline counters. Each row is counted in at most one of
     * CANCEL, APPROVAL, REQUEST, VALID, MATCHING, DO, GI or INVALID, taking the first branch that
     * matches. DOREADY is tested separately, so a row can be counted there as well.
     */
    public HashMap<String, Object> getSPKStatus(){
        HashMap<String, Object> result = new HashMap<>();

        Integer
                SPV = 0,
                SALES = 0,
                INVALID = 0,
                VALID = 0,
                MATCHING = 0,
                DOREADY = 0,
                DO = 0,
                GI = 0,
                CANCEL = 0;

        // bayar sums payments per SPK into jumlah. The joins to tb_spk_match, tb_spk_do, tb_spk_po
        // and tb_spk_gi are not aggregated, so an SPK with several rows in one of those tables is
        // counted once per joined row. The inner join to tb_spk_pelanggan skips SPKs without a
        // customer row.
        String querySQL = "SELECT * FROM tb_spk " +
                "LEFT JOIN tb_sales ON sales_uid like spk_sales " +
                "JOIN tb_spk_pelanggan ON spk_pel_spk = spk_id " +
                "LEFT JOIN tb_spk_stnk ON spk_stnk_spk = spk_id " +
                "LEFT JOIN (SELECT spk_bayar_spk, SUM(spk_bayar_jumlah) as jumlah FROM tb_spk_bayar GROUP BY spk_bayar_spk) bayar ON spk_bayar_spk = spk_id " +
                " LEFT JOIN tb_spk_match ON spk_match_spk = spk_id " +
                " LEFT JOIN tb_spk_do ON spk_do_spk = spk_id " +
                "LEFT JOIN tb_spk_po ON spk_po_spk = spk_id " +
                "LEFT JOIN tb_spk_gi ON spk_gi_spk = spk_id " +
                "WHERE spk_tgl IS NOT NULL";

        Cursor query = db.rawQuery(querySQL, null);

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {

                // Cancellation takes precedence, so a cancelled SPK is never counted in any later
                // branch of this chain.
                if(AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 1){

                    CANCEL++;

                } else if(auth.getAkun().akun_level.contains("spv") && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_spv"))) == 0 &&  AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 0 && AppConfig.NullNumber(query.getString(query.getColumnIndex("sales_team"))).longValue() == auth.getAkun().akun_tim_id.longValue()){

                    // Counted only for spv accounts, for SPKs of their own team that are not yet
                    // spv-approved (spk_spv 0). These go out under the key APPROVAL.
                    SPV++;

                } else if(AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 0 && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 0 && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_spv"))) == 1){

                    // An approved-by-spv SPK that is still at status 0 counts as REQUEST. A kacab
                    // account counts only those of its own team; every other account counts all of
                    // them.
                    if(auth.getAkun().akun_level.contains("kacab")){
                        if(AppConfig.NullNumber(query.getString(query.getColumnIndex("sales_team"))).longValue() == auth.getAkun().akun_tim_id.longValue())
                            SALES++;
                    } else
                        SALES++;



                }else if(AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 1 && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 0 && ((query.getString(query.getColumnIndex("spk_pel_kategori")).equalsIgnoreCase("0") && AppConfig.NullNumber(query.getString(query.getColumnIndex("jumlah"))) >= 3500000 && AppConfig.NullString(query.getString(query.getColumnIndex("spk_match_spk"))).equalsIgnoreCase("")) || (query.getString(query.getColumnIndex("spk_pel_kategori")).equalsIgnoreCase("1") && AppConfig.NullString(query.getString(query.getColumnIndex("spk_match_spk"))).equalsIgnoreCase("")))){
                    // Status 1 with no match row qualifies as VALID when the customer category is
                    // "1", or when it is "0" and payments total at least 3500000. For example,
                    // payments of 2000000 and 1500000 give 3500000 and reach this line, while
                    // 3400000 falls through to INVALID.
                    VALID++;
                }else if(AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 1 && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 0 && !AppConfig.NullString(query.getString(query.getColumnIndex("spk_match_spk"))).equalsIgnoreCase("") && AppConfig.NullString(query.getString(query.getColumnIndex("spk_do_spk"))).equalsIgnoreCase("")){
                    // Has a match row but no DO row.
                    MATCHING++;
                }else if(AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 1 && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 0 && !AppConfig.NullString(query.getString(query.getColumnIndex("spk_do_spk"))).equalsIgnoreCase("") && AppConfig.NullString(query.getString(query.getColumnIndex("spk_gi_spk"))).equalsIgnoreCase("")){
                    // Has a DO row but no GI row.
                    DO++;
                }else if(AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 1 && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 0 && !AppConfig.NullString(query.getString(query.getColumnIndex("spk_gi_spk"))).equalsIgnoreCase("")){
                    // Any status 1 SPK with a GI row ends here.
                    GI++;
                }else if(AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 1 && AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_cancel"))) == 0 && AppConfig.NullString(query.getString(query.getColumnIndex("spk_match_spk"))).equalsIgnoreCase("") && AppConfig.NullString(query.getString(query.getColumnIndex("spk_do_spk"))).equalsIgnoreCase("") && AppConfig.NullString(query.getString(query.getColumnIndex("spk_gi_spk"))).equalsIgnoreCase("")) {
                    // Reached by status 1 rows with no match, DO or GI row that failed the VALID
                    // payment test. Rows with other status values match no branch and are not
                    // counted in this chain.
                    INVALID++;
                }

                // DOREADY needs status 1 and a match row, plus either a leasing id with a PO whose
                // spk_po_dp equals the payment total, or a payment total equal to spk_harga.
                // Example: jumlah 5000000 with leasing, a PO and spk_po_dp 5000000 counts. Both
                // comparisons use intValue.
                if (AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 1 && !AppConfig.NullString(query.getString(query.getColumnIndex("spk_match_spk"))).equalsIgnoreCase("") && !AppConfig.NullString(query.getString(query.getColumnIndex("spk_leasing"))).equalsIgnoreCase("") && !AppConfig.NullString(query.getString(query.getColumnIndex("spk_po_spk"))).equalsIgnoreCase("") && AppConfig.NullNumber(query.getString(query.getColumnIndex("jumlah"))).intValue() == AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_po_dp"))).intValue() )
                    DOREADY++;

                else if (AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_status"))) == 1 && !AppConfig.NullString(query.getString(query.getColumnIndex("spk_match_spk"))).equalsIgnoreCase("") && AppConfig.NullNumber(query.getString(query.getColumnIndex("jumlah"))).intValue() == AppConfig.NullNumber(query.getString(query.getColumnIndex("spk_harga"))).intValue())
                    DOREADY++;

                query.moveToNext();
            }
        }
        query.close();

        // The internal counters SPV and SALES are published under the keys APPROVAL and REQUEST,
        // the same words getSPK accepts as type.
        result.put("APPROVAL", SPV);
        result.put("REQUEST", SALES);
        result.put("INVALID", INVALID);
        result.put("VALID", VALID);
        result.put("MATCHING", MATCHING);
        result.put("DOREADY", DOREADY);
        result.put("DO", DO);
        result.put("GI", GI);
        result.put("CANCEL", CANCEL);

        return result;
    }

    /**
     * Returns a badge string such as "( 4 )" for four matching SPKs, or "" when none match. spv is
     * tested before kacab, so an account holding both gets the spv filter. Any other account uses
     * WHERE 1, which counts every joined row.
     */
    public String getNewSales(){
        String WHERE = "1";

        // The team id is placed inside quotes in the SQL text, not bound.
        if (auth.getAkun().akun_level.contains("spv"))
            WHERE = " spk_spv='0' AND spk_cancel='0' AND sales_team='" + auth.getAkun().akun_tim_id + "'";
        else if(auth.getAkun().akun_level.contains("kacab"))
            WHERE = " (spk_spv='0' OR  spk_status='0') AND spk_cancel='0'";

        // The inner joins to the variant subquery and to tb_warna leave out SPKs whose vehicle or
        // colour has no master row, so those are not counted.
        String querySQL = "SELECT * FROM tb_spk LEFT JOIN tb_sales ON sales_uid like spk_sales " +
                "JOIN tb_spk_pelanggan ON spk_pel_spk = spk_id LEFT JOIN tb_spk_stnk ON spk_stnk_spk = spk_id " +
                "INNER JOIN (SELECT * FROM tb_variant LEFT JOIN tb_type ON variant_type = type_id) variant ON spk_kendaraan = variant_id " +
                "INNER JOIN tb_warna ON spk_warna = warna_id " +
                "LEFT JOIN (SELECT spk_bayar_spk, case when SUM(spk_bayar_jumlah) IS NULL THEN 0 ELSE SUM(spk_bayar_jumlah) END as jumlah FROM tb_spk_bayar GROUP BY spk_bayar_spk) bayar ON spk_bayar_spk = spk_id " +
                "LEFT JOIN tb_spk_match ON spk_match_spk = spk_id  LEFT JOIN tb_spk_do ON spk_do_spk = spk_id " +
                "LEFT JOIN tb_spk_po ON spk_po_spk = spk_id " +
                "LEFT JOIN tb_spk_gi ON spk_gi_spk = spk_id " +
                "LEFT JOIN tb_leasing ON spk_leasing = leasing_id " +
                "LEFT JOIN (SELECT spk_diskon_spk, spk_diskon_nama, spk_diskon_alamat, spk_diskon_telp, spk_diskon_hubungan, spk_diskon_bank, spk_diskon_rek, spk_diskon_an, spk_diskon_status, spk_diskon_spv, spk_diskon_komisi, spk_diskon_cashback, created_at as spk_diskon_tgl, spk_diskon_ket, total_aksesoris, spk_diskon_draft " +
                "FROM tb_spk_diskon " +
                "LEFT JOIN (SELECT spk_aksesoris_spk, SUM(spk_aksesoris_harga) as total_aksesoris FROM tb_spk_aksesoris GROUP BY spk_aksesoris_spk) aksesoris " +
                "ON spk_aksesoris_spk = spk_diskon_spk) diskon ON spk_diskon_spk = spk_id " +
                "WHERE " + WHERE + 
                " ORDER BY  spk_status ASC, tb_spk.spk_id DESC";

        Cursor query = db.rawQuery(querySQL, null);

        if(query.getCount() > 0){
            // Only the row count is used; no column is read.
            return "( " + query.getCount() + " )";
        }

        return "";
    }

    /**
     * Appends SPK rows for one pipeline list, chosen by type, optionally bounded by a date range
     * and filtered by search. It first deletes tb_spk rows with a NULL spk_id, so this read also
     * writes.
     */
    public ArrayList<HashMap<String,Object>> getSPK(ArrayList<HashMap<String, Object>> result, String search, String type, String dateFrom, String dateTo){
        // This runs on every call, before any filtering.
        db.execSQL("DELETE FROM tb_spk WHERE spk_id IS NULL");

        String WHERE = "";
        String tipe = AppConfig.NullString(type);
        String dari = AppConfig.NullString(dateFrom);
        String sampai = AppConfig.NullString(dateTo);

        // Each fragment ends in "AND " so the search clause can follow directly. For example,
        // VALID with no dates gives " spk_status='1' … AND " followed by "(spk_id LIKE ? …)".
        if(tipe.equalsIgnoreCase("CANCEL")){
            WHERE += " spk_cancel='1' AND ";
        } else if(tipe.equalsIgnoreCase("APPROVAL") && auth.getAkun().akun_level.contains("spv")){
            WHERE += " spk_spv='0' AND spk_cancel='0' AND sales_team = '" + auth.getAkun().akun_tim_id + "' AND ";
        } else if(tipe.equalsIgnoreCase("REQUEST") && auth.getAkun().akun_level.contains("kacab")){
            WHERE += "  spk_status='0' AND spk_cancel='0' AND (sales_team!='" + auth.getAkun().akun_tim_id + "' OR spk_spv='1') AND  ";
        } else if(tipe.equalsIgnoreCase("REQUEST")){
            WHERE += " spk_status='0' AND spk_cancel='0' AND spk_spv='1' AND ";
        } else if(tipe.equalsIgnoreCase("VALID")){
            WHERE += " spk_status='1' AND spk_cancel='0' AND spk_match_spk IS NULL AND (spk_pel_kategori='1' OR (spk_pel_kategori='0' AND jumlah >= 3500000))  AND ";
        } else if(tipe.equalsIgnoreCase("MATCHING")){
            WHERE += "spk_status='1' AND spk_cancel='0' AND spk_match_spk IS NOT NULL AND  spk_do_spk IS NULL AND spk_gi_spk IS  NULL AND ";
        } else if(tipe.equalsIgnoreCase("DO")){
            WHERE += "spk_status='1' AND spk_cancel='0' AND spk_do_spk IS NOT NULL AND spk_gi_spk IS  NULL AND ";
        } else if(tipe.equalsIgnoreCase("DOREADY")){
            WHERE += " spk_status='1' AND spk_cancel='0' AND spk_match_spk IS NOT NULL AND spk_leasing IS NOT NULL AND spk_po_spk IS NOT NULL AND jumlah == spk_po_dp AND spk_diskon_spk IS NOT NULL AND ";
        } else if(tipe.equalsIgnoreCase("GI")){
            WHERE += "spk_status='1' AND spk_cancel='0' AND spk_gi_spk IS NOT NULL AND ";
        } else if(tipe.equalsIgnoreCase("INVALID")){
            WHERE += " spk_status='1' AND spk_cancel='0' AND spk_match_spk IS NULL AND spk_do_spk IS NULL AND spk_gi_spk IS  NULL AND (spk_pel_kategori='0' AND (jumlah < 3500000 OR jumlah IS NULL)) AND ";
        }  else {
            // An empty or unrecognised type gets this default. So do APPROVAL for a non-spv
            // account, which falls through every later test, and REQUEST handled by the branch
            // without a team condition.
            WHERE += " spk_status='0' AND spk_cancel='0' AND ";
        }

        // Dates pass through AppConfig.getDate and are widened to the start or end of that day,
        // then compared as text against spk_tgl.
        if (!dari.equalsIgnoreCase(""))
            WHERE += " spk_tgl>='" + AppConfig.getDate(dari) +" 00:00:00' AND ";

        if (!sampai.equalsIgnoreCase(""))
            WHERE += " spk_tgl<='" + AppConfig.getDate(sampai) +" 23:59:59' AND ";

        // A null search becomes the pattern "%null%".
        String like = "%" + search + "%";
        // The same join set as getNewSales, so columns from payments, match, DO, PO, GI, leasing
        // and the discount subquery (with spk_diskon_tgl and total_aksesoris) appear in each map.
        String querySQL = "SELECT * FROM tb_spk LEFT JOIN tb_sales ON sales_uid like spk_sales " +
                "JOIN tb_spk_pelanggan ON spk_pel_spk = spk_id LEFT JOIN tb_spk_stnk ON spk_stnk_spk = spk_id " +
                "JOIN (SELECT * FROM tb_variant LEFT JOIN tb_type ON variant_type = type_id) variant ON spk_kendaraan = variant_id " +
                "JOIN tb_warna ON spk_warna = warna_id " +
                "LEFT JOIN (SELECT spk_bayar_spk, case when SUM(spk_bayar_jumlah) IS NULL THEN 0 ELSE SUM(spk_bayar_jumlah) END as jumlah FROM tb_spk_bayar GROUP BY spk_bayar_spk) bayar ON spk_bayar_spk = spk_id " +
                "LEFT JOIN tb_spk_match ON spk_match_spk = spk_id  LEFT JOIN tb_spk_do ON spk_do_spk = spk_id " +
                "LEFT JOIN tb_spk_po ON spk_po_spk = spk_id " +
                "LEFT JOIN tb_spk_gi ON spk_gi_spk = spk_id " +
                "LEFT JOIN tb_leasing ON spk_leasing = leasing_id " +
                "LEFT JOIN (SELECT spk_diskon_spk, spk_diskon_nama, spk_diskon_alamat, spk_diskon_telp, spk_diskon_hubungan, spk_diskon_bank, spk_diskon_rek, spk_diskon_an, spk_diskon_status, spk_diskon_spv, spk_diskon_komisi, spk_diskon_cashback, created_at as spk_diskon_tgl, spk_diskon_ket, total_aksesoris, spk_diskon_draft " +
                "FROM tb_spk_diskon " +
                "LEFT JOIN (SELECT spk_aksesoris_spk, SUM(spk_aksesoris_harga) as total_aksesoris FROM tb_spk_aksesoris GROUP BY spk_aksesoris_spk) aksesoris " +
                "ON spk_aksesoris_spk = spk_diskon_spk) diskon ON spk_diskon_spk = spk_id " +
                "WHERE " + WHERE +
                        " (spk_id LIKE ? OR spk_pel_nama LIKE ? OR " +
                        "spk_pel_kota LIKE ? OR spk_pel_provinsi LIKE ? " +
                        "OR (type_nama || ' ' || variant_nama) LIKE ? OR tb_warna.warna_nama LIKE ?) " +
                " ORDER BY  spk_status ASC, tb_spk.spk_id DESC";

        // Six copies of the pattern fill the six LIKE placeholders, whose order is fixed by the
        // query text.
        Cursor query = db.rawQuery(querySQL, new String[]{like, like, like, like, like, like});

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }
        query.close();

        return result;
    }

    /**
     * Lists the accessory lines stored for one SPK in tb_spk_aksesoris. spk_aksesoris_kode is
     * mapped to aksesoris_id, and aksesoris_type is left unset.
     */
    public ArrayList<m_master_aksesoris> getDiskonAksesorisDraft(String spk){
        ArrayList<m_master_aksesoris> result = new ArrayList<>();
        Cursor query = db.query("tb_spk_aksesoris",null,"spk_aksesoris_spk=?", new String[]{spk},null,null,null);

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_master_aksesoris item = new m_master_aksesoris();

                // spk_aksesoris_kode fills aksesoris_id, so the code rather than a row id
                // identifies each line.
                item.aksesoris_id = query.getString(query.getColumnIndex("spk_aksesoris_kode"));
                item.aksesoris_nama = query.getString(query.getColumnIndex("spk_aksesoris_nama"));
                item.aksesoris_harga = query.getLong(query.getColumnIndex("spk_aksesoris_harga"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Returns every payment row of one SPK as maps. There is no ORDER BY, so the order is whatever
     * SQLite returns.
     */
    public ArrayList<HashMap<String, Object>> getSPKBayar(String spk){
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        String querySQL = "SELECT * FROM tb_spk_bayar WHERE spk_bayar_spk =?";
        Cursor query = db.rawQuery(querySQL, new String[]{spk});

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Appends SPK rows for the sales list, excluding status 99 and 90 and deleted rows. It first
     * purges rows with a NULL spk_id, like getSPK.
     */
    public ArrayList<HashMap<String,Object>> getSales(ArrayList<HashMap<String, Object>> result, String search, String filter){
        // This delete runs on every call, before the filtered read.
        db.execSQL("DELETE FROM tb_spk WHERE spk_id IS NULL");

        // The default lists statuses 9, 1, 2 and 3 together.
        String statusQuery = " (spk_status='9' OR spk_status='1' OR spk_status='2' OR spk_status='3') AND ";

        // A non-empty filter replaces the default. For example, "2" gives " spk_status='2' AND ".
        // A null filter throws here because equalsIgnoreCase is called on it.
        if(!filter.equalsIgnoreCase(""))
            statusQuery = " spk_status='" + filter + "' AND ";

        String like = "%" + search + "%";
        // tb_type is inner-joined here, unlike the LEFT join in the other SPK readers, so variants
        // without a type drop out. spk_pel_nama and the other searched fields are taken from
        // tb_spk itself.
        String querySQL = "SELECT * FROM tb_spk " +
                "INNER JOIN (SELECT * FROM tb_variant INNER JOIN tb_type ON variant_type = type_id) variant ON spk_kendaraan = variant_id " +
                "INNER JOIN tb_warna ON spk_warna = warna_id " +
                "LEFT JOIN tb_leasing ON spk_leasing = leasing_id " +
                "WHERE spk_status != '99' AND spk_status != '90' AND spk_hapus='0' AND " + statusQuery +
                        " (spk_id LIKE ? OR spk_pel_nama LIKE ? OR " +
                        "spk_pel_kota LIKE ? OR spk_pel_provinsi LIKE ? " +
                        "OR (type_nama || ' ' || variant_nama) LIKE ? OR tb_warna.warna_nama LIKE ?) " +
                        " ORDER BY  spk_status ASC, tb_spk.spk_id DESC";

        Cursor query = db.rawQuery(querySQL, new String[]{like, like, like, like, like, like});

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Appends SPKs with discount data for the history list, optionally date-bounded and filtered
     * by search, newest discount first.
     */
    public ArrayList<HashMap<String,Object>> getHistoryDiskon(ArrayList<HashMap<String, Object>> result, String search, String dateFrom, String dateTo){
        String WHERE = "";
        String dari = AppConfig.NullString(dateFrom);
        String sampai = AppConfig.NullString(dateTo);

        // kacab is tested before spv, the reverse of getNewSales, so an account holding both uses
        // the kacab filter. Any other level gets no role clause.
        if (auth.getAkun().akun_level.contains("kacab"))
            WHERE = " spk_diskon_spv NOT LIKE '0' AND spk_diskon_status NOT LIKE '0' AND spk_cancel='0' AND ";
        else if (auth.getAkun().akun_level.contains("spv"))
            WHERE = " spk_diskon_spv NOT LIKE '0' AND spk_cancel='0' AND ";

        // Bounds compare against spk_diskon_tgl, which is tb_spk_diskon.created_at renamed inside
        // the diskon subquery.
        if (!dari.equalsIgnoreCase(""))
            WHERE += " spk_diskon_tgl>='" + AppConfig.getDate(dari) +" 00:00:00' AND ";

        if (!sampai.equalsIgnoreCase(""))
            WHERE += " spk_diskon_tgl<='" + AppConfig.getDate(sampai) +" 23:59:59' AND ";

        String like = "%" + search + "%";
        // The diskon join is LEFT, so without a role clause SPKs that have no discount row also
        // appear. The NOT LIKE '0' tests of the role clauses reject NULL values, so those rows
        // drop out for kacab and spv.
        String querySQL = "SELECT * FROM tb_spk " +
                "JOIN tb_spk_pelanggan ON spk_pel_spk = spk_id LEFT JOIN tb_spk_stnk ON spk_stnk_spk = spk_id " +
                "INNER JOIN (SELECT * FROM tb_variant LEFT JOIN tb_type ON variant_type = type_id) variant ON spk_kendaraan = variant_id " +
                "INNER JOIN tb_warna ON spk_warna = warna_id " +
                "LEFT JOIN (SELECT spk_bayar_spk, case when SUM(spk_bayar_jumlah) IS NULL THEN 0 ELSE SUM(spk_bayar_jumlah) END as jumlah FROM tb_spk_bayar GROUP BY spk_bayar_spk) bayar ON spk_bayar_spk = spk_id " +
                "LEFT JOIN tb_spk_match ON spk_match_spk = spk_id  LEFT JOIN tb_spk_do ON spk_do_spk = spk_id " +
                "LEFT JOIN tb_spk_po ON spk_po_spk = spk_id " +
                "LEFT JOIN tb_spk_gi ON spk_gi_spk = spk_id " +
                "LEFT JOIN tb_leasing ON spk_leasing = leasing_id " +
                "LEFT JOIN (SELECT spk_diskon_spk, spk_diskon_nama, spk_diskon_alamat, spk_diskon_telp, spk_diskon_hubungan, spk_diskon_bank, spk_diskon_rek, spk_diskon_an, spk_diskon_status, spk_diskon_spv, spk_diskon_komisi, spk_diskon_cashback, created_at as spk_diskon_tgl, spk_diskon_ket, total_aksesoris, spk_diskon_draft " +
                "FROM tb_spk_diskon " +
                "LEFT JOIN (SELECT spk_aksesoris_spk, SUM(spk_aksesoris_harga) as total_aksesoris FROM tb_spk_aksesoris GROUP BY spk_aksesoris_spk) aksesoris " +
                "ON spk_aksesoris_spk = spk_diskon_spk) diskon ON spk_diskon_spk = spk_id " +
                "WHERE " + WHERE +
                " (spk_id LIKE ? OR spk_pel_nama LIKE ? OR " +
                "spk_sales_nama LIKE ? OR spk_team_nama LIKE ?) " +
                " ORDER BY  spk_diskon_tgl DESC";

        Cursor query = db.rawQuery(querySQL, new String[]{like, like, like, like});

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();
                String[] columnNames = query.getColumnNames();

                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Returns the pending-discount badge as "( n )", or "" when there are none. An account with
     * both levels sees discounts pending at either stage; kacab alone sees those spv-approved but
     * not yet decided; spv alone sees those awaiting spv.
     */
    public String getNewDiskon(){
        String WHERE = "1";

        // Both-level accounts are checked first, so the OR clause covers both stages.
        if (auth.getAkun().akun_level.contains("kacab") && auth.getAkun().akun_level.contains("spv")) {
            WHERE = " (spk_diskon_spv='0' OR spk_diskon_status= '0') AND spk_cancel='0' ";
        }else if(auth.getAkun().akun_level.contains("kacab")){
            WHERE = " spk_diskon_spv='1' AND spk_diskon_status= '0' AND spk_cancel='0' ";
        }else if(auth.getAkun().akun_level.contains("spv")){
            WHERE = " spk_diskon_spv='0' AND spk_cancel='0' ";
        }

        // The diskon subquery is inner-joined here, so only SPKs with a discount row are counted.
        String querySQL = "SELECT * FROM tb_spk JOIN tb_spk_pelanggan ON spk_pel_spk = spk_id " +
                "LEFT JOIN tb_spk_stnk ON spk_stnk_spk = spk_id " +
                "INNER JOIN (SELECT * FROM tb_variant LEFT JOIN tb_type ON variant_type = type_id) variant ON spk_kendaraan = variant_id " +
                "INNER JOIN tb_warna ON spk_warna = warna_id " +
                "LEFT JOIN (SELECT spk_bayar_spk, case when SUM(spk_bayar_jumlah) IS NULL THEN 0 ELSE SUM(spk_bayar_jumlah) END as jumlah FROM tb_spk_bayar GROUP BY spk_bayar_spk) bayar ON spk_bayar_spk = spk_id " +
                "LEFT JOIN tb_spk_match ON spk_match_spk = spk_id  LEFT JOIN tb_spk_do ON spk_do_spk = spk_id " +
                "LEFT JOIN tb_spk_po ON spk_po_spk = spk_id " +
                "LEFT JOIN tb_spk_gi ON spk_gi_spk = spk_id " +
                "LEFT JOIN tb_leasing ON spk_leasing = leasing_id " +
                "JOIN (SELECT spk_diskon_spk, spk_diskon_nama, spk_diskon_alamat, spk_diskon_telp, spk_diskon_hubungan, spk_diskon_bank, spk_diskon_rek, spk_diskon_an, spk_diskon_status, spk_diskon_spv, spk_diskon_komisi, spk_diskon_cashback, created_at as spk_diskon_tgl, spk_diskon_ket, total_aksesoris, spk_diskon_draft " +
                "FROM tb_spk_diskon " +
                "LEFT JOIN (SELECT spk_aksesoris_spk, SUM(spk_aksesoris_harga) as total_aksesoris FROM tb_spk_aksesoris GROUP BY spk_aksesoris_spk) aksesoris " +
                "ON spk_aksesoris_spk = spk_diskon_spk) diskon ON spk_diskon_spk = spk_id  " +
                "WHERE " + WHERE + " ORDER BY  spk_diskon_tgl DESC";

        Cursor query = db.rawQuery(querySQL, null);

        if(query.getCount() > 0){

            // Only the number of rows is returned, in the same badge format as getNewSales.
            return "( " + query.getCount() + " )";
        }

        return "";
    }

    /**
     * Returns the rows behind getNewDiskon's count, with a search over spk_id, customer name,
     * spk_sales_nama and spk_team_nama. For other account levels the role clause is empty, so only
     * the search applies.
     */
    public ArrayList<HashMap<String,Object>> getRequestDiskon(ArrayList<HashMap<String, Object>> result, String search){
        String WHERE = "";

        // The level order and clauses match getNewDiskon, but each clause here ends in "AND " so
        // the search can follow.
        if (auth.getAkun().akun_level.contains("kacab") && auth.getAkun().akun_level.contains("spv")) {
            WHERE = " (spk_diskon_spv='0' OR spk_diskon_status= '0') AND spk_cancel='0' AND ";
        }else if(auth.getAkun().akun_level.contains("kacab")){
            WHERE = " spk_diskon_spv='1' AND spk_diskon_status= '0' AND spk_cancel='0' AND ";
        }else if(auth.getAkun().akun_level.contains("spv")){
            WHERE = " spk_diskon_spv='0' AND spk_cancel='0' AND ";
        }

        String like = "%" + search + "%";
        // The diskon subquery is inner-joined, as in getNewDiskon, so SPKs without a discount row
        // are excluded.
        String querySQL = "SELECT * FROM tb_spk JOIN tb_spk_pelanggan ON spk_pel_spk = spk_id " +
                "LEFT JOIN tb_spk_stnk ON spk_stnk_spk = spk_id " +
                "INNER JOIN (SELECT * FROM tb_variant LEFT JOIN tb_type ON variant_type = type_id) variant ON spk_kendaraan = variant_id " +
                "INNER JOIN tb_warna ON spk_warna = warna_id " +
                "LEFT JOIN (SELECT spk_bayar_spk, case when SUM(spk_bayar_jumlah) IS NULL THEN 0 ELSE SUM(spk_bayar_jumlah) END as jumlah FROM tb_spk_bayar GROUP BY spk_bayar_spk) bayar ON spk_bayar_spk = spk_id " +
                "LEFT JOIN tb_spk_match ON spk_match_spk = spk_id  LEFT JOIN tb_spk_do ON spk_do_spk = spk_id " +
                "LEFT JOIN tb_spk_po ON spk_po_spk = spk_id " +
                "LEFT JOIN tb_spk_gi ON spk_gi_spk = spk_id " +
                "LEFT JOIN tb_leasing ON spk_leasing = leasing_id " +
                "JOIN (SELECT spk_diskon_spk, spk_diskon_nama, spk_diskon_alamat, spk_diskon_telp, spk_diskon_hubungan, spk_diskon_bank, spk_diskon_rek, spk_diskon_an, spk_diskon_status, spk_diskon_spv, spk_diskon_komisi, spk_diskon_cashback, created_at as spk_diskon_tgl, spk_diskon_ket, total_aksesoris, spk_diskon_draft " +
                "FROM tb_spk_diskon " +
                "LEFT JOIN (SELECT spk_aksesoris_spk, SUM(spk_aksesoris_harga) as total_aksesoris FROM tb_spk_aksesoris GROUP BY spk_aksesoris_spk) aksesoris " +
                "ON spk_aksesoris_spk = spk_diskon_spk) diskon ON spk_diskon_spk = spk_id " +
                "WHERE " + WHERE +
                " (spk_id LIKE ? OR spk_pel_nama LIKE ? OR " +
                "spk_sales_nama LIKE ? OR spk_team_nama LIKE ?) " +
                " ORDER BY  spk_diskon_tgl DESC";

        Cursor query = db.rawQuery(querySQL, new String[]{like, like, like, like});

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();
                String[] columnNames = query.getColumnNames();

                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Lists accessory discount lines from tb_diskon_aksesoris for one SPK. This is a different
     * table from the one getDiskonAksesorisDraft reads. diskona_aksesoris is mapped to
     * aksesoris_id.
     */
    public ArrayList<m_master_aksesoris> getDiskonAksesoris(String spk){
        ArrayList<m_master_aksesoris> result = new ArrayList<>();
        Cursor query = db.query("tb_diskon_aksesoris",null,"diskona_spk=?", new String[]{spk},null,null,null);

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                m_master_aksesoris item = new m_master_aksesoris();

                item.aksesoris_id = query.getString(query.getColumnIndex("diskona_aksesoris"));
                item.aksesoris_nama = query.getString(query.getColumnIndex("diskona_nama"));
                item.aksesoris_harga = query.getLong(query.getColumnIndex("diskona_harga"));

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }

    /**
     * Insert-only. Each map entry becomes a text column, and duplicates pile up unless clearRank
     * runs first.
     */
    public boolean setRank(HashMap<String, Object> item) {
        ContentValues content = new ContentValues();

        for ( Map.Entry<String, Object> map : item.entrySet())  {
            content.put(map.getKey(), map.getValue().toString());
        }

        if(db.insert("tb_rank",null,content) > 0)
            return true;

        return false;
    }

    /**
     * Appends ranking rows where name, team or points contain search, ordered by rank_poin
     * descending.
     */
    public ArrayList<HashMap<String,Object>> getRank(ArrayList<HashMap<String,Object>> result, String search){
        String like = "%" + search + "%";
        // rank_poin is also matched with LIKE, so search "5" matches points such as 150.
        Cursor query = db.query("tb_rank",null,"rank_nama LIKE ? or rank_tim LIKE ? or rank_poin LIKE ?", new String[]{like, like, like},null, null,"rank_poin DESC");

        if(query.getCount() > 0){
            query.moveToFirst();

            while (!query.isAfterLast()) {
                HashMap<String, Object> item = new HashMap<>();

                String[] columnNames = query.getColumnNames();
                for (String columnName : columnNames) {
                    item.put(columnName, AppConfig.NullString(query.getString(query.getColumnIndex(columnName))));
                }

                result.add(item);

                query.moveToNext();
            }
        }

        return result;
    }
}

/*
 * Defines the app's local SQLite schema as DDL strings and runs them when Android's
 * SQLiteOpenHelper first creates the database file. The constructor passes a fixed file name and
 * schema version. The framework then calls onCreate once for a file that does not exist yet, or
 * onUpgrade when the stored version is lower than the one given here. A table exists on a fresh
 * install only if onCreate executes its string. No foreign keys are declared, so links between
 * tables rest only on matching column names and widths. SQLite does not enforce CHAR or VARCHAR
 * lengths either.
 */
package id.co.sollaro.salmon.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A device holding version
     * 1 gets onUpgrade(db, 1, 2) on its next open instead of onCreate, and raising this number is
     * the only way existing installs reach onUpgrade. The framework rejects values below 1 with an
     * IllegalArgumentException.
     */
    private static int version = 2;
    /**
     * Resolved inside the app's database directory. Changing it makes the helper open or create a
     * different file and leaves the old one in place.
     */
    private static String name = "salmonlocal.db";

    /**
     * There is no primary key or unique constraint, so several rows for the same bulan, tahun and
     * salesman can coexist; rows differ only by SQLite's hidden rowid.
     */
    private static String tb_stats = "CREATE TABLE " +
            "tb_stats(" +
            "bulan INTEGER, " +
            "tahun INTEGER, " +
            "sales INTEGER, " +
            "outstanding INTEGER, " +
            "poin INTEGER, " +
            "salesman VARCHAR(50)" +
            ")";

    /**
     * provinsi_id is two characters wide, the same width as kota_provinsi in tb_kota. That
     * matching value is the only link from a kota row to its parent.
     */
    private static String tb_provinsi = "CREATE TABLE " +
            "tb_provinsi(" +
            "provinsi_id CHAR(2) PRIMARY KEY, " +
            " provinsi_nama VARCHAR(50)" +
            ")";

    /**
     * The key widths grow 2, 4, 7, 10 down the chain tb_provinsi, tb_kota, tb_kecamatan,
     * tb_kelurahan. Each child's parent column has the width of the parent key, but no constraint
     * checks that the parent row exists.
     */
    private static String tb_kota = "CREATE TABLE " +
            "tb_kota(" +
            "kota_id CHAR(4) PRIMARY KEY, " +
            "kota_provinsi CHAR(2), " +
            " kota_nama VARCHAR(50)" +
            ")";

    /**
     * kecamatan_kota is CHAR(4) to hold a kota_id. Deleting a kota row leaves its kecamatan rows
     * behind.
     */
    private static String tb_kecamatan = "CREATE TABLE " +
            "tb_kecamatan(" +
            "kecamatan_id CHAR(7) PRIMARY KEY, " +
            "kecamatan_kota CHAR(4), " +
            " kecamatan_nama VARCHAR(50)" +
            ")";

    /**
     * kelurahan_kecamatan holds a seven-character kecamatan_id, the last link of the region chain.
     */
    private static String tb_kelurahan = "CREATE TABLE " +
            "tb_kelurahan(" +
            "kelurahan_id CHAR(10) PRIMARY KEY, " +
            "kelurahan_kecamatan CHAR(7), " +
            " kelurahan_nama VARCHAR(50)" +
            ")";

    /**
     * Keyed on the account column, so a second insert with the same bank_rek fails with a
     * constraint error unless the caller asks for a conflict strategy such as replace.
     */
    private static String tb_bank = "CREATE TABLE " +
            "tb_bank (" +
            "bank_rek VARCHAR(50) PRIMARY KEY, " +
            "bank_nama VARCHAR(50), " +
            "bank_an VARCHAR(50)" +
            ")";

    /**
     * news_id as INTEGER PRIMARY KEY becomes an alias of the rowid, so an insert without an id
     * gets the current largest id plus one. Inserts that omit any NOT NULL column fail with a
     * constraint error.
     */
    private static String tb_news = "create table tb_news(" +
            "news_id INTEGER PRIMARY KEY NOT NULL, " +
            "news_tgl DATETIME NOT NULL, " +
            "news_usr INTEGER NOT NULL, " +
            "news_nama VARCHAR(50) NOT NULL, " +
            "news_jabatan VARCHAR(50) NOT NULL, " +
            "news_ket TEXT default NULL, " +
            "news_img TEXT default NULL, " +
            "news_file VARCHAR(100) default NULL, " +
            "news_file_link TEXT default NULL" +
            ")";

    /**
     * Comments attach to a news row only through the news_id value. Without a key, the same
     * comment can be stored twice, and deleting a news row does not remove its comments.
     */
    private static String tb_news_komentar = "create table tb_news_komentar(" +
            "news_id INTEGER NOT NULL, " +
            "news_usr INTEGER NOT NULL, " +
            "news_komentar TEXT, " +
            "news_tgl DATETIME" +
            ")";

    /**
     * No key or unique constraint, so repeated inserts of the same rank_nama add duplicate rows
     * rather than updating one.
     */
    private static String tb_rank = "CREATE TABLE tb_rank(" +
            "rank_nama VARCHAR(50), " +
            "rank_tim VARCHAR(50), " +
            "rank_poin INTEGER" +
            ")";

    /**
     * spk_status has text affinity, so the default is stored as the text '0'. Because the column
     * has text affinity, comparing it with a bare 0 still matches.
     */
    private static String tb_spk_daftar = "CREATE TABLE tb_spk_daftar (" +
            "spk_id VARCHAR(10) PRIMARY KEY, " +
            "spk_status CHAR(1) DEFAULT '0'" +
            ")";

    /**
     * AUTOINCREMENT keeps ids from being reused after deletes by tracking the highest id in
     * sqlite_sequence. vw_kontak passes these rows through with their own lock value, which
     * defaults to '0'. current_timestamp fills created_at and updated_at with UTC text such as
     * '2020-01-31 08:15:00', but only on insert; no trigger refreshes updated_at on update.
     */
    private static String tb_kontak = "CREATE TABLE tb_kontak(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "ref VARCHAR(30), " +
            "kategori VARCHAR(30), " +
            "nama VARCHAR(50), " +
            "ket TEXT,  " +
            "telepon VARCHAR(15), " +
            "lock CHAR(1) DEFAULT '0'," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * team_id is the key that tb_sales.sales_team (also CHAR(10)) points at. The status flags
     * default to the text '0'.
     */
    private static String tb_team = "CREATE TABLE tb_team(" +
            "team_id CHAR(10) PRIMARY KEY, " +
            "team_nama VARCHAR(100), " +
            " team_kota VARCHAR(100), " +
            "team_spv VARCHAR(100), " +
            "team_status CHAR(1) DEFAULT '0', " +
            "team_hapus CHAR(1) DEFAULT '0', " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * Stock rows have no key, so the same chassis or engine number can appear more than once.
     * tahun is text of up to four characters, not an integer.
     */
    private static String tb_stock = "CREATE TABLE tb_stock (" +
            "dh varchar(10), " +
            "no_machine VARCHAR(30), " +
            "no_chassis VARCHAR(30), " +
            "tahun VARCHAR(4), " +
            "type VARCHAR(50), " +
            "warna VARCHAR(30)" +
            ")";

    /**
     * sales_uid is VARCHAR(30), the width reused by spk_sales, sales_pel_sales and sales_spk_sales
     * to refer to a salesman. sales_team holds a team_id.
     */
    private static String tb_sales = "CREATE TABLE tb_sales(" +
            "sales_uid VARCHAR(30) PRIMARY KEY, " +
            "sales_nama VARCHAR(100), " +
            " sales_team CHAR(10), " +
            "sales_grade VARCHAR(50), " +
            "sales_telp VARCHAR(20), " +
            "sales_email VARCHAR(50), " +
            "sales_status CHAR(1) DEFAULT '0', " +
            "sales_hapus CHAR(1) DEFAULT '0', " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * Link table without a key, so the same salesman and customer pair can be inserted twice.
     */
    private static String tb_sales_pelanggan = "CREATE TABLE tb_sales_pelanggan(" +
            "sales_pel_sales VARCHAR(30), " +
            "sales_pel_id VARCHAR(10), " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * sales_spk_id is VARCHAR(10) to hold a tb_spk spk_id. Like the customer link table, it allows
     * duplicate pairs.
     */
    private static String tb_sales_spk = "CREATE TABLE tb_sales_spk(" +
            "sales_spk_sales VARCHAR(30), " +
            "sales_spk_id VARCHAR(10), " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * tanggal is declared as date, which gives numeric affinity in SQLite. Text such as
     * '2020-01-31' is still kept as text, because it does not parse as a number.
     */
    private static String tb_prospect = "CREATE TABLE tb_prospect (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "kategori VARCHAR(20), " +
            "nama VARCHAR(50), " +
            "alamat TEXT, " +
            "telepon VARCHAR(15), " +
            "tanggal date" +
            ")";

    /**
     * type_id is a rowid alias; variant_type and aksesoris_type hold these ids.
     */
    private static String tb_type = "CREATE TABLE tb_type (" +
            "type_id INTEGER PRIMARY KEY, " +
            "type_nama VARCHAR(30), " +
            "type_status INTEGER(1), " +
            "type_hapus CHAR(1) DEFAULT '0'" +
            ")";

    /**
     * variant_otr is text, so ORDER BY on it compares characters: '900000' sorts after '1000000',
     * because '9' is greater than '1'.
     */
    private static String tb_variant = "CREATE TABLE tb_variant (" +
            "variant_id INTEGER PRIMARY KEY, " +
            "variant_type INTEGER, " +
            "variant_nama VARCHAR(50), " +
            "variant_otr VARCHAR(30), " +
            "variant_status INTEGER(1), " +
            "variant_hapus CHAR(1) DEFAULT '0'" +
            ")";

    private static String tb_warna = "CREATE TABLE tb_warna (" +
            "warna_id INTEGER PRIMARY KEY, " +
            "warna_nama VARCHAR(50), " +
            "warna_status INTEGER(1), " +
            "warna_hapus CHAR(1) DEFAULT '0'" +
            ")";

    /**
     * leasing_id is text, and vw_kontak places it in the same id column as the integer customer
     * and contact ids.
     */
    private static String tb_leasing = "CREATE TABLE tb_leasing (" +
            "leasing_id VARCHAR(20) PRIMARY KEY, " +
            "leasing_nama VARCHAR(50), " +
            "leasing_telp VARCHAR(20), " +
            "leasing_kota VARCHAR(50), " +
            "leasing_status INTEGER(1), " +
            "leasing_hapus CHAR(1) DEFAULT '0'" +
            ")";



    /**
     * Merges three sources into one contact list. Customers with a phone become kategori '1' and
     * use pel_ponsel, falling back to pel_telp when the mobile is NULL. pel_kategori has text
     * affinity, so '0' gives 'Personal' and anything else, NULL included, gives 'Company'. Leasing
     * rows with a phone become kategori '2', with the city in ket. tb_kontak rows pass through
     * unchanged. The first two branches report lock '1'. UNION drops only rows identical in every
     * column, and the same id can occur under different kategori values.
     */
    private static String vw_kontak = "CREATE VIEW vw_kontak AS SELECT pel_id as id, '1' as kategori, pel_nama as nama, case when pel_kategori = 0 THEN 'Personal' ELSE 'Company' END  as ket, case when pel_ponsel IS NULL THEN pel_telp ELSE pel_ponsel END as telepon, '1' as lock FROM tb_pelanggan WHERE pel_ponsel IS NOT NULL OR pel_telp IS NOT NULL UNION SELECT leasing_id as id, '2' as kategori, leasing_nama as nama, leasing_kota as ket, leasing_telp as telepon, '1' as lock FROM tb_leasing WHERE leasing_telp IS NOT NULL UNION SELECT id, kategori, nama, ket, telepon, lock FROM tb_kontak";

    /**
     * pel_id is a plain INTEGER, not a key, so the same customer id can be stored twice.
     * created_at and updated_at have no default here and stay NULL unless the insert supplies
     * them.
     */
    private static String tb_pelanggan = "CREATE TABLE tb_pelanggan (" +
            "pel_id INTEGER, " +
            "pel_kategori VARCHAR(30), " +
            "pel_nama VARCHAR(50), " +
            "pel_lahir VARCHAR(15), " +
            "pel_identitas VARCHAR(16), " +
            "pel_npwp VARCHAR(20)," +
            "pel_alamat TEXT, " +
            "pel_provinsi VARCHAR(50), " +
            "pel_kota VARCHAR(50), " +
            "pel_kecamatan VARCHAR(50), " +
            "pel_kelurahan VARCHAR(50), " +
            "pel_pos VARCHAR(6), " +
            "pel_email VARCHAR(30), " +
            "pel_telp VARCHAR(15), " +
            "pel_ponsel VARCHAR(15), " +
            "pel_fotoid text, " +
            "created_at timestamp, " +
            "updated_at timestamp" +
            ")";

    /**
     * The three NOT NULL columns describe one discount per tahun, bulan and variant, but nothing
     * makes that combination unique. BIGINT maps to SQLite's 64-bit INTEGER affinity, and
     * diskon_nominal becomes 0 when omitted.
     */
    private static String tb_diskon = "CREATE TABLE " +
            "tb_diskon(" +
            "diskon_tahun INTEGER NOT NULL, " +
            "diskon_bulan INTEGER NOT NULL, " +
            "diskon_variant INTEGER NOT NULL, " +
            "diskon_nominal BIGINT DEFAULT 0," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * Unlike tb_diskon, the year and month here are text. A month stored as '3' therefore does not
     * equal '03', and both differ from the integer month in tb_diskon unless converted.
     */
    private static String tb_auto_diskon = "CREATE TABLE " +
            "tb_auto_diskon (" +
            "auto_tahun VARCHAR(4), " +
            "auto_bulan VARCHAR(2), " +
            "auto_limit BIGINT default 0" +
            ")";


    /**
     * Central record for each spk_id. Most tb_spk_* tables below use that same id as their own
     * primary key, so each holds at most one row per spk. The exceptions are tb_spk_bayar, keyed
     * by its own id, and tb_spk_aksesoris, which has no key. Amounts default to 0 and
     * single-character flags default to the text '0'. IF NOT EXISTS lets this statement run
     * against a file that already has the table.
     */
    private static String tb_spk = "CREATE TABLE IF NOT EXISTS tb_spk (" +
            "spk_id varchar(10) primary key," +
            "spk_tgl datetime," +
            "spk_lat varchar(30)," +
            "spk_lng varchar(30)," +
            "spk_sales varchar(30)," +
            "spk_pajak char(1) default '0'," +
            "spk_fleet text default null," +
            "spk_pembayaran char(1) default NULL," +
            "spk_leasing varchar(15) default null," +
            "spk_kendaraan int(11)," +
            "spk_ket_harga char(1) default '0'," +
            "spk_warna int(11)," +
            "spk_tandajadi bigint default 0," +
            "spk_harga bigint default 0," +
            "spk_bbn bigint default 0," +
            "spk_automatch char(1) default '0'," +
            "spk_status char(1) default '0'," +
            "spk_spv char(1) default '0', " +
            "spk_cancel char(1) default '0', " +
            "spk_ket TEXT DEFAULT NULL, " +
            "spk_ttd text DEFAULT NULL, " +
            "spk_sales_nama VARCHAR(50), " +
            "spk_team_nama VARCHAR(50), " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * Keyed by the spk id, so it keeps one customer snapshot per spk. A second insert for the same
     * spk fails unless it replaces the first.
     */
    private static String tb_spk_pelanggan = "CREATE TABLE IF NOT EXISTS tb_spk_pelanggan(" +
            "spk_pel_spk varchar(10) primary key," +
            "spk_pel_id int(11), " +
            "spk_pel_sumber VARCHAR(30), " +
            "spk_pel_kategori char(1) default '0'," +
            "spk_pel_nama varchar(50)," +
            "spk_pel_identitas varchar(20), " +
            "spk_pel_nokk VARCHAR(25)," +
            "spk_pel_npwp varchar(20) default null," +
            "spk_pel_lahir date," +
            "spk_pel_alamat text, " +
            "spk_pel_provinsi varchar(50)," +
            "spk_pel_kota varchar(50)," +
            "spk_pel_kecamatan varchar(50)," +
            "spk_pel_kelurahan varchar(50)," +
            "spk_pel_pos varchar(10) default null," +
            "spk_pel_telp varchar(15) default null," +
            "spk_pel_ponsel varchar(15) default null," +
            "spk_pel_email varchar(50) default null," +
            "spk_pel_fotoid text default null," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp   default current_timestamp" +
            ")";

    /**
     * One row per spk, holding a second, parallel set of address columns whose names end in d
     * alongside the first set.
     */
    private static String tb_spk_stnk = "CREATE TABLE IF NOT EXISTS tb_spk_stnk(" +
            "spk_stnk_spk varchar(10) primary key," +
            "spk_stnk_nama varchar(50)," +
            "spk_stnk_identitas varchar(20)," +
            "spk_stnk_alamat text," +
            "spk_stnk_provinsi varchar(50)," +
            "spk_stnk_kota varchar(50)," +
            "spk_stnk_kecamatan varchar(50)," +
            "spk_stnk_kelurahan varchar(50)," +
            "spk_stnk_pos varchar(10)," +
            "spk_stnk_alamatd text," +
            "spk_stnk_provinsid varchar(50)," +
            "spk_stnk_kotad varchar(50)," +
            "spk_stnk_kecamatand varchar(50)," +
            "spk_stnk_kelurahand varchar(50)," +
            "spk_stnk_posd varchar(10)," +
            "spk_stnk_telp varchar(15) default null," +
            "spk_stnk_ponsel varchar(15) default null," +
            "spk_stnk_email varchar(50) default null," +
            "spk_stnk_fotoid text default null," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * Has its own key, so an spk can have many payment rows, found through spk_bayar_spk.
     * spk_bayar_hapus is 0 unless set, and spk_bayar_jumlah is 0 when omitted.
     */
    private static String tb_spk_bayar = "CREATE TABLE IF NOT EXISTS tb_spk_bayar(" +
            "spk_bayar_id varchar(20) primary key," +
            "spk_bayar_spk varchar(10)," +
            "spk_bayar_tgl date," +
            "spk_bayar_akun varchar(10)," +
            "spk_bayar_jumlah bigint default 0," +
            "spk_bayar_ket text default NULL," +
            "spk_bayar_usr varchar(10), " +
            "spk_bayar_hapus int(1) default 0, " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp default current_timestamp" +
            ")";

    /**
     * At most one match row per spk, keyed on spk_match_spk.
     */
    private static String tb_spk_match = "CREATE TABLE IF NOT EXISTS tb_spk_match(" +
            "spk_match_spk varchar(10) primary key," +
            "spk_match_dh varchar(10)," +
            "spk_match_tgl date, " +
            "spk_match_rangka VARCHAR(30), " +
            "spk_match_mesin VARCHAR(30), " +
            "spk_match_serial VARCHAR(30), " +
            "spk_match_warna VARCHAR(50), " +
            "spk_match_lokasi VARCHAR(50), " +
            "spk_match_exp date," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp   default current_timestamp" +
            ")";

    /**
     * One row per spk. Amounts other than the dp and droping amounts default to NULL rather than
     * 0, so sums over them skip rows that never set them.
     */
    private static String tb_spk_po = "CREATE TABLE IF NOT EXISTS tb_spk_po(" +
            "spk_po_spk varchar(10) primary key," +
            "spk_po_leasing int(11), " +
            "spk_po_tgl DATE DEFAULT NULL, " +
            "spk_po_asuransi int(11) default null," +
            "spk_po_jenis_asuransi int(11) default null," +
            "spk_po_dp bigint default 0," +
            "spk_po_droping bigint default 0," +
            "spk_po_waktu varchar(50) default null," +
            "spk_po_angsuran bigint default null," +
            "spk_po_cetak date default null," +
            "spk_po_tagihan date default null," +
            "spk_po_lunas date default null," +
            "spk_po_refund date default null," +
            "spk_po_jumlah_refund bigint default null," +
            "spk_po_dokumen char(1) default '0'," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp  default current_timestamp" +
            ")";

    /**
     * One row per spk, like the other spk_id-keyed tables.
     */
    private static String tb_spk_do = "CREATE TABLE IF NOT EXISTS tb_spk_do(" +
            "spk_do_spk varchar(10) primary key," +
            "spk_do_tgl date, " +
            "spk_do_faktur varchar(30) DEFAULT NULL, " +
            "spk_do_bast DATE DEFAULT NULL, " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp   default current_timestamp " +
            ")";

    private static String tb_spk_gi = "CREATE TABLE IF NOT EXISTS tb_spk_gi(" +
            "spk_gi_spk varchar(10) primary key," +
            "spk_gi_tgl date," +
            "spk_gi_foto text default null," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp   default current_timestamp " +
            ")";

    /**
     * Three integer flags default to 0, and the date and text fields default to NULL until filled.
     */
    private static String tb_spk_samsat = "CREATE TABLE IF NOT EXISTS tb_spk_samsat(" +
            "spk_samsat_spk varchar(10) primary key," +
            "spk_samsat_biro int(11)," +
            "spk_samsat_tglfaktur date default null," +
            "spk_samsat_ujitipe date default null," +
            "spk_samsat_tglstnk date default null," +
            "spk_samsat_tglbpkb date default null," +
            "spk_samsat_stck text default null," +
            "spk_samsat_nopol varchar(20) default null," +
            "spk_samsat_plat int(1) default 0," +
            "spk_samsat_notis int(1) default 0," +
            "spk_samsat_stnk int(1) default 0," +
            "spk_samsat_bpkb varchar(30) default null," +
            "spk_samsat_nama varchar(50) default null," +
            "spk_samsat_alamat text default null," +
            "spk_samsat_tgl datetime default null, " +
            "spk_samsat_namaterima VARCHAR(50), " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp   default current_timestamp " +
            ")";


    /**
     * spk_diskon_draft defaults to '1', while the other flags in this table default to '0'.
     */
    private static String tb_spk_diskon = "CREATE TABLE IF NOT EXISTS tb_spk_diskon(" +
            "spk_diskon_spk varchar(10) primary key," +
            "spk_diskon_cashback bigint default 0," +
            "spk_diskon_komisi bigint default 0," +
            "spk_diskon_ket text default null," +
            "spk_diskon_nama varchar(50) default null," +
            "spk_diskon_alamat text default null," +
            "spk_diskon_hubungan varchar(50) default null," +
            "spk_diskon_telp varchar(15) default null," +
            "spk_diskon_bank varchar(50) default null," +
            "spk_diskon_rek varchar(50) default null," +
            "spk_diskon_an varchar(50) default null," +
            "spk_diskon_status char(1) default '0'," +
            "spk_diskon_spv char(1) default '0', " +
            "spk_diskon_draft CHAR(1) DEFAULT '1', " +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp   default current_timestamp" +
            ")";

    /**
     * No key, so one spk can list many accessories, and the same code can be listed twice for it.
     */
    private static String tb_spk_aksesoris = "CREATE TABLE IF NOT EXISTS tb_spk_aksesoris(" +
            "spk_aksesoris_spk varchar(10)," +
            "spk_aksesoris_kode varchar(20)," +
            "spk_aksesoris_nama varchar(100)," +
            "spk_aksesoris_harga bigint default 0," +
            "created_at timestamp default current_timestamp," +
            "updated_at timestamp   default current_timestamp" +
            ")";

    /**
     * aksesoris_status defaults to the integer 1 and aksesoris_hapus to the text '0', so filters
     * must compare each with the matching kind of value.
     */
    private static String tb_aksesoris = "CREATE TABLE tb_aksesoris (" +
            "aksesoris_id VARCHAR(20) PRIMARY KEY, " +
            "aksesoris_type INTEGER, " +
            "aksesoris_nama VARCHAR(50), " +
            "aksesoris_harga BIGINT, " +
            "aksesoris_status INTEGER(1) DEFAULT 1, " +
            "aksesoris_hapus CHAR(1) DEFAULT '0'" +
            ")";

    /**
     * BYTE matches none of SQLite's type-name rules and gets numeric affinity, so notif_status
     * stores 0 as an integer.
     */
    private static String tb_notif = "CREATE TABLE tb_notif (" +
            "notif_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "notif_tgl DATETIME, " +
            "notif_judul VARCHAR(30), " +
            "notif_kategori VARCHAR(30), " +
            "notif_ref VARCHAR(15), " +
            "notif_ket TEXT, " +
            "notif_status BYTE DEFAULT 0" +
            ")";

    /**
     * activity_file and activity_status are numeric-affinity columns defaulting to 0.
     * activity_selesai stays NULL until it is set.
     */
    private static String tb_activity = "CREATE TABLE tb_activity (" +
            "activity_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "activity_tgl DATETIME, " +
            "activity_kategori VARCHAR(30), " +
            " activity_judul VARCHAR(50), " +
            " activity_subjudul VARCHAR(50), " +
            "activity_ket TEXT, " +
            "activity_ref VARCHAR(15) DEFAULT NULL, " +
            "activity_dari DATE DEFAULT NULL, " +
            "activity_sampai DATE DEFAULT NULL, " +
            "activity_author VARCHAR(50), " +
            "activity_file BYTE DEFAULT 0, " +
            "activity_selesai DATETIME DEFAULT NULL, " +
            "activity_status BYTE DEFAULT 0" +
            ")";

    /**
     * activityl_activity is NOT NULL and holds a tb_activity id, so each report row must name an
     * activity; many reports can share one.
     */
    private static String tb_activity_laporan = "CREATE TABLE tb_activity_laporan (" +
            "activityl_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "activityl_activity INTEGER NOT NULL, " +
            "activityl_tgl DATETIME, " +
            "activityl_ket TEXT, " +
            "activityl_file TEXT DEFAULT NULL" +
            ")";

    /**
     * key is the primary key, so each setting name holds exactly one value.
     */
    private static String tb_pengaturan = "CREATE TABLE "
            + "tb_pengaturan"
            + "(key VARCHAR(50) PRIMARY KEY, "
            + "value TEXT)";

    /**
     * Passing null uses the default cursor factory. The file is opened or created on the first
     * getWritableDatabase or getReadableDatabase call, not here.
     */
    public dbHelper(Context context) {
        super(context, name, null, version);
    }

    /**
     * The framework runs this inside a transaction, so if any statement throws, the whole schema
     * rolls back and the next open tries again. Most statements lack IF NOT EXISTS and would fail
     * against a file that already has those tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(tb_stats);
        db.execSQL(tb_provinsi);
        db.execSQL(tb_kota);
        db.execSQL(tb_kecamatan);
        db.execSQL(tb_kelurahan);
        db.execSQL(tb_bank);
        db.execSQL(tb_news);
        db.execSQL(tb_news_komentar);
        db.execSQL(tb_rank);
        db.execSQL(tb_kontak);
        db.execSQL(tb_team);
        db.execSQL(tb_sales);
        db.execSQL(tb_sales_pelanggan);
        db.execSQL(tb_sales_spk);
        db.execSQL(tb_prospect);
        db.execSQL(tb_pelanggan);
        db.execSQL(tb_spk_daftar);
        db.execSQL(tb_type);
        db.execSQL(tb_variant);
        db.execSQL(tb_warna);
        db.execSQL(tb_leasing);
        db.execSQL(tb_diskon);
        db.execSQL(tb_auto_diskon);
        // The spk group comes after the lookup tables it refers to by value; with no foreign keys,
        // this order only keeps related tables together.
        db.execSQL(tb_spk);
        db.execSQL(tb_spk_pelanggan);
        db.execSQL(tb_spk_stnk);
        db.execSQL(tb_spk_bayar);
        db.execSQL(tb_spk_match);
        db.execSQL(tb_spk_po);
        db.execSQL(tb_spk_do);
        db.execSQL(tb_spk_gi);
        db.execSQL(tb_spk_samsat);
        db.execSQL(tb_spk_diskon);
        db.execSQL(tb_spk_aksesoris);
        db.execSQL(tb_aksesoris);
        db.execSQL(tb_notif);
        db.execSQL(tb_activity);
        db.execSQL(tb_activity_laporan);
        db.execSQL(tb_stock);
        // Runs last, after tb_pelanggan, tb_leasing and tb_kontak, the three tables the view
        // selects from, have been created.
        db.execSQL(vw_kontak);
    }

    /**
     * Called when the stored version is lower than version. With an empty body, the framework
     * still records the new version, and the schema already on the device stays as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}

/*
 * Holds one SPK record as flat private text fields, grouped into invoice, fleet, STNK ownership,
 * vehicle, price and customer sections, each with a plain getter and setter. There is no explicit
 * constructor, so every field is null until its setter runs. Every getter except getStatus returns
 * the stored value unchanged. getStatus reformats the value and throws if status was never set.
 */
package id.co.sollaro.salmon.model;

public class m_spk {
    //Data Faktur
    private String no_spk;
    /**
     * id_pel and id_sales are identifiers stored as text; nothing here links them to nama_pel or
     * sales, so each field has to be set separately.
     */
    private String id_pel;
    private String id_sales;
    private String sales;
    private String tanggal;
    /**
     * status is stored as given and only getStatus changes its form, so comparisons should use the
     * raw value set here, not the bracketed output of the getter.
     */
    private String status;
    /**
     * v_spv, v_bm and v_diskon are plain text; this class enforces no fixed set of allowed values
     * for them.
     */
    private String v_spv;
    private String v_bm;
    private String v_diskon;
    private String f_pajak;
    //Data Fleet
    private String nama_fleet;
    //Data Kepemilikan STNK
    private String stnk;
    /**
     * The STNK fields are independent of the customer fields further down; setting one group never
     * copies into the other, so both groups must be filled even when they should hold the same
     * values.
     */
    private String nama_stnk;
    private String ktp_stnk;
    private String alamat_stnk;
    private String kodepos_stnk;
    private String alamat_d_stnk;
    private String telepon_stnk;
    private String ponsel_stnk;
    private String email_stnk;
    //Data Kendaraan
    private String type;
    /**
     * warna, warna1 and warna2 are three separate fields, and this class keeps no link between
     * them.
     */
    private String warna1;
    private String warna2;
    /**
     * no_dh, chasis, no_machine and no_indent are free text; this class does not check their
     * length or characters.
     */
    private String no_dh;
    private String chasis;
    private String no_machine;
    private String no_indent;
    private String warna;
    private String pembayaran;
    //Data Harga BBN Off
    private String ket_harga;
    /**
     * Price and bbn values are stored as text, so no sum or check ties harga_off, bbn and harga_on
     * together; callers must parse them before doing any arithmetic.
     */
    private String harga_off;
    private String bbn;
    private String harga_on;
    //Data Kepemilikan Pelanggan
    private String nama_pel;
    private String alamat_pel;
    private String telepon_pel;
    private String ponsel_pel;
    private String email_pel;
    /**
     * Postal codes are text in both the STNK group and the customer group, so leading zeros are
     * kept.
     */
    private String kodepos_pel;

    /**
     * No generation or uniqueness rule applies to no_spk here; the getter returns whatever the
     * setter received, unchanged.
     */
    public String getNo_spk() {
        return no_spk;
    }

    public void setNo_spk(String value) {
        this.no_spk = value;
    }

    public String getId_pel() {
        return id_pel;
    }

    public void setId_pel(String value) {
        this.id_pel = value;
    }

    public String getId_sales() {
        return id_sales;
    }

    public void setId_sales(String value) {
        this.id_sales = value;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String value) {
        this.sales = value;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String value) {
        this.tanggal = value;
    }

    public String getStatus() {
        // Upper-cases the stored status and wraps it in brackets, so "baru" gives "[BARU]".
        // toUpperCase uses the default locale, and a null status throws NullPointerException.
        return "[" + status.toUpperCase() + "]";
    }

    /**
     * Stores the value as given; getStatus applies its formatting only when reading, so the field
     * keeps its original case.
     */
    public void setStatus(String value) {
        this.status = value;
    }

    public String getV_spv() {
        return v_spv;
    }

    public void setV_spv(String value) {
        this.v_spv = value;
    }

    public String getV_bm() {
        return v_bm;
    }

    public void setV_bm(String value) {
        this.v_bm = value;
    }

    public String getV_diskon() {
        return v_diskon;
    }

    public void setV_diskon(String value) {
        this.v_diskon = value;
    }

    public String getF_pajak() {
        return f_pajak;
    }

    public void setF_pajak(String value) {
        this.f_pajak = value;
    }

    public String getNama_fleet() {
        return nama_fleet;
    }

    public void setNama_fleet(String value) {
        this.nama_fleet = value;
    }

    public String getStnk() {
        return stnk;
    }

    public void setStnk(String value) {
        this.stnk = value;
    }

    public String getNama_stnk() {
        return nama_stnk;
    }

    public void setNama_stnk(String value) {
        this.nama_stnk = value;
    }

    public String getKtp_stnk() {
        return ktp_stnk;
    }

    public void setKtp_stnk(String value) {
        this.ktp_stnk = value;
    }

    public String getAlamat_stnk() {
        return alamat_stnk;
    }

    public void setAlamat_stnk(String value) {
        this.alamat_stnk = value;
    }

    public String getKodepos_stnk() {
        return kodepos_stnk;
    }

    public void setKodepos_stnk(String value) {
        this.kodepos_stnk = value;
    }

    public String getAlamat_d_stnk() {
        return alamat_d_stnk;
    }

    public void setAlamat_d_stnk(String value) {
        this.alamat_d_stnk = value;
    }

    public String getTelepon_stnk() {
        return telepon_stnk;
    }

    public void setTelepon_stnk(String value) {
        this.telepon_stnk = value;
    }

    public String getPonsel_stnk() {
        return ponsel_stnk;
    }

    public void setPonsel_stnk(String value) {
        this.ponsel_stnk = value;
    }

    public String getEmail_stnk() {
        return email_stnk;
    }

    public void setEmail_stnk(String value) {
        this.email_stnk = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getWarna1() {
        return warna1;
    }

    public void setWarna1(String value) {
        this.warna1 = value;
    }

    public String getWarna2() {
        return warna2;
    }

    public void setWarna2(String value) {
        this.warna2 = value;
    }

    public String getNo_dh() {
        return no_dh;
    }

    public void setNo_dh(String value) {
        this.no_dh = value;
    }

    public String getChasis() {
        return chasis;
    }

    public void setChasis(String value) {
        this.chasis = value;
    }

    public String getNo_machine() {
        return no_machine;
    }

    public void setNo_machine(String value) {
        this.no_machine = value;
    }

    public String getNo_indent() {
        return no_indent;
    }

    public void setNo_indent(String value) {
        this.no_indent = value;
    }

    public String getWarna() {
        return warna;
    }

    public void setWarna(String value) {
        this.warna = value;
    }

    public String getPembayaran() {
        return pembayaran;
    }

    public void setPembayaran(String value) {
        this.pembayaran = value;
    }

    public String getKet_harga() {
        return ket_harga;
    }

    public void setKet_harga(String value) {
        this.ket_harga = value;
    }

    public String getHarga_off() {
        return harga_off;
    }

    public void setHarga_off(String value) {
        this.harga_off = value;
    }

    public String getBbn() {
        return bbn;
    }

    public void setBbn(String value) {
        this.bbn = value;
    }

    public String getHarga_on() {
        return harga_on;
    }

    public void setHarga_on(String value) {
        this.harga_on = value;
    }

    public String getNama_pel() {
        return nama_pel;
    }

    public void setNama_pel(String value) {
        this.nama_pel = value;
    }

    public String getAlamat_pel() {
        return alamat_pel;
    }

    public void setAlamat_pel(String value) {
        this.alamat_pel = value;
    }

    public String getTelepon_pel() {
        return telepon_pel;
    }

    public void setTelepon_pel(String value) {
        this.telepon_pel = value;
    }

    public String getPonsel_pel() {
        return ponsel_pel;
    }

    public void setPonsel_pel(String value) {
        this.ponsel_pel = value;
    }

    public String getEmail_pel() {
        return email_pel;
    }

    public void setEmail_pel(String value) {
        this.email_pel = value;
    }

    public String getKodepos_pel() {
        return kodepos_pel;
    }

    public void setKodepos_pel(String value) {
        this.kodepos_pel = value;
    }
}

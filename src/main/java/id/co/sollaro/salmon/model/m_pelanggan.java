/*
 * Holds one customer record as thirteen private text fields, each read and written only through
 * its own getter and setter pair. There is no explicit constructor, so every field starts null
 * until it is set, and no setter validates or trims its value.
 */
package id.co.sollaro.salmon.model;

public class m_pelanggan {

    private String Nama;
    private String Alamat;
    private String Telepon;
    private String Ponsel;
    /**
     * KodePos is text rather than a number, so a stored value keeps any leading zeros.
     */
    private String KodePos;
    private String Email;
    private String Kategori;
    /**
     * Lahir is kept as plain text, so its date format is up to the caller; nothing here parses or
     * checks it.
     */
    private String Lahir;
    private String KTP;
    private String NPWP;
    /**
     * ID is an ordinary settable field; nothing here generates it or stops two records from
     * sharing the same value.
     */
    private String ID;
    private String Provinsi;
    private String Kota;

    public String getNama() {
        return Nama;
    }

    public void setNama(String value) {
        this.Nama = value;
    }

    public String getAlamat() {
        return Alamat;
    }

    public void setAlamat(String value) {
        this.Alamat = value;
    }

    public String getTelepon() {
        return Telepon;
    }

    public void setTelepon(String value) {
        this.Telepon = value;
    }

    public String getPonsel() {
        return Ponsel;
    }

    public void setPonsel(String value) {
        this.Ponsel = value;
    }

    public String getKodePos() {
        return KodePos;
    }

    public void setKodePos(String value) {
        this.KodePos = value;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getKategori() {
        return Kategori;
    }

    public void setKategori(String value) {
        this.Kategori = value;
    }

    public String getLahir() {
        return Lahir;
    }

    public void setLahir(String value) {
        this.Lahir = value;
    }

    public String getKTP() {
        return KTP;
    }

    public void setKTP(String value) {
        this.KTP = value;
    }

    public String getNPWP() {
        return NPWP;
    }

    public void setNPWP(String value) {
        this.NPWP = value;
    }

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getProvinsi() {
        return Provinsi;
    }

    public void setProvinsi(String value) {
        this.Provinsi = value;
    }

    public String getKota() {
        return Kota;
    }

    public void setKota(String value) {
        this.Kota = value;
    }
}

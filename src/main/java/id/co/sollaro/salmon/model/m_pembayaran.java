/*
 * Holds one payment record in two independent forms: public spkp_ fields filled by the
 * five-argument constructor, and private Kode, Tanggal, Ket and Jumlah fields reached only through
 * accessors. The constructor does not fill the private fields, and the getters do not read the
 * public ones.
 */
package id.co.sollaro.salmon.model;

public class m_pembayaran {

    public String spkp_id;
    public String spkp_spk;
    public String spkp_tgl;
    public String spkp_ket;
    public Long spkp_jumlah;
    private String Kode;
    private String Tanggal;
    private String Ket;
    private String Jumlah;

    public m_pembayaran() {

    }

    public m_pembayaran(String spkp_id, String spkp_spk, String spkp_tgl, String spkp_ket, Long spkp_jumlah) {
        this.spkp_id = spkp_id;
        this.spkp_spk = spkp_spk;
        this.spkp_tgl = spkp_tgl;
        this.spkp_ket = spkp_ket;
        this.spkp_jumlah = spkp_jumlah;
    }

    public String getKode() {
        return Kode;
    }

    public void setKode(String value) {
        this.Kode = value;
    }

    public String getTanggal() {
        return Tanggal;
    }

    public void setTanggal(String value) {
        this.Tanggal = value;
    }

    public String getKet() {
        return Ket;
    }

    public void setKet(String value) {
        this.Ket = value;
    }

    /**
     * Parses the stored text on each call, so "250000" gives 250000L; a null or non-numeric value
     * makes Long.valueOf throw NumberFormatException.
     */
    public Long getJumlah() {
        return Long.valueOf(Jumlah);
    }

    public void setJumlah(String value) {
        this.Jumlah = value;
    }
}

/*
 * Holds one stock row as public fields; the six-argument constructor fills every field except
 * jumlah, which is text, unlike the Long trk_tahun, and stays null until assigned directly.
 */
package id.co.sollaro.salmon.model;

public class m_stock {

    public String trk_dh;
    public String variant_nama;
    public String warna_nama;
    public Long trk_tahun;
    public String trk_mesin;
    public String trk_rangka;
    public String jumlah;

    public m_stock() {

    }

    public m_stock(String trk_dh, String variant_nama, String warna_nama, Long trk_tahun, String trk_mesin, String trk_rangka) {
        this.trk_dh = trk_dh;
        this.variant_nama = variant_nama;
        this.warna_nama = warna_nama;
        this.trk_tahun = trk_tahun;
        this.trk_mesin = trk_mesin;
        this.trk_rangka = trk_rangka;
    }
}

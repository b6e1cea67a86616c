/*
 * Holds one contact as five public text fields; the no-argument constructor leaves them null, and
 * the full constructor copies each argument in parameter order.
 */
package id.co.sollaro.salmon.model;

public class m_kontak {

    public String kontak_id;
    public String kontak_nama;
    public String kontak_telp;
    public String kontak_kategori;
    public String kontak_ket;

    public m_kontak() {
    }

    public m_kontak(String kontak_id, String kontak_nama, String kontak_telp, String kontak_kategori, String kontak_ket) {
        this.kontak_id = kontak_id;
        this.kontak_nama = kontak_nama;
        this.kontak_telp = kontak_telp;
        this.kontak_kategori = kontak_kategori;
        this.kontak_ket = kontak_ket;
    }

}

/*
 * Maps one colour master record with numeric id, type and status fields and text name and
 * warna_hapus fields; Firebase ignores extra properties and uses the empty constructor.
 */
package id.co.sollaro.salmon.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class m_master_warna {

    public Long warna_id;
    public String warna_nama;
    public Long warna_type;
    public Long warna_status;
    public String warna_hapus;

    public m_master_warna() {

    }

    public m_master_warna(Long warna_id, String warna_nama, Long warna_type, Long warna_status, String warna_hapus) {
        this.warna_id = warna_id;
        this.warna_nama = warna_nama;
        this.warna_type = warna_type;
        this.warna_status = warna_status;
        this.warna_hapus = warna_hapus;
    }
}

/*
 * Maps one accessory master record for Firebase Realtime Database, which skips any property that
 * has no matching field here.
 */
package id.co.sollaro.salmon.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class m_master_aksesoris {

    public String aksesoris_id;
    public String aksesoris_nama;
    public Long aksesoris_harga;
    public Long aksesoris_type;
    public Long aksesoris_status;
    public String aksesoris_hapus;
    /**
     * Firebase needs this public no-argument constructor to create instances before it fills the
     * public fields; price, type and status are boxed Long, so values that are absent stay null
     * instead of zero.
     */
    public m_master_aksesoris() {

    }

    public m_master_aksesoris(String aksesoris_id, String aksesoris_nama, Long aksesoris_harga, Long aksesoris_type, Long aksesoris_status, String aksesoris_hapus) {
        this.aksesoris_id = aksesoris_id;
        this.aksesoris_nama = aksesoris_nama;
        this.aksesoris_harga = aksesoris_harga;
        this.aksesoris_type = aksesoris_type;
        this.aksesoris_status = aksesoris_status;
        this.aksesoris_hapus = aksesoris_hapus;
    }

}

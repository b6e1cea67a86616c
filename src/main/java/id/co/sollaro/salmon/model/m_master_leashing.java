/*
 * Maps one leasing master record for Firebase Realtime Database; unknown properties are ignored,
 * and the empty constructor lets the mapper create instances.
 */
package id.co.sollaro.salmon.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class m_master_leashing {

    public String leasing_id;
    public Long leasing_status;
    public String leasing_nama;

    public m_master_leashing() {

    }

    public m_master_leashing(String leasing_id, Long leasing_status, String leasing_nama) {
        this.leasing_id = leasing_id;
        this.leasing_status = leasing_status;
        this.leasing_nama = leasing_nama;
    }
}

/*
 * Maps one type master record with a numeric id and status and text name and type_hapus fields;
 * Firebase ignores extra properties and uses the empty constructor.
 */
package id.co.sollaro.salmon.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class m_master_type {
    public Long type_id;
    public String type_nama;
    public Long type_status;
    public String type_hapus;

    public m_master_type() {

    }

    public m_master_type(Long type_id, String type_nama, Long type_status, String type_hapus) {
        this.type_id = type_id;
        this.type_nama = type_nama;
        this.type_status = type_status;
        this.type_hapus = type_hapus;
    }
}

/*
 * Maps one variant master record with numeric id, type, variant_on and status fields plus text
 * name and variant_hapus fields. Firebase ignores extra properties and creates instances through
 * the empty constructor, while the six-argument constructor copies values in parameter order.
 */
package id.co.sollaro.salmon.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class m_master_variant {

    public Long variant_id;
    public String variant_nama;
    public Long variant_type;
    public Long variant_on;
    public Long variant_status;
    public String variant_hapus;

    public m_master_variant() {

    }

    public m_master_variant(Long variant_id, String variant_nama, Long variant_type, Long variant_on, Long variant_status, String variant_hapus) {
        this.variant_id = variant_id;
        this.variant_nama = variant_nama;
        this.variant_type = variant_type;
        this.variant_on = variant_on;
        this.variant_status = variant_status;
        this.variant_hapus = variant_hapus;
    }
}

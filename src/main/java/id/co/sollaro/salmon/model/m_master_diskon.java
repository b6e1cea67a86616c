/*
 * Maps one discount master record keyed by year, month and variant, with an amount; the boxed
 * Integer and Long fields let missing values stay null instead of zero.
 */
package id.co.sollaro.salmon.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class m_master_diskon {

    public Integer diskon_tahun;
    public Integer diskon_bulan;
    public Integer diskon_variant;
    public Long diskon_jumlah;

    public m_master_diskon() {

    }

    public m_master_diskon(Integer diskon_tahun, Integer diskon_bulan, Integer diskon_variant, Long diskon_jumlah) {
        this.diskon_tahun = diskon_tahun;
        this.diskon_bulan = diskon_bulan;
        this.diskon_variant = diskon_variant;
        this.diskon_jumlah = diskon_jumlah;
    }
}

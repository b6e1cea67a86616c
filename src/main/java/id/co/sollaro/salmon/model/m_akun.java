/*
 * Holds one account record as public fields and ignores unknown properties when Firebase Realtime
 * Database maps data onto it. The five-argument constructor fills the id, name, grade, team and
 * level fields, and leaves the token and client fields null.
 */
package id.co.sollaro.salmon.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class m_akun {

    public Long akun_tim_id;
    public String akun_nama;
    public String akun_grade;
    public String akun_tim;
    public String akun_level;
    public String akun_token;
    public String akun_clientid;
    public String akun_clientsecret;

    public m_akun() {

    }

    public m_akun(Long akun_tim_id, String akun_nama, String akun_grade, String akun_tim, String akun_level) {
        this.akun_tim_id = akun_tim_id;
        this.akun_nama = akun_nama;
        this.akun_grade = akun_grade;
        this.akun_tim = akun_tim;
        this.akun_level = akun_level;
    }
}

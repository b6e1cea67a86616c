/*
 * Carries one bank account as three public text fields, plus a separate list of key-value rows
 * that getDefaultData rebuilds with three fixed entries keyed BANK and KET.
 */
package id.co.sollaro.salmon.model;

import java.util.ArrayList;
import java.util.HashMap;

public class m_bank {

    public String bank_nama;
    public String bank_rek;
    public String bank_an;
    /**
     * Scratch map reused by getDefaultData; each row gets a fresh map, so rows already added are
     * not overwritten.
     */
    private HashMap<String, String> item;
    private ArrayList<HashMap<String, String>> data = new ArrayList<>();

    public m_bank() {
    }

    public m_bank(String bank_nama, String bank_rek, String bank_an) {
        this.bank_nama = bank_nama;
        this.bank_rek = bank_rek;
        this.bank_an = bank_an;
    }

    public ArrayList<HashMap<String, String>> getData() {

        return data;
    }

    /**
     * Clears and refills the same list object that getData returns, so any caller holding that
     * list sees it replaced; after setData, it is the caller's own list that gets cleared.
     */
    public ArrayList<HashMap<String, String>> getDefaultData() {
        data.clear();

        item = new HashMap<>();
        item.put("BANK", "PERMATA");
        item.put("KET", "1.311.005.835 - PT. Sample Company");
        data.add(item);

        item = new HashMap<>();
        item.put("BANK", "BCA");
        item.put("KET", "021.272727.8 - PT. Sample Company");
        data.add(item);

        item = new HashMap<>();
        item.put("BANK", "MANDIRI");
        item.put("KET", "1.130.006.924.884 - PT. Sample Company");
        data.add(item);

        return data;
    }

    public void setData(ArrayList<HashMap<String, String>> data) {
        this.data = data;
    }

}

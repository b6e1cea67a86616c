/*
 * Shows one discount request from a map of values and an account, and sends that account's approve
 * or reject decision. onCreateView inflates the layout, wires listeners that switch which panel is
 * visible, fills the labels from data, and loads the aksesoris list from the local Database. A
 * decision goes first to Connector.setDiskonValidasi with "1" or "9". Only when that call reports
 * completion is the same value written locally through db.setDiskon, and only when that write
 * returns true is a Firebase record written and the sheet dismissed. The back key and btnKembali
 * share one reset to the sales panel, and both are keyed on whether btnKembali is visible.
 */
package id.co.sollaro.salmon.diskon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.AksesorisAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.FillListView;
import id.co.sollaro.salmon.lib.PromptInfo;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_master_aksesoris;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Bottom sheet for one discount request. It shows a sales panel with aksesoris, referral and
 * validasi sub-panels, and lets a spv or kacab approve or reject the request. Every value in data
 * but the referral fields is read with toString(), so each of those keys must be present and
 * non-null.
 */
public class DetailDialogFragment extends BottomSheetDialogFragment {
    /**
     * Labels are filled once near the end of onCreateView. The R-prefixed ones show the referral
     * fields, which are read through AppConfig.NullString rather than toString().
     */
    private TextView lblID, lblTanggal, lblTanggalDiskon, lblSales, lblTim, lblKet, lblStatusDiskon, lblNama, lblAlamat, lblVariant, lblWarna, lblPembayaran, lblKetharga, lblDP, lblCashback, lblTAksesoris, lblTotal, lblKomisi, lblRNama, lblRAlamat, lblRTelepon, lblRHubungan, lblRBank, lblRRek, lblRAtasnama;
    private FillListView lvAksesoris;
    /**
     * layoutSales is the starting panel. btnAksesoris, btnReferral and btnValidasi each hide it
     * and show their own panel, and btnKembali or the back key returns to it. btnAksesoris and
     * btnReferral are layouts used as click targets.
     */
    private LinearLayout layoutValidasi, layoutSales, layoutAksesoris, layoutReferral, btnAksesoris, btnReferral;
    /**
     * This code only ever sets btnValidasi and btnEdit to VISIBLE, through the account check in
     * onCreateView, and never hides them.
     */
    private ImageView btnValidasi, btnEdit, btnClose, btnKembali;
    private Button btnTerima, btnTolak;
    private EditText txtTanggapan;

    private AksesorisAdapter adapter;
    /**
     * Keyed by column names such as spk_id and spk_diskon_spv. The approve and reject handlers
     * read it again long after onCreateView, so it must stay unchanged while the sheet is open.
     */
    HashMap<String, Object> data;
    m_akun akun;
    /**
     * Starts from the cashback on each onCreateView, then the optional aksesoris and komisi
     * amounts are added to it.
     */
    private int totalDiskon = 0;

    /**
     * Each use is bracketed by db.Open() and db.Close(), both in onCreateView and in the
     * completion callbacks.
     */
    private Database db;
    private Connector conn;

    /**
     * The platform calls this no-argument constructor when it recreates the fragment, for example
     * on restore. In that case data stays null.
     */
    public DetailDialogFragment() {
    }

    /**
     * onCreateView reads both data and akun, and only this constructor sets them. A fragment built
     * through the empty constructor has neither, so it closes instead of showing.
     */
    public DetailDialogFragment(HashMap<String, Object> data, m_akun akun) {
        this.data = data;
        this.akun = akun;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (data == null) { dismiss(); return null; }
        View v = inflater.inflate(R.layout.fragment_diskon_detail, container, false);
        // Gives the dialog window a rounded background. This runs after the view is inflated but
        // before any listener is wired.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_box);

        // Both objects are built once per view with the fragment's context, and every listener
        // below reuses them.
        this.db = new Database(getContext());
        this.conn = new Connector(getContext());

        layoutValidasi = v.findViewById(R.id.layoutValidasi);
        layoutSales = v.findViewById(R.id.layoutSales);
        layoutAksesoris = v.findViewById(R.id.layoutAksesoris);
        layoutReferral = v.findViewById(R.id.layoutReferral);

        btnAksesoris = v.findViewById(R.id.btnAksesoris);
        btnReferral = v.findViewById(R.id.btnReferral);
        btnValidasi = v.findViewById(R.id.btnValidasi);
        btnEdit = v.findViewById(R.id.btnEdit);
        btnClose = v.findViewById(R.id.btnClose);
        btnKembali = v.findViewById(R.id.btnKembali);

        btnTerima = v.findViewById(R.id.btnTerima);
        btnTolak = v.findViewById(R.id.btnTolak);
        txtTanggapan = v.findViewById(R.id.txtTanggapan);

        // The sheet is dismissed first, then Edit is started with the request's values. Each extra
        // is converted with toString(), so each of these keys must be present in data.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent i = new Intent(getContext(), Edit.class);
                i.putExtra("SPK", data.get("spk_id").toString());
                i.putExtra(  "CASHBACK", data.get("spk_diskon_cashback").toString());
                i.putExtra( "KOMISI", data.get("spk_diskon_komisi").toString());
                i.putExtra( "TOTALAKSESORIS", data.get("total_aksesoris").toString());
                i.putExtra( "TYPE", data.get("type_id").toString());
                i.putExtra( "UID", data.get("spk_sales").toString());
                i.putExtra( "SPV", data.get("spk_diskon_spv").toString());
                // The request code is 1.
                startActivityForResult(i, 1);
            }
        });

        // Opens the panel that holds txtTanggapan, btnTerima and btnTolak, and shows btnKembali so
        // the user can go back.
        btnValidasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutAksesoris.setVisibility(View.GONE);
                layoutReferral.setVisibility(View.GONE);
                layoutValidasi.setVisibility(View.VISIBLE);
            }
        });

        btnTerima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard opened for txtTanggapan before the confirmation dialog
                // appears. Approving does not read the response text.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtTanggapan.getWindowToken(), 0);

                // Only "Yes" starts the network call. "No" just closes the alert and leaves the
                // sheet as it was.
                new AlertDialog.Builder(getContext())
                        .setMessage("Are you sure will APPROVE this discount request?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The server is updated first, with the request key and "1". The
                                // local write runs only in OnCompleted, so the local row never
                                // records an approval that the server call did not report
                                // complete. The result argument is ignored.
                                conn.setDiskonValidasi(data.get("spk_diskon_spk").toString(), "1", new Connector.OnCompletedListener() {
                                    @Override
                                    public void OnCompleted(Object result) {
                                        HashMap<String, Object> hmData = new HashMap<>();
                                        // The local update carries the row key plus exactly one
                                        // decision column, chosen below.
                                        hmData.put("spk_diskon_spk", data.get("spk_diskon_spk").toString());

                                        // A supervisor's decision (an spv account while spk_diskon_spv
                                        // is still "0") goes into spk_diskon_spv. Otherwise the branch
                                        // head writes the overall spk_diskon_status. "1" means approved
                                        // here, and "9" means rejected in the reject handler.
                                        if (akun.akun_level.contains("spv") && data.get("spk_diskon_spv").toString().equalsIgnoreCase("0"))
                                            hmData.put("spk_diskon_spv", "1");
                                        else hmData.put("spk_diskon_status", "1");
                                        
                                        // Close runs after the if, so the database is closed
                                        // whether setDiskon returns true or false. On false,
                                        // nothing is dismissed or sent to Firebase.
                                        db.Open();
                                        if (db.setDiskon(hmData)) {
                                            // firebase
                                            HashMap<String, Object> dataNotif = new HashMap<>();
                                            // This repeats the test used for hmData. data is not
                                            // changed in this handler, so both tests pick the same
                                            // branch. For example, an spv account with
                                            // spk_diskon_spv "0" writes spk_diskon_spv "1" and
                                            // gets the ACC SPV notice. A kacab account writes
                                            // spk_diskon_status "1" and gets ACC KACAB.
                                            if (akun.akun_level.contains("spv") && data.get("spk_diskon_spv").toString().equalsIgnoreCase("0")) {
                                                Calendar calendar = Calendar.getInstance();
                                                // The timestamp is local time in 24-hour form, year
                                                // first, as text.
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                dataNotif.put("notif_judul", "ACC SPV");
                                                dataNotif.put("notif_ket", "Diskon " + data.get("spk_id").toString() + " telah diterima oleh Supervisor Anda.");
                                                dataNotif.put("notif_kategori", "DISKON");
                                                dataNotif.put("notif_tgl", simpleDateFormat.format(calendar.getTime()));
                                                dataNotif.put("notif_ref", data.get("spk_id").toString());

                                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                                // Writes the notice at notif/<spk_sales>/<spk_id>.
                                                // updateChildren only sets the listed keys and
                                                // leaves the node's other children in place.
                                                databaseReference.child("notif").child(data.get("spk_sales").toString()).child(data.get("spk_id").toString()).updateChildren(dataNotif);
                                            } else {
                                                // In the kacab branch the map is only filled here.
                                                // It is written to Firebase after the dismiss below.
                                                Calendar calendar = Calendar.getInstance();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                dataNotif.put("notif_judul", "ACC KACAB");
                                                dataNotif.put("notif_ket", "Diskon " + data.get("spk_id").toString() + " telah diterima oleh Kepala Cabang Anda.");
                                                dataNotif.put("notif_kategori", "DISKON");
                                                dataNotif.put("notif_tgl", simpleDateFormat.format(calendar.getTime()));
                                                dataNotif.put("notif_ref", data.get("spk_id").toString());
                                            }

                                            // The sheet closes as soon as the local write
                                            // succeeds, before the prompt and the Firebase write.
                                            dismiss();
                                            // A sheet that the user closed meanwhile has no context
                                            // to show a prompt in.
                                            if (getContext() != null) new PromptInfo(getContext(), "Your Discount Approval was successfully sent!").show();
                                            // Called only after setDiskon returned true, on both
                                            // the spv and the kacab branch.
                                            AppConfig.DiskonRequestApp.setData();

                                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                            // Runs on both branches with the map filled above,
                                            // under the same notif/<spk_sales>/<spk_id> path. It
                                            // still uses data after dismiss, because the field
                                            // outlives the view.
                                            databaseReference.child("notif").child(data.get("spk_sales").toString()).child(data.get("spk_id").toString()).updateChildren(dataNotif);
                                        }
                                        db.Close();
                                    }

                                    @Override
                                    public void OnFailed(int errorCode) {
                                        // On failure nothing is written locally or to Firebase,
                                        // and the sheet stays open so the user can try again.
                                        // errorCode is not used.
                                        if (getContext() != null) new PromptInfo(getContext(), "Your Discount Approval was not sent!\nPlease " +
                                                "check your internet and try again.").show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        btnTolak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtTanggapan.getWindowToken(), 0);

                // A rejection needs a reason. Trimming means a text of only spaces counts as empty
                // and leads to the toast below.
                final String TANGGAPAN = txtTanggapan.getText().toString().trim();
                if (TANGGAPAN.length() > 0) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("Are you sure will REJECT this discount request?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // This mirrors the approve flow, with "9" as the rejected
                                    // value sent to the server and stored locally.
                                    conn.setDiskonValidasi(data.get("spk_diskon_spk").toString(), "9", new Connector.OnCompletedListener() {
                                        @Override
                                        public void OnCompleted(Object result) {
                                            HashMap<String, Object> hmData = new HashMap<>();
                                            hmData.put("spk_diskon_spk", data.get("spk_diskon_spk").toString());

                                            // The column is chosen by the same spv test as in
                                            // approval. An spv account still at "0" writes
                                            // spk_diskon_spv "9", and any other account writes
                                            // spk_diskon_status "9".
                                            if (akun.akun_level.contains("spv") && data.get("spk_diskon_spv").toString().equalsIgnoreCase("0"))
                                                hmData.put("spk_diskon_spv", "9");
                                            else hmData.put("spk_diskon_status", "9");

                                            db.Open();
                                            if (db.setDiskon(hmData)) {
                                                // Instead of a notif entry, rejection records an
                                                // activity titled Revisi Diskon. It carries the
                                                // trimmed reason as activity_ket and the account's
                                                // name as author. No success prompt is shown on this
                                                // path.
                                                HashMap<String, Object> dataActivity = new HashMap<>();
                                                Calendar calendar = Calendar.getInstance();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                dataActivity.put("activity_judul", "Revisi Diskon");
                                                // The subtitle joins the request id and the customer
                                                // name with " - ", so spk_pel_nama must be present
                                                // in data.
                                                dataActivity.put("activity_subjudul", data.get("spk_id").toString() + " - " + data.get("spk_pel_nama").toString());
                                                dataActivity.put("activity_ket", TANGGAPAN);
                                                dataActivity.put("activity_kategori", "DISKON");
                                                dataActivity.put("activity_tgl", simpleDateFormat.format(calendar.getTime()));
                                                dataActivity.put("activity_ref", data.get("spk_id").toString());
                                                dataActivity.put("activity_author", akun.akun_nama);

                                                // As with approval, the sheet is dismissed before
                                                // the Firebase write. TANGGAPAN was captured before
                                                // the dialog, so it is still available.
                                                dismiss();
                                                AppConfig.DiskonRequestApp.setData();
                                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                                // Writes to activity/<spk_sales>/<spk_id>.
                                                // updateChildren merges these keys into whatever
                                                // that node already holds.
                                                databaseReference.child("activity").child(data.get("spk_sales").toString()).child(data.get("spk_id").toString()).updateChildren(dataActivity);
                                            }
                                            // Close runs whether or not setDiskon succeeded.
                                            db.Close();
                                        }

                                        @Override
                                        public void OnFailed(int errorCode) {
                                            // Shows the same text as the approve failure. Nothing
                                            // has been written, so the reason is still in
                                            // txtTanggapan for a retry.
                                            if (getContext() != null) new PromptInfo(getContext(), "Your Discount Approval was not sent!\nPlease " +
                                                    "check your internet and try again.").show();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // With no reason given, no dialog or network call happens. Focus moves to the
                    // response field instead.
                    Toast.makeText(getContext(), "Give your reason for refusing this discount request!", Toast.LENGTH_LONG).show();
                    txtTanggapan.requestFocus();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet from any panel without changing the request.
                dismiss();
            }
        });

        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every panel to the starting state, the same as the back key handler does.
                btnKembali.setVisibility(View.GONE);
                layoutAksesoris.setVisibility(View.GONE);
                layoutReferral.setVisibility(View.GONE);
                layoutValidasi.setVisibility(View.GONE);
                layoutSales.setVisibility(View.VISIBLE);
            }
        });

        btnAksesoris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only layoutSales is hidden here. The other panels are already GONE whenever
                // btnAksesoris can be tapped from the sales panel.
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutAksesoris.setVisibility(View.VISIBLE);
            }
        });

        btnReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutReferral.setVisibility(View.VISIBLE);
            }
        });

        lblID = v.findViewById(R.id.lblID);
        lblTanggal = v.findViewById(R.id.lblTanggal);
        lblTanggalDiskon = v.findViewById(R.id.lblTanggalDiskon);
        lblSales = v.findViewById(R.id.lblSales);
        lblTim = v.findViewById(R.id.lblTim);
        lblKet = v.findViewById(R.id.lblKet);
        lblStatusDiskon = v.findViewById(R.id.lblStatusDiskon);

        lblNama = v.findViewById(R.id.lblNama);
        lblAlamat = v.findViewById(R.id.lblAlamat);
        lblVariant = v.findViewById(R.id.lblVariant);
        lblWarna = v.findViewById(R.id.lblWarna);
        lblPembayaran = v.findViewById(R.id.lblPembayaran);
        lblKetharga = v.findViewById(R.id.lblKetharga);
        lblDP = v.findViewById(R.id.lblDP);
        lblCashback = v.findViewById(R.id.lblCashback);
        lblTAksesoris = v.findViewById(R.id.lblTAksesoris);
        lblTotal = v.findViewById(R.id.lblTotal);
        lblKomisi = v.findViewById(R.id.lblKomisi);
        lvAksesoris = v.findViewById(R.id.lvAksesoris);

        lblRNama = v.findViewById(R.id.lblRNama);
        lblRAlamat = v.findViewById(R.id.lblRAlamat);
        lblRTelepon = v.findViewById(R.id.lblRTelepon);
        lblRHubungan = v.findViewById(R.id.lblRHubungan);
        lblRBank = v.findViewById(R.id.lblRBank);
        lblRRek = v.findViewById(R.id.lblRRek);
        lblRAtasnama = v.findViewById(R.id.lblRAtasnama);

        db.Open();
        // Builds the list from the draft aksesoris stored under spk_id, while the database is
        // open. The item click listener is empty, so tapping an item does nothing.
        adapter = new AksesorisAdapter(getContext(), db.getDiskonAksesorisDraft(data.get("spk_id").toString()), false, new AksesorisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(m_master_aksesoris item, int position) {
            }
        });
        lvAksesoris.setAdapter(adapter);

        db.Close();

        // && binds tighter than ||, so this reads as (kacab and status "0") or (spv and
        // spk_diskon_spv "0"). For example, a kacab with status "0" sees the buttons, while an spv
        // whose spk_diskon_spv is already "1" does not. A level containing both words passes if
        // either half holds.
        if (akun.akun_level.contains("kacab") && data.get("spk_diskon_status").toString().equalsIgnoreCase("0")
        || akun.akun_level.contains("spv") && data.get("spk_diskon_spv").toString().equalsIgnoreCase("0")) {
            btnValidasi.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
        }

        lblID.setText(data.get("spk_id").toString().toUpperCase());
        // Both dates are uppercased before formatting. Their text comes straight from data.
        lblTanggal.setText(AppConfig.formatLongDateTime(data.get("spk_tgl").toString().toUpperCase()));
        lblTanggalDiskon.setText(AppConfig.formatLongDateTime(data.get("spk_diskon_tgl").toString().toUpperCase()));
        lblSales.setText(data.get("spk_sales_nama").toString().toUpperCase());
        lblTim.setText(data.get("spk_team_nama").toString().toUpperCase());
        lblKet.setText(data.get("spk_diskon_ket").toString());
        lblStatusDiskon.setText(data.get("status").toString());

        lblNama.setText(data.get("spk_pel_nama").toString().toUpperCase());
        // Joins street, city and province with ", ". All three keys must be present.
        lblAlamat.setText(data.get("spk_pel_alamat").toString().toUpperCase() + ", " + data.get("spk_pel_kota").toString().toUpperCase() + ", " + data.get("spk_pel_provinsi").toString().toUpperCase());
        lblVariant.setText(data.get("variant_nama").toString());
        lblWarna.setText(data.get("warna_nama").toString());

        // "1" means credit and adds the leasing name in parentheses, for example "CREDIT (NAME)".
        // Any other value, including "", shows CASH, and leasing_nama is only read in the credit
        // case.
        if (data.get("spk_pembayaran").toString().equalsIgnoreCase("1")) {
            lblPembayaran.setText("CREDIT (" + data.get("leasing_nama").toString().toUpperCase() + ")");
        } else {
            lblPembayaran.setText("CASH");
        }

        // "1" shows OFF THE ROAD, and any other value shows ON THE ROAD.
        if (data.get("spk_ket_harga").toString().equalsIgnoreCase("1")) {
            lblKetharga.setText("OFF THE ROAD");
        } else {
            lblKetharga.setText("ON THE ROAD");
        }

        // The amount text goes through NullNumber to get a number, then number() formats it for
        // display after "Rp ".
        lblDP.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("spk_tandajadi").toString())));

        // Total is cashback + aksesoris + komisi, held in an int. For example, 1,000,000 + 500,000
        // + 250,000 gives 1,750,000, shown as "Rp 1.750.000".
        totalDiskon = AppConfig.NullNumber(data.get("spk_diskon_cashback").toString());
        // An empty total_aksesoris shows "Rp 0" and adds nothing to the total. The key itself must
        // still be present for toString().
        if (!data.get("total_aksesoris").toString().equalsIgnoreCase("")) {
            lblTAksesoris.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("total_aksesoris").toString())));
            totalDiskon += AppConfig.NullNumber(data.get("total_aksesoris").toString());
        } else lblTAksesoris.setText("Rp 0");
        
        // The cashback label is set after the aksesoris block, but it does not change totalDiskon,
        // which already started from the cashback.
        lblCashback.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("spk_diskon_cashback").toString())));
        // An empty komisi shows "Rp 0" and is left out of the total. Otherwise it is shown and
        // added.
        if (data.get("spk_diskon_komisi").toString().equalsIgnoreCase("")) {
            lblKomisi.setText("Rp 0");
        } else {
            lblKomisi.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("spk_diskon_komisi").toString())));
            totalDiskon += AppConfig.NullNumber(data.get("spk_diskon_komisi").toString());
        }
        lblTotal.setText("Rp " + AppConfig.number(totalDiskon));

        // The referral values are passed as raw objects, without toString(), unlike every other
        // field of data read here.
        lblRNama.setText(AppConfig.NullString(data.get("spk_diskon_nama")));
        lblRAlamat.setText(AppConfig.NullString(data.get("spk_diskon_alamat")));
        lblRTelepon.setText(AppConfig.NullString(data.get("spk_diskon_telp")));
        lblRHubungan.setText(AppConfig.NullString(data.get("spk_diskon_hubungan")));
        lblRBank.setText(AppConfig.NullString(data.get("spk_diskon_bank")));
        lblRRek.setText(AppConfig.NullString(data.get("spk_diskon_rek")));
        lblRAtasnama.setText(AppConfig.NullString(data.get("spk_diskon_an")));

        // Back presses are routed through the panel state. ACTION_DOWN and canceled events return
        // false. A handled ACTION_UP returns true, so the dialog's own back handling does not also
        // run.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        // btnKembali is GONE only on the sales panel, so there back closes the
                        // sheet. From any other panel, back returns to the sales panel instead.
                        if (btnKembali.getVisibility() == View.GONE) {
                            dialog.cancel();
                        } else {
                            btnKembali.setVisibility(View.GONE);
                            layoutAksesoris.setVisibility(View.GONE);
                            layoutReferral.setVisibility(View.GONE);
                            layoutValidasi.setVisibility(View.GONE);
                            layoutSales.setVisibility(View.VISIBLE);
                        }

                        return true;
                    }

                }
                return false;
            }
        });

        // The view is returned with every panel but sales hidden, as set by the layout.
        return v;
    }
}

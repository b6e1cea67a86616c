/*
 * Shows one sales order, passed in as a map of column values, in a bottom sheet and lets a
 * supervisor approve or reject it. onCreateView loads the order's payment rows and accessory rows
 * from the local Database, fills every label from the map, and wires buttons that switch which
 * section layout is visible. btnKembali's visibility marks whether a section other than the sales
 * summary is open: the back key reads it, and onBackPressed steps back from referral to discount,
 * or from any other section to the summary. Approve and reject send status "1" or "9" through
 * Connector. After the server completes, the code updates the local record, closes the sheet,
 * refreshes AppConfig.SalesApp and writes a notification or activity entry to Firebase. Reject
 * needs a non-empty reason.
 */
package id.co.sollaro.salmon.sales;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.google.firebase.database.FirebaseDatabase;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.adapter.AksesorisAdapter;
import id.co.sollaro.salmon.adapter.BayarAdapter;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.FillListView;
import id.co.sollaro.salmon.lib.PromptInfo;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_master_aksesoris;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DetailDialogFragment extends BottomSheetDialogFragment {
    /**
     * Opened and closed around each use: once in onCreateView for the initial reads, and again in
     * the approve and reject callbacks around setSPK.
     */
    private Database db;
    private Connector conn;
    /**
     * Order fields keyed by column name, such as spk_id and spk_sales. They are read both while
     * building the view and later in the network callbacks, so the map must stay unchanged while
     * the sheet is open.
     */
    HashMap<String,Object> data;
    /**
     * akun_level decides whether the validation button appears, and akun_nama becomes the author
     * of a reject activity entry.
     */
    m_akun akun;
    /**
     * Section containers that the buttons below show and hide. layoutMatch is a block inside the
     * vehicle details and is hidden when the order has no spk_match_dh value.
     */
    private LinearLayout layoutValidasi, layoutSales, layoutCustomer, layoutSTNK, layoutKendaraan, layoutDiskon, layoutReferral, layoutPembayaran, layoutMatch;
    private LinearLayout btnCustomer, btnSTNK, btnKendaraan, btnDiskon, btnReferral, btnPembayaran;
    private ImageView btnValidasi;
    /**
     * btnKembali is visible exactly while a section other than the sales summary is open. The
     * back-key handler and onBackPressed treat this visibility as the current navigation level.
     */
    private ImageView btnClose, btnKembali;
    private Button btnTerima, btnTolak;
    /**
     * Holds the free-text reason for a rejection. Reject refuses to proceed while the trimmed text
     * is empty, and the text is stored as activity_ket.
     */
    private EditText txtTanggapan;
    private TextView lblID, lblTanggal, lblSales, lblTim, lblStatus, lblKet, lblKategori, lblNama, lblKTP,lblTelepon, lblAlamat, lblProvinsi, lblKota, lblKecamatan, lblKelurahan, lblKodepos, lblLahir, lblPonsel, lblEmail, lblNPWP, lblPajak, lblCorporate;
    private ImageView imgFotoCustomer;
    private TextView lblSTNKNama, lblSTNKKTP, lblSTNKAlamat, lblSTNKProvinsi, lblSTNKKota, lblSTNKKecamatan, lblSTNKKelurahan, lblSTNKKodepos, lblSTNKTelepon, lblSTNKEmail, lblSTNKPonsel;
    /**
     * Second set of STNK address labels, filled from the keys that end in "d", such as
     * spk_stnk_alamatd.
     */
    private TextView lblSTNKAlamatD, lblSTNKProvinsiD, lblSTNKKotaD, lblSTNKKecamatanD, lblSTNKKelurahanD, lblSTNKKodeposD;
    private ImageView imgFotoSTNK;
    private TextView lblVariant, lblWarna, lblDH, lblMesin, lblRangka, lblMWarna, lblSerial, lblPembayaran;
    private TextView lblKetharga, lblDP, lblHarga, lblTotalBayar, lblKurangBayar;
    private TextView lblTanggalDiskon, lblStatusDiskon, lblCashback, lblTAksesoris, lblTotal, lblKetAksesoris, lblKomisiD, lblKomisi;
    private TextView lblRNama, lblRAlamat, lblRTelepon, lblRHubungan, lblRBank, lblRRek, lblRAtasnama;
    private AksesorisAdapter adapter;
    private FillListView lvAksesoris, lvBayar;
    ArrayList<m_master_aksesoris> aksesoris;
    ArrayList<HashMap<String, Object>> bayar;
    /**
     * Its getTotal() sums the payment rows and feeds both the paid total and the outstanding
     * balance labels.
     */
    private BayarAdapter bayarAdapter;
    /**
     * Sum of cashback, accessory total and commission, as an int. For example, cashback 1,000,000
     * plus accessories 500,000 plus commission 250,000 gives 1,750,000.
     */
    private int totalDiskon = 0;
    public DetailDialogFragment() {
        // Required empty public constructor
    }

    /**
     * This is the only constructor that sets data and akun, and onCreateView reads both (a sheet
     * that the system recreates through the empty constructor closes instead). Every key
     * read with toString() must be present and non-null, or building the view throws
     * NullPointerException. Only spk_match_dh and the keys passed through NullString or NullNumber
     * are read without toString().
     */
    public DetailDialogFragment(HashMap<String, Object> data, m_akun akun) {
        this.data = data;
        this.akun = akun;
    }

    /**
     * Builds the whole sheet in one pass: it loads local rows, looks up views, attaches listeners
     * and then fills the labels. bayarAdapter must exist before the payment totals are computed
     * near the end, because those labels call its getTotal().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no order map there is nothing to show, so the sheet closes and no view is inflated.
        if (data == null) { dismiss(); return null; }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sales_detail, container, false);

        // Replaces the dialog window's default background with the rounded_box drawable.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_box);

        db = new Database(getContext());
        conn = new Connector(getContext());

        // The two lists are read once here and the database is closed again. They are not reloaded
        // after an approval or rejection, because the sheet closes at that point.
        db.Open();
        // Uses the same spk_id to load both lists. aksesoris goes to AksesorisAdapter and bayar to
        // BayarAdapter.
        aksesoris = db.getDiskonAksesorisDraft(data.get("spk_id").toString());
        bayar = db.getSPKBayar(data.get("spk_id").toString());
        db.Close();

        // All of these lookups must come before the setOnClickListener calls below, which
        // dereference the button fields directly.
        layoutValidasi = (LinearLayout)view.findViewById(R.id.layoutValidasi);
        layoutSales = (LinearLayout)view.findViewById(R.id.layoutSales);
        layoutCustomer = (LinearLayout)view.findViewById(R.id.layoutCustomer);
        layoutSTNK = (LinearLayout)view.findViewById(R.id.layoutSTNK);
        layoutKendaraan = (LinearLayout)view.findViewById(R.id.layoutKendaraan);
        layoutDiskon = (LinearLayout)view.findViewById(R.id.layoutDiskon);
        layoutReferral = (LinearLayout)view.findViewById(R.id.layoutReferral);
        layoutPembayaran = (LinearLayout)view.findViewById(R.id.layoutPembayaran);
        layoutMatch = (LinearLayout) view.findViewById(R.id.layoutMatch);
        btnCustomer = (LinearLayout) view.findViewById(R.id.btnCustomer);
        btnSTNK = (LinearLayout) view.findViewById(R.id.btnSTNK);
        btnKendaraan = (LinearLayout) view.findViewById(R.id.btnKendaraan);
        btnDiskon = (LinearLayout) view.findViewById(R.id.btnDiskon);
        btnReferral = (LinearLayout) view.findViewById(R.id.btnReferral);
        btnPembayaran = (LinearLayout) view.findViewById(R.id.btnPembayaran);
        btnValidasi = (ImageView) view.findViewById(R.id.btnValidasi);
        btnClose = (ImageView)view.findViewById(R.id.btnClose);
        btnKembali = (ImageView)view.findViewById(R.id.btnKembali);
        btnTerima = (Button) view.findViewById(R.id.btnTerima);
        btnTolak = (Button) view.findViewById(R.id.btnTolak);
        txtTanggapan = (EditText) view.findViewById(R.id.txtTanggapan);


        // Opens the approve/reject panel and the back button, hiding the sections it names.
        // layoutReferral is not among them.
        btnValidasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutCustomer.setVisibility(View.GONE);
                layoutSTNK.setVisibility(View.GONE);
                layoutKendaraan.setVisibility(View.GONE);
                layoutDiskon.setVisibility(View.GONE);
                layoutPembayaran.setVisibility(View.GONE);
                layoutValidasi.setVisibility(View.VISIBLE);
            }
        });

        lvBayar = (FillListView)view.findViewById(R.id.lvBayar);
        bayarAdapter = new BayarAdapter(getContext(), bayar);
        lvBayar.setAdapter(bayarAdapter);

        // Approve flow: hide the keyboard, ask for confirmation, then send status "1". No reason
        // text is required here.
        btnTerima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard opened for txtTanggapan so that the confirmation dialog is
                // not partly covered.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtTanggapan.getWindowToken(), 0);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                        .setMessage("Are you sure will APPROVE this sales request?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The server result object is ignored. The local record is changed
                                // only after the Connector reports completion, so a failed send
                                // leaves the local data as it was.
                                conn.setSPKValidasi(data.get("spk_id").toString(), "1", new Connector.OnCompletedListener() {
                                    @Override
                                    public void OnCompleted(Object result) {
                                        // Only spk_id and the new spk_spv value are handed to
                                        // db.setSPK.
                                        HashMap<String,Object> hdr = new HashMap<>();
                                        hdr.put("spk_id", data.get("spk_id").toString());
                                        hdr.put("spk_spv", "1");

                                        // The database was closed after the initial reads, so it
                                        // is reopened here. The Close at the end of this callback
                                        // runs whether or not setSPK succeeds.
                                        db.Open();
                                        // The notification, dismiss, prompt, refresh and Firebase
                                        // write all happen only when setSPK returns true. On false
                                        // the sheet stays open and shows no message.
                                        if (db.setSPK(hdr)) {
                                            HashMap<String, Object> notif = new HashMap<>();
                                            Calendar cal = Calendar.getInstance();
                                            // Local time in yyyy-MM-dd HH:mm:ss, the same format
                                            // the reject path uses for activity_tgl.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                            notif.put("notif_judul", "ACC SPV");
                                            notif.put("notif_ket", "SPK " + data.get("spk_id").toString() + " telah diterima oleh Supervisor Anda.");
                                            notif.put("notif_kategori", "SPK");
                                            notif.put("notif_tgl", sdf.format(cal.getTime()));
                                            notif.put("notif_ref", data.get("spk_id").toString());

                                            dismiss();
                                            // A sheet that the user closed meanwhile has no context
                                            // to show a prompt in.
                                            if (getContext() != null) {
                                                PromptInfo prompt = new PromptInfo(getContext(), "Your Sales Approval was successfully sent!");
                                                prompt.show();
                                            }
                                            // Runs even when the prompt was skipped because the
                                            // sheet no longer has a context.
                                            AppConfig.SalesApp.setData();
                                            // Writes under notif/<spk_sales>/<spk_id>, so
                                            // spk_sales must be non-null. updateChildren merges
                                            // these keys into that node, and approving the same
                                            // order again overwrites them. No completion listener
                                            // is attached, so a failed write goes unreported.
                                            FirebaseDatabase.getInstance().getReference().child("notif").child(data.get("spk_sales").toString()).child(data.get("spk_id").toString()).updateChildren(notif);
                                        }
                                        db.Close();
                                    }

                                    @Override
                                    public void OnFailed(int statusCode) {
                                        if (getContext() != null) {
                                            PromptInfo prompt = new PromptInfo(getContext(), "Your Sales Approval was not sent!\nPlease check your internet and try again.");
                                            prompt.show();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining only closes the confirmation dialog. The sheet and the
                                // typed reason stay as they were.
                                dialogInterface.dismiss();
                            }
                        });
                builder.show();
            }
        });

        // Reject flow: requires a reason, asks for confirmation, then sends status "9" and records
        // the reason as an activity entry.
        btnTolak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtTanggapan.getWindowToken(), 0);

                // Trimmed, so a reason made only of spaces counts as empty. It is captured as
                // final so that the later network callback sees the text as it was when reject was
                // pressed.
                final String TANGGAPAN = txtTanggapan.getText().toString().trim();
                if (TANGGAPAN.length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setMessage("Are you sure will REJECT this sales request?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The same endpoint as approve; only the status value differs,
                                    // "9" instead of "1".
                                    conn.setSPKValidasi(data.get("spk_id").toString(), "9", new Connector.OnCompletedListener() {
                                        @Override
                                        public void OnCompleted(Object result) {
                                            HashMap<String,Object> hdr = new HashMap<>();
                                            hdr.put("spk_id", data.get("spk_id").toString());
                                            hdr.put("spk_spv", "9");

                                            db.Open();
                                            if (db.setSPK(hdr)) {
                                                HashMap<String,Object> activity = new HashMap<>();
                                                Calendar cal = Calendar.getInstance();
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                                // The entry carries the reason, a subtitle of spk_id
                                                // and customer name (so spk_pel_nama must be
                                                // non-null), and the signed-in account's name as
                                                // author.
                                                activity.put("activity_judul", "Revisi");
                                                activity.put("activity_subjudul", data.get("spk_id").toString() + " - " + data.get("spk_pel_nama").toString());
                                                activity.put("activity_ket", TANGGAPAN);
                                                activity.put("activity_kategori", "SPK");
                                                activity.put("activity_tgl", sdf.format(cal.getTime()));
                                                activity.put("activity_ref", data.get("spk_id").toString());
                                                activity.put("activity_author", akun.akun_nama);

                                                dismiss();
                                                if (getContext() != null) {
                                                    PromptInfo prompt = new PromptInfo(getContext(), "Your Sales Approval was successfully sent!");
                                                    prompt.show();
                                                }
                                                AppConfig.SalesApp.setData();
                                                // Writes under activity/<spk_sales>/<spk_id>. A
                                                // second rejection of the same order overwrites the
                                                // same child keys instead of adding a new entry.
                                                FirebaseDatabase.getInstance().getReference().child("activity").child(data.get("spk_sales").toString()).child(data.get("spk_id").toString()).updateChildren(activity);

                                            }
                                            db.Close();
                                        }

                                        @Override
                                        public void OnFailed(int statusCode) {
                                            if (getContext() != null) {
                                                PromptInfo prompt = new PromptInfo(getContext(), "Your Sales Approval was not sent!\nPlease check your internet and try again.");
                                                prompt.show();
                                            }
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                }
                else {
                    // With an empty reason no confirmation is shown. The toast asks for a reason
                    // and focus moves to the input.
                    Toast.makeText(getContext(), "Give your reason for refusing this sales request!", Toast.LENGTH_LONG).show();
                    txtTanggapan.requestFocus();
                }
            }
        });

        // Closes the sheet from any section, without stepping back through the levels.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Goes through the same onBackPressed path as the hardware back key, so both behave alike.
        btnKembali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each section button hides the summary and shows only its own section. It never hides
        // other sections, so onBackPressed resets all of them at once.
        btnCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutCustomer.setVisibility(View.VISIBLE);
            }
        });

        btnSTNK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutSTNK.setVisibility(View.VISIBLE);
            }
        });

        btnKendaraan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutKendaraan.setVisibility(View.VISIBLE);
            }
        });

        btnDiskon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutDiskon.setVisibility(View.VISIBLE);
            }
        });

        // Referral is opened from within the discount section. It swaps discount for referral
        // without touching btnKembali, which is already visible, so back returns to discount.
        btnReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutDiskon.setVisibility(View.GONE);
                layoutReferral.setVisibility(View.VISIBLE);
            }
        });

        btnPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKembali.setVisibility(View.VISIBLE);
                layoutSales.setVisibility(View.GONE);
                layoutPembayaran.setVisibility(View.VISIBLE);
            }
        });

        lblID = (TextView)view.findViewById(R.id.lblID);
        lblTanggal = (TextView)view.findViewById(R.id.lblTanggal);
        lblSales = (TextView)view.findViewById(R.id.lblSales);
        lblTim = (TextView)view.findViewById(R.id.lblTim);
        lblStatus = (TextView)view.findViewById(R.id.lblStatus);
        lblKet = (TextView) view.findViewById(R.id.lblKet);
        lblKategori = (TextView) view.findViewById(R.id.lblKategori);
        lblNama = (TextView) view.findViewById(R.id.lblNama);
        lblKTP = (TextView) view.findViewById(R.id.lblKTP);
        lblLahir = (TextView) view.findViewById(R.id.lblLahir);
        lblAlamat = (TextView) view.findViewById(R.id.lblAlamat);
        lblProvinsi = (TextView) view.findViewById(R.id.lblProvinsi);
        lblKota = (TextView) view.findViewById(R.id.lblKota);
        lblKecamatan = (TextView) view.findViewById(R.id.lblKecamatan);
        lblKelurahan = (TextView) view.findViewById(R.id.lblKelurahan);
        lblKodepos = (TextView) view.findViewById(R.id.lblKodepos);
        lblTelepon = (TextView) view.findViewById(R.id.lblTelepon);
        lblPonsel = (TextView) view.findViewById(R.id.lblPonsel);
        lblEmail = (TextView) view.findViewById(R.id.lblEmail);
        lblNPWP = (TextView) view.findViewById(R.id.lblNPWP);
        lblPajak = (TextView) view.findViewById(R.id.lblPajak);
        lblCorporate = (TextView) view.findViewById(R.id.lblCorporate);
        imgFotoCustomer = (ImageView) view.findViewById(R.id.imgFotoCustomer);
        lblSTNKNama = (TextView)  view.findViewById(R.id.lblSTNKNama);
        lblSTNKKTP = (TextView)  view.findViewById(R.id.lblSTNKKTP);
        lblSTNKAlamat = (TextView)  view.findViewById(R.id.lblSTNKAlamat);
        lblSTNKProvinsi = (TextView)  view.findViewById(R.id.lblSTNKProvinsi);
        lblSTNKKota = (TextView)  view.findViewById(R.id.lblSTNKKota);
        lblSTNKKecamatan = (TextView)  view.findViewById(R.id.lblSTNKKecamatan);
        lblSTNKKelurahan = (TextView)  view.findViewById(R.id.lblSTNKKelurahan);
        lblSTNKKodepos = (TextView)  view.findViewById(R.id.lblSTNKKodepos);

        lblSTNKAlamatD = (TextView) view.findViewById(R.id.lblSTNKAlamatD);
        lblSTNKProvinsiD = (TextView) view.findViewById(R.id.lblSTNKProvinsiD);
        lblSTNKKotaD = (TextView) view.findViewById(R.id.lblSTNKKotaD);
        lblSTNKKecamatanD = (TextView) view.findViewById(R.id.lblSTNKKecamatanD);
        lblSTNKKelurahanD = (TextView) view.findViewById(R.id.lblSTNKKelurahanD);
        lblSTNKKodeposD = (TextView) view.findViewById(R.id.lblSTNKKodeposD);

        lblSTNKTelepon = (TextView)  view.findViewById(R.id.lblSTNKTelepon);
        lblSTNKPonsel = (TextView)  view.findViewById(R.id.lblSTNKPonsel);
        lblSTNKEmail = (TextView)  view.findViewById(R.id.lblSTNKEmail);
        imgFotoSTNK = (ImageView) view.findViewById(R.id.imgFotoSTNK);
        lblVariant = (TextView)view.findViewById(R.id.lblVariant);
        lblWarna = (TextView)view.findViewById(R.id.lblWarna);
        lblDH = (TextView)view.findViewById(R.id.lblDH);
        lblMesin = (TextView)view.findViewById(R.id.lblMesin);
        lblRangka = (TextView)view.findViewById(R.id.lblRangka);
        lblMWarna = (TextView)view.findViewById(R.id.lblMWarna);
        lblSerial = (TextView)view.findViewById(R.id.lblSerial);
        lblPembayaran = (TextView)view.findViewById(R.id.lblPembayaran);
        lblKetharga = (TextView)view.findViewById(R.id.lblKetharga);
        lblDP = (TextView)view.findViewById(R.id.lblDP);
        lblHarga = (TextView)view.findViewById(R.id.lblHarga);
        lblTotalBayar = (TextView)view.findViewById(R.id.lblTotalBayar);
        lblKurangBayar = (TextView)view.findViewById(R.id.lblKurangBayar);
        lblTanggalDiskon = (TextView)view.findViewById(R.id.lblTanggalDiskon);
        lblStatusDiskon = (TextView)view.findViewById(R.id.lblStatusDiskon);
        lblCashback = (TextView)view.findViewById(R.id.lblCashback);
        lblTAksesoris = (TextView)view.findViewById(R.id.lblTAksesoris);
        lblKomisiD = (TextView) view.findViewById(R.id.lblKomisiD);
        lblTotal = (TextView)view.findViewById(R.id.lblTotal);
        lblKetAksesoris = (TextView)view.findViewById(R.id.lblKetAksesoris);
        lvAksesoris = (FillListView)view.findViewById(R.id.lvAksesoris);
        lblKomisi = (TextView)view.findViewById(R.id.lblKomisi);

        lblRNama = (TextView) view.findViewById(R.id.lblRNama);
        lblRAlamat = (TextView) view.findViewById(R.id.lblRAlamat);
        lblRTelepon = (TextView) view.findViewById(R.id.lblRTelepon);
        lblRHubungan = (TextView) view.findViewById(R.id.lblRHubungan);
        lblRBank = (TextView) view.findViewById(R.id.lblRBank);
        lblRRek = (TextView) view.findViewById(R.id.lblRRek);
        lblRAtasnama = (TextView) view.findViewById(R.id.lblRAtasnama);

        // "0" shows PRIBADI. Any other value, including an empty string, shows PERUSAHAAN.
        if (data.get("spk_pel_kategori").toString().equalsIgnoreCase("0")) {
            lblKategori.setText("PRIBADI");
        }
        else {
            lblKategori.setText("PERUSAHAAN");
        }

        // "0" shows TIDAK DIMINTA. Any other value shows DIMINTA.
        if (data.get("spk_pajak").toString().equalsIgnoreCase("0")) {
            lblPajak.setText("TIDAK DIMINTA");
        }
        else {
            lblPajak.setText("DIMINTA");
        }

        //DATA SPK
        lblID.setText(data.get("spk_id").toString().toUpperCase());
        // The date string is upper-cased before AppConfig.formatLongDateTime formats it.
        lblTanggal.setText(AppConfig.formatLongDateTime(data.get("spk_tgl").toString().toUpperCase()));
        lblStatus.setText(data.get("status").toString().toUpperCase());
        lblSales.setText(data.get("spk_sales_nama").toString().toUpperCase());
        lblTim.setText(data.get("spk_team_nama").toString().toUpperCase());
        lblKet.setText(data.get("spk_ket").toString());

        // For any spk_spv other than "1", the discount button is hidden. For those orders the
        // validation button is also shown when akun_level contains "spv", a case-sensitive
        // substring test. When spk_spv is "1", btnValidasi keeps whatever visibility the layout
        // gives it.
        if (!data.get("spk_spv").toString().equalsIgnoreCase("1")) {
            btnDiskon.setVisibility(View.GONE);

            if (akun.akun_level.contains("spv")) {
                btnValidasi.setVisibility(View.VISIBLE);
            }
        }


        //DATA PELANGGAN
        lblNama.setText(data.get("spk_pel_nama").toString().toUpperCase());
        // NullString is applied only after toString(), so these keys must still be present and
        // non-null.
        lblKTP.setText(AppConfig.NullString(data.get("spk_pel_identitas").toString().toUpperCase()));
        lblLahir.setText(AppConfig.NullString(data.get("spk_pel_lahir").toString().toUpperCase()));
        lblAlamat.setText(data.get("spk_pel_alamat").toString().toUpperCase());
        lblProvinsi.setText(data.get("spk_pel_provinsi").toString().toUpperCase());
        lblKota.setText(data.get("spk_pel_kota").toString().toUpperCase());
        lblKecamatan.setText(data.get("spk_pel_kecamatan").toString().toUpperCase());
        lblKelurahan.setText(data.get("spk_pel_kelurahan").toString().toUpperCase());
        lblKodepos.setText(data.get("spk_pel_pos").toString().toUpperCase());
        lblTelepon.setText(AppConfig.NullString(data.get("spk_pel_telp").toString().toUpperCase()));
        lblPonsel.setText(AppConfig.NullString(data.get("spk_pel_ponsel").toString().toUpperCase()));
        lblEmail.setText(AppConfig.NullString(data.get("spk_pel_email").toString().toUpperCase()));
        lblNPWP.setText(AppConfig.NullString(data.get("spk_pel_npwp").toString().toUpperCase()));
        lblCorporate.setText(AppConfig.NullString(data.get("spk_fleet").toString().toUpperCase()));



        // An empty string hides the photo. Any other value is decoded into a bitmap by
        // AppConfig.decodeBitmap.
        if (data.get("spk_pel_fotoid").toString().equalsIgnoreCase("")) {
            imgFotoCustomer.setVisibility(View.GONE);
        }
        else {
            imgFotoCustomer.setImageBitmap(AppConfig.decodeBitmap(data.get("spk_pel_fotoid").toString()));
        }


        //DETAIL STNK
        lblSTNKNama.setText(data.get("spk_stnk_nama").toString().toUpperCase());
        lblSTNKKTP.setText(data.get("spk_stnk_identitas").toString().toUpperCase());
        lblSTNKAlamat.setText(data.get("spk_stnk_alamat").toString().toUpperCase());
        lblSTNKProvinsi.setText(data.get("spk_stnk_provinsi").toString().toUpperCase());
        lblSTNKKota.setText(data.get("spk_stnk_kota").toString().toUpperCase());
        lblSTNKKecamatan.setText(data.get("spk_stnk_kecamatan").toString().toUpperCase());
        lblSTNKKelurahan.setText(data.get("spk_stnk_kelurahan").toString().toUpperCase());
        lblSTNKKodepos.setText(data.get("spk_stnk_pos").toString().toUpperCase());

        lblSTNKAlamatD.setText(data.get("spk_stnk_alamatd").toString().toUpperCase());
        lblSTNKProvinsiD.setText(data.get("spk_stnk_provinsid").toString().toUpperCase());
        lblSTNKKotaD.setText(data.get("spk_stnk_kotad").toString().toUpperCase());
        lblSTNKKecamatanD.setText(data.get("spk_stnk_kecamatand").toString().toUpperCase());
        lblSTNKKelurahanD.setText(data.get("spk_stnk_kelurahand").toString().toUpperCase());
        lblSTNKKodeposD.setText(data.get("spk_stnk_posd").toString().toUpperCase());

        lblSTNKTelepon.setText(AppConfig.NullString(data.get("spk_stnk_telp").toString().toUpperCase()));
        lblSTNKPonsel.setText(AppConfig.NullString(data.get("spk_stnk_ponsel").toString().toUpperCase()));
        lblSTNKEmail.setText(AppConfig.NullString(data.get("spk_stnk_email").toString().toUpperCase()));
        if (data.get("spk_stnk_fotoid").toString().equalsIgnoreCase("")) {
            imgFotoSTNK.setVisibility(View.GONE);
        }
        else {
            imgFotoSTNK.setImageBitmap(AppConfig.decodeBitmap(data.get("spk_stnk_fotoid").toString()));
        }

        //DETAIL KENDARAAN
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        lblVariant.setText(data.get("variant_nama").toString());
        lblWarna.setText(data.get("warna_nama").toString());

        // Only spk_match_dh is checked for null. When it has a value, spk_match_rangka,
        // spk_match_mesin and spk_match_warna must all be non-null.
        if (data.get("spk_match_dh") == null || data.get("spk_match_dh").toString().equalsIgnoreCase("")) {
            layoutMatch.setVisibility(View.GONE);
        }
        else {
            lblDH.setText(data.get("spk_match_dh").toString());
            lblRangka.setText(data.get("spk_match_rangka").toString());
            lblMesin.setText(data.get("spk_match_mesin").toString());
            lblMWarna.setText(data.get("spk_match_warna").toString());
        }

        //FETCH Pembayaran
        if (data.get("spk_pembayaran").toString().equalsIgnoreCase("1")) {
            lblPembayaran.setText("CREDIT (" + data.get("leasing_nama").toString().toUpperCase() + ")");
        }
        else {
            lblPembayaran.setText("CASH");
        }

        // "1" shows OFF THE ROAD. Every other value shows ON THE ROAD.
        if (data.get("spk_ket_harga").toString().equalsIgnoreCase("1")) {
            lblKetharga.setText("OFF THE ROAD");
        }
        else {
            lblKetharga.setText("ON THE ROAD");
        }

        // Long.parseLong accepts only a plain integer string. A value such as "1500000.00" or an
        // empty string throws NumberFormatException while the view is being built.
        lblDP.setText("Rp " + AppConfig.number(Long.parseLong(data.get("spk_tandajadi").toString())));
        lblHarga.setText("Rp " + AppConfig.number(Long.parseLong(data.get("spk_harga").toString())));
        lblTotalBayar.setText("Rp " + AppConfig.number(bayarAdapter.getTotal().longValue()));
        // Outstanding balance is price minus the sum of payment rows. For example, 200,000,000
        // minus 50,000,000 paid gives 150,000,000. The result goes negative if the payments exceed
        // the price.
        lblKurangBayar.setText("Rp " + AppConfig.number(Long.parseLong(data.get("spk_harga").toString()) - bayarAdapter.getTotal().longValue()));


        // Only the non-cancelled key-up of BACK is handled and consumed. The key-down returns
        // false and passes on, so any closing of the sheet happens here through dialog.cancel().
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        // At the summary level, back closes the sheet; inside a section it steps
                        // back one level instead.
                        if (btnKembali.getVisibility() == View.GONE) {
                            dialog.cancel();
                        }
                        else {
                            onBackPressed();
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        // The item-click callback is empty, so tapping an accessory row does nothing.
        adapter = new AksesorisAdapter(getContext(), aksesoris, false, new AksesorisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(m_master_aksesoris item, int position) {

            }
        });
        lvAksesoris.setAdapter(adapter);

        //DATA DISKON
        if (!AppConfig.NullString(data.get("spk_diskon_tgl")).equalsIgnoreCase("")) {
            lblTanggalDiskon.setText(AppConfig.formatLongDateTime(data.get("spk_diskon_tgl").toString().toUpperCase()));

            // Checked in order: branch rejection ("9") first, then supervisor rejection, then the
            // approved and pending pairs. For example, status "0" with spv "1" shows REQUEST
            // KACAB. Combinations not listed, such as status "1" with spv "0", leave the label
            // unchanged. spk_diskon_spv must be non-null here.
            String status = data.get("spk_diskon_status").toString();
            if (status.equalsIgnoreCase("9")) {
                lblStatusDiskon.setText("REJECTED KACAB");
            }
            else if (data.get("spk_diskon_spv").toString().equalsIgnoreCase("9")) {
                lblStatusDiskon.setText("REJECTED SPV");
            }
            else if (status.equalsIgnoreCase("1") && data.get("spk_diskon_spv").toString().equalsIgnoreCase("1")) {
                lblStatusDiskon.setText("APPROVED");
            }
            else if (status.equalsIgnoreCase("0") && data.get("spk_diskon_spv").toString().equalsIgnoreCase("0")) {
                lblStatusDiskon.setText("REQUEST SPV");
            }
            else if (status.equalsIgnoreCase("0") && data.get("spk_diskon_spv").toString().equalsIgnoreCase("1")) {
                lblStatusDiskon.setText("REQUEST KACAB");
            }
        }

        // NullNumber lets a missing cashback read as a number, and intValue truncates it to an
        // int.
        lblCashback.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("spk_diskon_cashback")).intValue()));
        lblKetAksesoris.setText(AppConfig.NullString(data.get("spk_diskon_ket")));
        // Assigned, not added, so the total starts fresh from the cashback each time the view is
        // built.
        totalDiskon = AppConfig.NullNumber(data.get("spk_diskon_cashback")).intValue();

        // The accessory total is added only when its value is non-empty; otherwise the label shows
        // Rp 0 and the sum is unchanged.
        if (!AppConfig.NullString(data.get("total_aksesoris")).equalsIgnoreCase("")) {
            lblTAksesoris.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("total_aksesoris")).intValue()));
            totalDiskon += AppConfig.NullNumber(data.get("total_aksesoris")).intValue();
        }
        else {
            lblTAksesoris.setText("Rp 0");
        }

        // The same commission value is shown in two labels, one in the discount section and one
        // elsewhere in the layout. It is added to the total only when non-empty.
        if (AppConfig.NullString(data.get("spk_diskon_komisi")).equalsIgnoreCase("")) {
            lblKomisi.setText("Rp 0");
            lblKomisiD.setText("Rp 0");
        }
        else {
            lblKomisi.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("spk_diskon_komisi")).intValue()));
            lblKomisiD.setText("Rp " + AppConfig.number(AppConfig.NullNumber(data.get("spk_diskon_komisi")).intValue()));
            totalDiskon += AppConfig.NullNumber(data.get("spk_diskon_komisi")).intValue();
        }

        // Shows the sum of cashback, accessories and commission, for example 1,750,000 for the
        // figures given at the field.
        lblTotal.setText("Rp " + AppConfig.number(totalDiskon));


        // The referral fields all go through NullString, so missing keys are allowed here, unlike
        // the STNK and customer address fields above.
        lblRNama.setText(AppConfig.NullString(data.get("spk_diskon_nama")));
        lblRAlamat.setText(AppConfig.NullString(data.get("spk_diskon_alamat")));
        lblRTelepon.setText(AppConfig.NullString(data.get("spk_diskon_telp")));
        lblRHubungan.setText(AppConfig.NullString(data.get("spk_diskon_hubungan")));
        lblRBank.setText(AppConfig.NullString(data.get("spk_diskon_bank")));
        lblRRek.setText(AppConfig.NullString(data.get("spk_diskon_rek")));
        lblRAtasnama.setText(AppConfig.NullString(data.get("spk_diskon_an")));
        return view;
    }

    /**
     * Navigation has two levels: referral sits inside discount, and every other section sits under
     * the summary.
     */
    private void onBackPressed() {
        // Referral is the only nested section, so it returns to discount and btnKembali stays
        // visible.
        if (layoutReferral.getVisibility() == View.VISIBLE) {
            layoutReferral.setVisibility(View.GONE);
            layoutDiskon.setVisibility(View.VISIBLE);
        }
        else {
            // Hides every section, including the validation panel, and shows the summary. Hiding
            // btnKembali marks the top level, so the next back press closes the sheet.
            btnKembali.setVisibility(View.GONE);
            layoutValidasi.setVisibility(View.GONE);
            layoutCustomer.setVisibility(View.GONE);
            layoutSTNK.setVisibility(View.GONE);
            layoutKendaraan.setVisibility(View.GONE);
            layoutDiskon.setVisibility(View.GONE);
            layoutPembayaran.setVisibility(View.GONE);
            layoutSales.setVisibility(View.VISIBLE);
        }
    }

}

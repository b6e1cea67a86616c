/*
 * Lists contacts held as maps with nama, ket, telepon, lock and id keys, showing each contact's
 * initial and a lock icon when lock is "1". Tapping a row or its detail button opens a bottom
 * sheet with call, SMS, edit and delete actions; locked contacts lose edit and delete. Edit opens
 * the Edit screen for a result, and result code 1 or a confirmed delete calls the adapter's
 * OnUpdateListener so the host reloads. Deletes go straight to the local database through the
 * static db field.
 */
package id.co.sollaro.salmon.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.sollaro.salmon.AppConfig;
import id.co.sollaro.salmon.R;
import id.co.sollaro.salmon.contacts.Edit;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAdapter extends BaseAdapter {
    /**
     * Scratch field shared by every row; the click handlers re-read the row by position before
     * using it.
     */
    private HashMap<String, Object> item;
    private ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    private OnUpdateListener listener;
    private Context context;
    /**
     * Static so the static nested bottom sheet can reach it; each new adapter replaces it with a
     * Database for its own context.
     */
    static Database db;

    public ContactAdapter(Context context, ArrayList<HashMap<String, Object>> data, OnUpdateListener listener) {
        this.context = context;
        this.data = data;
        db = new Database(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {

        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each row is inflated anew; the recycled view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.contacts_item, viewGroup, false);

        TextView lblInitial = (TextView) view.findViewById(R.id.lblInitial);
        LinearLayout btnDetail = (LinearLayout) view.findViewById(R.id.btnDetail);
        TextView lblNama = (TextView) view.findViewById(R.id.lblNama);
        TextView lblKet = (TextView) view.findViewById(R.id.lblKet);
        TextView lblTelepon = (TextView) view.findViewById(R.id.lblTelepon);
        ImageView lock=(ImageView)view.findViewById(R.id.lock);

        item = data.get(position);
        lblNama.setText(item.get("nama").toString());
        lblKet.setText(item.get("ket").toString());
        lblTelepon.setText(item.get("telepon").toString());
        // The initial is the upper-cased first character of nama, so nama must be non-empty or
        // substring(0, 1) throws.
        lblInitial.setText(item.get("nama").toString().substring(0, 1).toUpperCase());

        // Lock is compared as the text "1", ignoring case; any other value shows the contact as
        // unlocked.
        if(item.get("lock").toString().equalsIgnoreCase("1")){
            lock.setVisibility(View.VISIBLE);
        }else{
            lock.setVisibility(View.GONE);
        }
        // Both the whole row and the detail button open the same sheet under the tag "MORE";
        // context must be a FragmentActivity for the cast to succeed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item = data.get(position);

                CustomBottomSheetDialogFragment sheet = new CustomBottomSheetDialogFragment(ContactAdapter.this, item);
                sheet.show(((FragmentActivity) context).getSupportFragmentManager(), "MORE");
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item = data.get(position);

                CustomBottomSheetDialogFragment sheet = new CustomBottomSheetDialogFragment(ContactAdapter.this, item);
                sheet.show(((FragmentActivity) context).getSupportFragmentManager(), "MORE");
            }
        });
        return view;
    }

    public static class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

        LinearLayout btnEdit, btnHapus, btnCall, btnSMS;
        HashMap<String, Object> item;
        ContactAdapter adapter;
        /**
         * The no-argument constructor lets the system recreate the fragment; such instances have a
         * null item and adapter.
         */
        public CustomBottomSheetDialogFragment() {
        }

        public CustomBottomSheetDialogFragment(ContactAdapter adapter,HashMap<String, Object> item) {
            this.item = item;
            this.adapter=adapter;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == 1) {
               adapter.listener.onUpdate();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Recreated by the system (e.g. on rotation) without its contact: the sheet closes.
            if (item == null) { dismiss(); return null; }
            View v = inflater.inflate(R.layout.prospect_more, container, false);
            btnEdit = (LinearLayout) v.findViewById(R.id.btnEdit);
            btnHapus = (LinearLayout) v.findViewById(R.id.btnHapus);
            btnCall = (LinearLayout) v.findViewById(R.id.btnCall);
            btnSMS = (LinearLayout) v.findViewById(R.id.btnSMS);


            // Locked contacts hide edit and delete; the click handlers below check the lock again.
            if(item.get("lock").toString().equalsIgnoreCase("1")){
                btnEdit.setVisibility(View.GONE);
                btnHapus.setVisibility(View.GONE);
            }
            btnCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_CALL places the call directly and needs CALL_PHONE. If that
                    // permission is missing, it is requested with code 1337 and the handler
                    // returns with the sheet still open, so the user taps again after granting.
                    Uri number = Uri.parse("tel:" + item.get("telepon").toString());
                    Intent dial = new Intent(Intent.ACTION_CALL);
                    dial.setData(number);
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1337);
                        return;
                    } else {
                        startActivity(dial);
                        dismiss();
                    }
                }
            });
            btnSMS.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Build the intent
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    // set the type
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    // The phone number goes in the address extra so the chosen SMS app can prefill
                    // the recipient.
                    smsIntent.putExtra("address", item.get("telepon").toString());
                    // let the user pick an SMS app
                    startActivity(Intent.createChooser(smsIntent, "SMS:"));
                    dismiss();
                }
            });
            btnEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AppConfig.NullString(item.get("lock")).equalsIgnoreCase("1")) {
                        new PromptInfo(getContext(), "This contact can't edited!").show();
                    } else {
                        Intent edit = new Intent(getContext(), Edit.class);
                        edit.putExtra("ID", item.get("id").toString());
                        // Started from the fragment with request code 1, so the result is routed
                        // to this fragment's onActivityResult.
                        startActivityForResult(edit, 1);
                    }
                    dismiss();
                }
            });
            btnHapus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AppConfig.NullString(item.get("lock")).equalsIgnoreCase("1")) {
                        new PromptInfo(getContext(), "This contact can't deleted!").show();
                    } else {
                        // NO only closes the dialog; YES deletes the contact by id from the local
                        // database and asks the host to reload.
                        new AlertDialog.Builder(getContext()).setMessage("Are you sure you want to delete this contact?").setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Open and Close wrap the single delete, matching how the
                                // activities access the database.
                                db.Open();
                                db.deleteKontak(item.get("id").toString());
                                db.Close();
                                adapter.listener.onUpdate();

                            }
                        }).show();
                    }
                    dismiss();
                }
            });

            return v;
        }
    }

    /**
     * Host callback that reloads the list after a contact is edited or deleted.
     */
    public interface OnUpdateListener {
        void onUpdate();
    }
}

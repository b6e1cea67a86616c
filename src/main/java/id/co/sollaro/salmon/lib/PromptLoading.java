/*
 * A loading dialog that back presses and outside touches can't dismiss. Its only way out is a
 * cancel text, which is made visible after eight seconds.
 */
package id.co.sollaro.salmon.lib;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import id.co.sollaro.salmon.R;

public class PromptLoading extends AlertDialog {
    TextView btnCancel;

    public PromptLoading(@NonNull Context context) {
        super(context);
        setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        btnCancel = (TextView) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Show the cancel button after a delay
        Handler handler = new Handler();
        // The Handler posts to the looper of the thread that builds the dialog, so the dialog must
        // be built on a thread that has one, normally the UI thread. The delay of 8000 is in
        // milliseconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnCancel.setVisibility(View.VISIBLE);
            }
        }, 8000);

        setView(view);
    }
}

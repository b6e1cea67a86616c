/*
 * A plain dialog that shows one message with an OK button that closes it. Callers build it with
 * the text and then call show().
 */
package id.co.sollaro.salmon.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import id.co.sollaro.salmon.R;

public class PromptInfo extends AlertDialog {
    public PromptInfo(@NonNull Context context, String message) {
        super(context);

        View view = getLayoutInflater().inflate(R.layout.dialog_info, null);
        setView(view);

        TextView lblInfo = (TextView) view.findViewById(R.id.lblInfo);
        lblInfo.setText(message);

        Button btnOK = (Button) view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

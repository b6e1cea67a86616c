/*
 * Asks the signed-in user to retype their password, and opens the activity class passed in only
 * when Firebase accepts it. The current user is captured when the dialog is built. The unlock
 * click then signs in again with that user's email and the typed text. While the request runs, the
 * prompt panel is hidden and a loading panel is shown. Success dismisses the dialog and starts the
 * target; failure dismisses it and shows a PromptInfo saying "Wrong Password."
 */
package id.co.sollaro.salmon.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import id.co.sollaro.salmon.R;

public class PromptPassword extends AlertDialog{
    EditText txtPWD;
    LinearLayout btnUnlock, btnCancel, layoutPrompt, layoutLoading;

    FirebaseAuth mAuth;
    /**
     * Read once in the constructor. It must not be null, because the unlock handler calls getEmail
     * on it.
     */
    FirebaseUser user;

    public PromptPassword(@NonNull Context context, final Class classTarget) {
        super(context);
        // Not cancelable, so only the two buttons can close the dialog.
        setCancelable(false);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        View view = getLayoutInflater().inflate(R.layout.dialog_prompt_password, null);
        setView(view);

        txtPWD = (EditText) view.findViewById(R.id.txtPWD);

        btnUnlock = (LinearLayout) view.findViewById(R.id.btnUnlock);
        btnCancel = (LinearLayout) view.findViewById(R.id.btnCancel);

        layoutLoading = (LinearLayout) view.findViewById(R.id.layoutLoading);
        layoutPrompt = (LinearLayout) view.findViewById(R.id.layoutPrompt);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before dismissing so that it does not stay open over the
                // screen below.
                imm.hideSoftInputFromWindow(txtPWD.getWindowToken(), 0);

                dismiss();
            }
        });

        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtPWD.getWindowToken(), 0);

                String password = txtPWD.getText().toString().trim();

                // A blank or all-space password does nothing, and the prompt stays open.
                if (!password.equalsIgnoreCase(""))
                {
                    layoutPrompt.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.VISIBLE);

                    // Re-authenticate the current user before opening the target screen
                    mAuth.signInWithEmailAndPassword(user.getEmail(), password)
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                dismiss();
                                new PromptInfo(getContext(), "Wrong Password.").show();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // A failed task also reaches this listener, but isSuccessful is
                                // false then, so only the failure listener acts.
                                if (task.isSuccessful()) {
                                    dismiss();
                                    // classTarget is started with the dialog's context, and no
                                    // extras are passed.
                                    Intent intent = new Intent(getContext(), classTarget);
                                    getContext().startActivity(intent);
                                }
                            }
                        });
                }
            }
        });
    }
}

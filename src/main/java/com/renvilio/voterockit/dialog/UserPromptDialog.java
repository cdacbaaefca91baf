/*
 * Shows a title-less dialog with three text fields and one button, and hands the entered name,
 * email and state to the host it is attached to. onAttach requires the host context to implement
 * the nested listener interface and stores both the context and the listener. onCreateDialog
 * builds the dialog from that stored context, so it depends on onAttach having run first. The
 * click handler passes the three field texts to the listener exactly as typed, possibly empty, and
 * does not itself dismiss the dialog.
 */
package com.renvilio.voterockit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.common.LocalizationManager;

/**
 * User Registration/Update
 *
 */
public class UserPromptDialog extends DialogFragment {

    public final static String TAG = UserPromptDialog.class.getCanonicalName();
    private Context context;
    private UserRegisterDialogListner mUserRegisterListener;
    private EditText mEditTextName;
    private EditText mEditTextEmail;
    private EditText mEditTextState;


    public static UserPromptDialog newInstance() {
        return new UserPromptDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement the listener fails here, at attach time, rather than
        // later with a null listener on the first click.
        if (context instanceof UserRegisterDialogListner) {
            mUserRegisterListener = (UserRegisterDialogListner) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement UserPromptDialog.UserRegisterDialogListner");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_prompt);
        mEditTextName = (EditText) dialog.findViewById(R.id.mEditName);
        mEditTextEmail = (EditText) dialog.findViewById(R.id.mEditEmail);
        mEditTextState = (EditText) dialog.findViewById(R.id.mEditState);
        Button okButton = (Button) dialog
                .findViewById(R.id.btn_dialog);
        // The button label goes through LocalizationManager with the activity, not through
        // getString, so it follows whatever localized strings that manager holds.
        okButton.setText(LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.dialog_ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so the listener gets whatever text is present
                // at that moment.
                mUserRegisterListener.onOkButtonClicked(mEditTextName.getText().toString(), mEditTextEmail.getText().toString(), mEditTextState.getText().toString());
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface UserRegisterDialogListner {
        void onOkButtonClicked(String name, String email, String state);
    }


}

/*
 * Shows a non-cancelable dialog that prompts for one text value, prefilled from the arguments
 * given to newInstance, and checks it before handing it back. onCreateDialog reads label, value
 * and mode and builds the view; onStart then takes over the positive button, so the dialog closes
 * only on cancel or after the input passes the check for its mode, when the host activity's
 * LoginInputListener receives it.
 */
package com.vallavel.szca.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.utils.Validator;

/**
 * 更新用户资料的对话框
 */

public class UserInfoUpdate extends DialogFragment {

    /**
     * Values go into the fragment arguments so they survive re-creation; onCreateDialog reads them
     * back.
     */
    public static UserInfoUpdate newInstance(String label, String value, int mode) {
        UserInfoUpdate fragment = new UserInfoUpdate();
        Bundle args = new Bundle();
        args.putString(KEY_LABEL, label);
        args.putString(KEY_VALUE, value);
        args.putInt(KEY_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String KEY_LABEL = "param1";
    private static final String KEY_VALUE = "param2";
    private static final String KEY_MODE = "position";


    private String label;
    private String initialValue;
    private int mode;
    private TextView titleView;
    private EditText inputView;
    private boolean inputValid = true;

    public UserInfoUpdate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close it; only the cancel button or an accepted input does.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments the fields keep their defaults, with mode 0.
        if (getArguments() != null) {

            label = getArguments().getString(KEY_LABEL);
            initialValue = getArguments().getString(KEY_VALUE);
            mode = getArguments().getInt(KEY_MODE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.fragment_user_info_update, null);
        titleView = layoutView.findViewById(R.id.tv_user_update);
        inputView = layoutView.findViewById(R.id.edt_user_update);

        titleView.setText("请输入" + label);
        inputView.setText(initialValue);
        // Puts the cursor after the prefilled text.
        inputView.setSelection(inputView.getText().length());
        builder.setView(layoutView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("取消", null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        //覆盖positive button 的onclick， 使自定义判断是否进行下一步
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String input = inputView.getText().toString().trim();
                    // Mode 0 requires non-empty text, and mode 2 also requires Validator.isEmail
                    // to pass; for any other mode the confirm button does nothing.
                    if (mode == 0) {
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(getActivity(), getString(R.string.complainant_name_is_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            ((LoginInputListener) getActivity()).onLoginInputComplete(titleView.getText().toString(), inputView.getText().toString().trim(), mode);
                            // Dismisses after the host activity, which must implement
                            // LoginInputListener, gets the title text as tag (label Email gives
                            // 请输入Email), the trimmed input and the mode.
                            dismiss();
                        }
                    } else if (mode == 2) {
                        if (TextUtils.isEmpty(input)) {
                            Toast.makeText(getActivity(), getString(R.string.email_is_empty), Toast.LENGTH_SHORT).show();
                        } else if (!Validator.isEmail(input)) {
                            inputValid = Validator.isEmail(input);
                            if (!inputValid) {
                                Toast.makeText(getActivity(), getString(R.string.email_is_invalid), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ((LoginInputListener) getActivity()).onLoginInputComplete(titleView.getText().toString(), inputView.getText().toString().trim(), mode);
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host activity; mode echoes the value passed to newInstance.
     */
    public interface LoginInputListener {
        void onLoginInputComplete(String tag, String content, int mode);
    }
}

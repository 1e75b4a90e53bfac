/*
 * Shows a dialog with two radio buttons for picking male or female, preselected from the sex
 * argument, and reports the choice as soon as a different option is tapped. onCreateDialog reads
 * the arguments, builds the view and wires the group listener, which notifies the host activity's
 * SexUpdateListener and then dismisses.
 */
package com.vallavel.szca.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallavel.szca.android.R;

/**
 * 更新用户性别的对话框
 *
 */
public class UserSexUpdate extends DialogFragment {

    private static final String KEY_LABEL = "param1";
    private static final String KEY_SEX = "sex";
    private static final String KEY_POSITION = "position";

    private String label;
    private String sex;
    private int position;
    private TextView titleView;
    private boolean initialized = true;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private Boolean selectedSex;
    private Boolean initialSex;
    private RadioGroup sexGroup;



    public UserSexUpdate() {
    }


    /**
     * Packs label, sex and position into the fragment arguments that onCreateDialog reads.
     */
    public static UserSexUpdate newInstance(String label,String sex,int position) {
        UserSexUpdate fragment = new UserSexUpdate();
        Bundle args = new Bundle();
        args.putString(KEY_LABEL, label);
        args.putString(KEY_SEX, sex);
        args.putInt(KEY_POSITION,position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            label = getArguments().getString(KEY_LABEL);
            sex = getArguments().getString(KEY_SEX);
            position = getArguments().getInt(KEY_POSITION);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.fragment_user_sex_update, null);
        sexGroup = layoutView.findViewById(R.id.rg_sex);
        titleView = layoutView.findViewById(R.id.tv_user_update);
        manRadio = layoutView.findViewById(R.id.rb_man);
        womanRadio = layoutView.findViewById(R.id.rb_woman);

        titleView.setText("请选择" + label);

        // Only the exact string 男 preselects rb_man, any other value rb_woman. This runs before
        // the listener is attached, so the preset fires no callback.
        if (sex.equals("男")) {
            manRadio.setChecked(true);
        } else {
            womanRadio.setChecked(true);
        }

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // RadioGroup reports only changes, so tapping the preselected option keeps the
                // dialog open; true means rb_man and false rb_woman.
                switch (checkedId) {
                    case R.id.rb_man:
                        selectedSex = true;
                        break;
                    case R.id.rb_woman:
                        selectedSex = false;
                        break;
                }
                ((SexUpdateListener) getActivity()).onSexUpdateComplete(selectedSex);
                dismiss();
            }
        });
        builder.setView(layoutView);
        return builder.create();
    }

    /**
     * input is true for male, false for female.
     */
    public interface SexUpdateListener {
        void onSexUpdateComplete(Boolean input);
    }
}

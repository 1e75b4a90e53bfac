/*
 * Shows the signed-in user's name, mobile and email, plus a change-password row, in a list, and
 * lets the user edit these or sign out. initItems rebuilds the four rows from the shared
 * currentUser. A tap on row 0 or 2 opens a UserInfoUpdate dialog. Its result comes back through
 * onLoginInputComplete, which writes the new value into currentUser, calls userUpdate and rebuilds
 * the rows. Rows 1 and 3 open separate activities instead. The logout button asks for
 * confirmation, then clears the user and closes the screen.
 */
package com.vallavel.szca.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.adapter.ListItemDecoration;
import com.vallavel.szca.android.data.MineItem;
import com.vallavel.szca.android.fragment.UserInfoUpdate;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MineActivity extends BaseActivity implements UserInfoUpdate.LoginInputListener {

    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private Button logoutButton;

    /**
     * Row order is set by initItems and the click switch depends on it: 0 full name, 1 mobile, 2
     * email, 3 password.
     */
    private List<MineItem> items = new ArrayList<>();

    /**
     * Each call clears the list first, so calling it again after an edit replaces the four rows
     * instead of appending four more. An empty user field leaves that row's right text unset, and
     * the password row always gets an empty right text.
     */
    private void initItems() {
        MineItem item1 =new MineItem();
         MineItem item2 =new MineItem();
        MineItem item3 =new MineItem();
        MineItem item4 =new MineItem();
        item1.setLeftInfo(getString(R.string.mine_userfullname));
        if (!TextUtils.isEmpty(currentUser.getFullName())) {
            item1.setRightInfo(currentUser.getFullName());
        }
        item2.setLeftInfo(getString(R.string.mine_usertel));
        if (!TextUtils.isEmpty(currentUser.getMobile())) {
            item2.setRightInfo(currentUser.getMobile());
        }
        item3.setLeftInfo(getString(R.string.mine_email));
        if (!TextUtils.isEmpty(currentUser.getEmail())) {
            item3.setRightInfo(currentUser.getEmail());
        }
        item4.setLeftInfo(getString(R.string.mine_update_pwd));
        item4.setRightInfo("");
        items.clear();
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);


    }

    private void initViews() {
        setBackButton(true);
        setTitle(R.string.mine);

        logoutButton = findViewById(R.id.btn_mine_logout);
        // Clicks from this button arrive in onClick below, which matches on the view id.
        logoutButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Each row binds its left label and right value to the two text views of the mine_item
        // layout.
        adapter = new BaseQuickAdapter<MineItem, BaseViewHolder>(R.layout.mine_item, items) {
            @Override
            protected void convert(BaseViewHolder helper, MineItem item) {
                helper.setText(R.id.tv_mine_item_left, item.getLeftInfo())
                        .setText(R.id.tv_mine_item_right, item.getRightInfo());
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Positions 0 and 2 are edited inline through a dialog that receives the position.
                // onLoginInputComplete treats modes 0 and 2 as name and email. Positions 1 and 3
                // hand off to their own screens, and any other position does nothing.
                switch (position) {
                    case 0:
                    case  2:
                        MineItem item = (MineItem) adapter.getItem(position);
                        showEditDialog(view, item, position);
                        break;
                    case  1:
                        goActivity(UpdateTelActivity.class);
                        break;
                    case  3:
                       goActivity(UpdatePwdActivity.class);
                        break;



                }


            }
        });

        adapter.notifyDataSetChanged();

    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title);
        builder.setMessage(R.string.msg_log_out);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirming clears the stored user before finishing; cancel only dismisses, so
                // the session stays as it was.
                clearUser();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_mine_logout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // initViews attaches the adapter to the items list before initItems fills that list.
        initViews();
        initItems();

    }

    @Override
    public void onLoginInputComplete(String tag, String content, int mode) {
        // Modes 0 and 2 match the name and email row positions passed to showEditDialog. Any other
        // mode changes no field but still runs userUpdate and the refresh.
        if (mode == 0) {
            currentUser.setFullName(content);
        } else if (mode == 2) {
            currentUser.setEmail(content);
        }
        userUpdate("");

        // The rows are rebuilt from currentUser and the adapter is told to redraw, so the edited
        // value shows at once.
        initItems();
        adapter.notifyDataSetChanged();
    }

    public void showEditDialog(View view, MineItem item, int position) {
        // A row whose right text was never set is passed as an empty string, so the dialog always
        // gets non-null initial text.
        UserInfoUpdate userDialogUpdate = UserInfoUpdate.newInstance(item.getLeftInfo(),
                TextUtils.isEmpty(item.getRightInfo()) ? "" : item.getRightInfo(), position);
        userDialogUpdate.show(getFragmentManager(), "userinfoupdate");
    }
}

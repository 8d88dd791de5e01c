/*
 * Account settings screen: loads its rows through ActionUtil on every resume, routes row taps by
 * title to editing screens, and handles logout. Logout goes through a confirmation dialog that
 * clears the stored ticket and the community choice, then posts a delayed message whose handling
 * in mHandler hides the button, shows a toast and finishes the screen. The same AppManager
 * registry is used on entry (addActivity) and on every exit path (finishActivity). onDestroy
 * clears mHandler so the delayed logout message cannot fire after the screen is gone.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.AccontmanagerAdapter;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AccountManagerModel;
import com.renvanix.plate.store.CommunityStore;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.ListViewForScrollView;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

/**
 * 账户管理
 */

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_backs;//返回按钮
    private TextView title;//标题
    private ListViewForScrollView mlistview;
    private ActionUtil actionUtil;
    private AccontmanagerAdapter adapter;
    private Button btn_sure;
    /**
     * Preferences store whose "ticket" entry is cleared on logout.
     */
    private UserStore store;
    private RelativeLayout aboutus;
    /**
     * Built on the first logout tap and reused on later taps.
     */
    InteractiveDialog mInteractiveDlg;

    /**
     * Registers the list callback on the singleton; both outcomes hide the progress dialog and
     * reveal li_main, so a failed load does not leave the screen hidden behind the spinner.
     */
    private void doAction() {
        actionUtil.getAccountManagerInfos();
        actionUtil.setGetList(new InterFaces.interGetList() {
            @Override
            public void success(List list) {
                // Success replaces the adapter's whole list; failure leaves it as it was.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                hideProgressDialog();
                findViewById(R.id.li_main).setVisibility(View.VISIBLE);
            }

            @Override
            public void faild() {
                hideProgressDialog();
                findViewById(R.id.li_main).setVisibility(View.VISIBLE);

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in the screens opened from this list show
        // up when the user returns.
        doAction();
    }

    @Override
    public void ininlayout() {
        // Registers with the same AppManager registry that the exit paths later call
        // finishActivity on.
        AppManager.getAppManager().addActivity(this);
        store = new UserStore(getApplicationContext());

        btn_sure = (Button) findViewById(R.id.btn_sure);
        aboutus = (RelativeLayout) findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("账户管理");

        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        mlistview = (ListViewForScrollView) findViewById(R.id.mlistview);
        actionUtil = ActionUtil.getInstance();
        adapter = new AccontmanagerAdapter(
                getApplicationContext());
        mlistview.setAdapter(adapter);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AccountManagerModel model = (AccountManagerModel) adapter
                        .getList().get(position);
                // Rows are routed by exact title text, and each branch null-checks title; a null
                // or unmatched title falls through to WebViewActivity with the row's url, while
                // for example "修改密码" opens ForgetPasswordActivity with ismodifypassword set to
                // true.
                if (model.title != null && model.title.equals("昵称")) {
                    Intent intent = new Intent(
                            AccountManagerActivity.this,
                            ModifyNameActivity.class);
                    startActivity(intent);
                } else if (model.title != null && model.title.equals("修改密码")) {
                    Intent intent = new Intent(
                            AccountManagerActivity.this,
                            ForgetPasswordActivity.class);
                    intent.putExtra("ismodifypassword", true);
                    startActivity(intent);
                } else if (model.title != null && model.title.equals("设置密码")) {
                    Intent intent = new Intent(
                            AccountManagerActivity.this,
                            SetUpPswActivity.class);
                    startActivity(intent);
                } else if (model.title != null && model.title.equals("修改手机号")) {
                    Intent intent = new Intent(
                            AccountManagerActivity.this,
                            CheckPhoneActivity.class);
                    startActivity(intent);
                } else if (model.title != null && model.title.equals("绑定手机号")) {
                    Intent intent = new Intent(
                            AccountManagerActivity.this,
                            BindPhoneActivity.class);
                    startActivity(intent);
                } else if (model.title != null && model.title.equals("收货地址")) {
                    Intent intent = new Intent(AccountManagerActivity.this, SHAddressManagerActivity.class);
                    // Only this branch and the change-password branch add an extra to the intent.
                    intent.putExtra("hitNoResponse", true);
                    startActivity(intent);
                } else {
                    openActivity(WebViewActivity.class, "url", model.url);
                }
            }
        });
        findViewById(R.id.setup).setOnClickListener(this);

        // The spinner shown here stays up until a doAction callback hides it.
        showProgressDialog("加载中...", true);

    }


    /**
     * what 1 is the logout completion posted 200 ms after the user confirms; it removes the screen
     * from AppManager and also finishes it directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                btn_sure.setVisibility(View.GONE);
                hideProgressDialog();
                Toast("退出成功!");
                AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
                finish();
            }

        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // The listener is attached only once, when the dialog is created, and it uses
                // store, which ininlayout set.
                if (mInteractiveDlg == null) {
                    mInteractiveDlg = new InteractiveDialog(this);
                    mInteractiveDlg.setTitle("退出登录");
                    mInteractiveDlg.setSummary("确定退出登录吗？");
                    mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            // The ticket is cleared both in persisted storage (empty string, saved
                            // by commit) and in the in-memory SHTApp.ticket (null).
                            store.putString("ticket", "");
                            SHTApp.ticket = null;
                            store.commit();

                            showProgressDialog("正在退出...", true);
                            CommunityStore commSt = new CommunityStore(getApplicationContext());
                            // Resets the community choice, so it has to be made again after the
                            // next login.
                            commSt.putBoolean("isChooseCommunity",false);
                            commSt.commit();

                            // Completion is deferred by 200 ms through mHandler, and the "正在退出..."
                            // spinner stays visible until then.
                            mHandler.sendEmptyMessageDelayed(1, 200);// 退出成功
                        }

                        // Cancelling leaves the login state untouched.
                        @Override
                        public void onCancel() {

                        }
                    });
                }
                mInteractiveDlg.show();
                break;
            case R.id.top_backs:
                AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
                finish();
                break;
            case R.id.aboutus:
                startActivity(new Intent(AccountManagerActivity.this,
                        AboutUsActivity.class));
                break;
            case R.id.setup:
                startActivity(new Intent(AccountManagerActivity.this,
                        SetUpActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key removes this activity from AppManager, then falls through to the
            // default key handling.
            case KeyEvent.KEYCODE_BACK:
            	AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_accountmanager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Drops any pending delayed logout message, so handleMessage cannot touch views or
            // call finish on a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

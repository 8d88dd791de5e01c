/*
 * Runs a runtime-permission flow before a subclass's screen does its permission-dependent work.
 * onCreate sets the subclass layout, then process asks getPermissions for a list; if one is given
 * and permissionSet on PermissionUtility returns true, the list is requested, otherwise
 * getAllGrantedPermission runs. The request result either calls getAllGrantedPermission or shows a
 * blocking dialog offering quit or the app's system settings, and onResume re-checks after a
 * denial through the isrequestCheck flag.
 */
package com.renvanix.plate.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.renvanix.plate.R;
import com.renvanix.plate.util.PermissionUtility;

public abstract class PermissionBaseActivity extends Activity {
    //请求码
    public static final int PERMISSION_REQUEST_CODE=0;
    /**
     * Set false only when a permission result comes back denied or with another request code;
     * while it is false, each onResume re-checks the permissions instead of skipping the check.
     */
    private boolean isrequestCheck=true;
    public static final int PERMISSION_DENIEG=1;
    public PermissionUtility permissionUtility;
    //跳转到权限设置界面
    public static final String PACKAGE_URL_SCHEME = "package:";
    public abstract int initContentID();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before process so any views a subclass touches in
        // getAllGrantedPermission already exist.
        setContentView(initContentID());
        process(savedInstanceState);
    }
    //    没有权限回调
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.quit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton(R.string.settings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        // Not cancelable, so back presses and outside taps do not dismiss it and the user must
        // pick quit, which finishes this activity, or settings.
        builder.setCancelable(false);
        builder.show();
    }
    /*判断是否全部被授权*/

    public boolean hasAllPermissionGranted(int[] grantResults) {
        // One denied entry is enough to fail, while an empty array never enters the loop and
        // counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    //跳转到app的系统设置app详情
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // For a package name "a.b" the data URI is "package:a.b", which opens that app's details
        // page in system settings.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
    /*页面初始化请求未授权的权限*/
    public void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code also lands in the else branch and shows the dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionGranted(grantResults)) {
            isrequestCheck = true;
            getAllGrantedPermission();
        } else {
            isrequestCheck=false;
            showMissingPermissionDialog();
        }
    }
    protected void process(Bundle savedInstanceState) {
        if (getPermissions()!=null) {//获取权限
            permissionUtility= new PermissionUtility(this);
            //判断是否存在为授权的权限
            if(permissionUtility.permissionSet(getPermissions())){
                requestPermissions(getPermissions());//请求权限
            }else{
                getAllGrantedPermission();
            }
        }
    }

        /**
         * Empty hook, run once every requested permission is granted; subclasses override it to
         * start the work that needs them.
         */
        public void getAllGrantedPermission() {
        /**
         *
         *已经授权获取所有授权
         * */
    }

    /**
     * Returning null, as here, turns process and the onResume re-check into no-ops; subclasses
     * override this to supply the permissions to check.
     */
    public String[] getPermissions(){
        return null;
    }
    @Override
    protected void onResume() {
        super.onResume();

        // After a denial the user may grant permissions in system settings and come back; this
        // branch checks again and either re-shows the dialog or runs the granted hook.
        if(!isrequestCheck) {//不需要进行回调判断时
            if (getPermissions() != null) {
                if (permissionUtility.permissionSet(getPermissions())) {//未授权
                    showMissingPermissionDialog();
                } else {//全部权限授权成功
                    getAllGrantedPermission();
                }
            }
        }else{
            isrequestCheck=true;
        }
    }
}

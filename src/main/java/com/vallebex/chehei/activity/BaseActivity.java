/*
 * Base for the app's activities: it tracks each instance in the shared
 * SDApplication.activityStack, listens for an in-app "log in again" broadcast, and offers loading
 * dialogs, alert helpers and status-bar layout help to subclasses. onCreate adds the activity to
 * the stack and registers the receiver; onDestroy unregisters the receiver, and finish removes the
 * activity from the stack. All alert helpers return silently when required text is empty or when
 * ActivityUtils.isAlive reports the activity is not alive. The receiver builds one logout dialog
 * per activity and, when the user confirms, clears the UserModel session, opens
 * ReceiveCodeActivity and ends the process.
 */
package com.vallebex.chehei.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.listeners.MarkerInterface;
import com.vallebex.chehei.util.ActivityUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.ToastUtil;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.ui_elements.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity implements MarkerInterface {
    /**
     * Only used as the log tag in LoginAgainReceiver.
     */
    private String TAG = "BaseActivity";
    /**
     * Both mContext and mActivity point to this activity once onCreate has run, and are null
     * before that.
     */
    public Context mContext;
    public Activity mActivity;

    private LoginAgainReceiver loginAgainBroadcast;
    private IntentFilter intentFilter;

    /**
     * Built on the first re-login broadcast and reused afterwards, so later broadcasts reshow it
     * with the first broadcast's message.
     */
    private AlertDialog logoutDialog;
    /**
     * Created lazily on the first show call and kept for the activity's lifetime; the transparent
     * one below works the same way with its own style.
     */
    private LoadingDialog whiteLoadingDialog;
    private LoadingDialog transparentLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stack entry added here is removed in finish.
        SDApplication.activityStack.add(this);

        mContext = this;
        // The receiver registered below uses RECEIVER_NOT_EXPORTED, so it only gets broadcasts
        // from inside this app that carry the listed action; each activity instance registers its
        // own receiver.
        mActivity = (Activity) mContext;
        //创建IntentFilter
        intentFilter = new IntentFilter();
        //添加接收的Action
        intentFilter.addAction("com.chinaubi.chehei.LOGINAGAINBROADCAST");
        //创建BroadcastReceiver
        loginAgainBroadcast = new LoginAgainReceiver();
        //注册BroadcastReceiver
        ContextCompat.registerReceiver( this , loginAgainBroadcast , intentFilter , ContextCompat.RECEIVER_NOT_EXPORTED );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册重复登录广播
        if(loginAgainBroadcast != null){
            // Undoes the registration from onCreate; the null check covers the case where onCreate
            // never reached that point.
            unregisterReceiver(loginAgainBroadcast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //activity 层 友盟页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Paired with the MobclickAgent.onResume call in onResume for page statistics.
        super.onPause();
        //activity 层 友盟页面统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empty by default, so a call from a fragment does nothing unless a subclass overrides it.
     */
    public void onFragmentInteraction(Uri uri){
    }

    /**
     * 在任意线程中安全调用ToastUtil.showToast显示一段提示
     * @param prompt : 提示内容
     */
    public void showSafeToast(final String prompt){
        // Decides by thread name: on "main" the toast is shown directly, otherwise it is posted
        // with runOnUiThread. The application context is used, so the toast does not depend on
        // this activity.
        if(Thread.currentThread().getName().equals("main")) {
            ToastUtil.showToast(SDApplication.appContext, prompt);
        }else {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtil.showToast(SDApplication.appContext, prompt);
                }
            });
        }
    }

    public void showWhiteLoadingDialog(){
        if(whiteLoadingDialog == null) {
            whiteLoadingDialog = new LoadingDialog(this, R.style.DialogWhiteStyle);
        }
        // The isShowing guard makes repeated calls show the dialog only once.
        if(whiteLoadingDialog.isShowing() == false) {
            whiteLoadingDialog.show();
        }
    }

    public void dismissWhiteLoadingDialog(){
        // Returns early when the dialog was never created, so dismissing before any show is a
        // no-op.
        if(whiteLoadingDialog == null) return;
        if(whiteLoadingDialog.isShowing()) {
            whiteLoadingDialog.dismiss();
        }
    }

    public void showTransparentLoadingDialog(){
        if(transparentLoadingDialog == null) {
            transparentLoadingDialog = new LoadingDialog(this, R.style.DialogTransparentStyle);
        }
        if(transparentLoadingDialog.isShowing() == false) {
            transparentLoadingDialog.show();
        }
    }

    public void dismissTransparentLoadingDialog(){
        if(transparentLoadingDialog == null) return;
        if(transparentLoadingDialog.isShowing()) {
            transparentLoadingDialog.dismiss();
        }
    }

    /**
     * 沉浸式状态栏配置
     * @param rootView : 设置正确的 padding
     */
    public  void setImmerseLayout(View rootView) {
        // Below API 21 nothing changes, including the padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // setPadding replaces all four padding values: left, right and bottom become 0 and top
            // becomes the status bar height. For example, a 72 px status bar gives the root view a
            // top padding of 72.
            int statusBarHeight = getStatusBarHeight(getBaseContext());
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 状态栏高度
     * @param context : 用于读取系统资源
     * @return 状态栏高度(像素),找不到资源时为 0
     */
    public int getStatusBarHeight(Context context) {

        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the method then returns
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void finish() {
        // Removes the activity from the shared stack before the framework finish runs.
        SDApplication.activityStack.remove(this);
        super.finish();
    }

    /**
     * 弹出错误消息
     * @param title : 标题字符串
     * @param message : 错误消息
     */
    public void errorAlert(final String title, final String message){
        // Returns without showing anything when the title or message is empty or the activity is
        // no longer alive.
        if (ResponseUtils.isEmpty(title) || ResponseUtils.isEmpty(message)) return;
        if (!ActivityUtils.isAlive(this)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        // A null listener means the OK button only closes the dialog.
        builder.setMessage(message).setTitle(title).setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出警告消息
     * @param title : 标题字符串
     * @param message : 警告消息
     */
    public void warningAlert(final String title, final String message){
        if(ResponseUtils.isEmpty(title) || ResponseUtils.isEmpty(message)) return;
        if (!ActivityUtils.isAlive(this)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(message).setTitle(title).setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出警告消息
     * @param title : 标题字符串
     * @param message : 警告消息
     * @param listener : 设置弹窗监听
     */
    public void warningAlert(final String title, final String message, @Nullable DialogInterface.OnClickListener listener){
        if(ResponseUtils.isEmpty(title) || ResponseUtils.isEmpty(message)) return;
        if (!ActivityUtils.isAlive(this)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(message).setTitle(title).setPositiveButton(android.R.string.ok, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出成功消息
     * @param title : 标题字符串
     * @param message : 成功消息
     */
    public void successAlert(final String title, final String message){
        if(ResponseUtils.isEmpty(title) || ResponseUtils.isEmpty(message)) return;
        if (!ActivityUtils.isAlive(this)) return;

        // Delegates with a null listener, and the callee repeats the same checks.
        successAlert(title, message, null);
    }

    /**
     * 弹出成功消息回调
     * @param title : 标题字符串
     * @param message : 成功消息
     * @param listener : 设置弹窗监听
     */
    public void successAlert(final String title, final String message, @Nullable DialogInterface.OnClickListener listener){
        if(ResponseUtils.isEmpty(title) || ResponseUtils.isEmpty(message)) return;
        if (!ActivityUtils.isAlive(this)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(message).setTitle(title).setPositiveButton(android.R.string.ok, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出错误消息
     * @param title : 标题字符串
     * @param message : 错误消息
     * @param positiveText : 积极按钮文字
     * @param negativeText : 消极按钮文字
     * @param positiveListener : 积极按钮回调
     * @param negativeListener : 消极按钮回调
     */
    public void errorAlert(final String title, final String message, @Nullable final String positiveText, @Nullable final String negativeText, @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener negativeListener) {
        // All four texts must be non-empty, or the method returns without a dialog.
        if(ResponseUtils.isEmpty(title) || ResponseUtils.isEmpty(message) || ResponseUtils.isEmpty(positiveText) || ResponseUtils.isEmpty(negativeText)) return;
        if (!ActivityUtils.isAlive(this)) return;

        // The builder gets only the message here; the buttons are added below.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this)
                .setMessage(message);

        if(!ResponseUtils.isEmpty(positiveText)){ // 自定义积极按钮
            builder.setPositiveButton(positiveText, positiveListener);
        }else {
            builder.setPositiveButton(android.R.string.ok, positiveListener);
        }
        if(!ResponseUtils.isEmpty(negativeText)){ // 自定义消极按钮
            builder.setNegativeButton(negativeText, negativeListener);
        }else {
            builder.setNegativeButton(android.R.string.cancel, negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹窗确认弹窗方法
     * @param title : 弹窗标题
     * @param message : 内容信息
     * @param negativeText : 取消按钮上的文字
     * @param positiveText : 确认按钮上的文字
     * @param positiveListener : 确认按钮的监听
     * @param negativeListener : 取消按钮的监听
     */
    public void confirmAlert(final String title, final String message, final String negativeText,  final String positiveText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener){
        // Unlike the other alerts, title or message may be empty here (callers pass one of them
        // empty). The dialog is not cancelable, so only the two buttons close it.
        if (ResponseUtils.isEmpty(title) && ResponseUtils.isEmpty(message) || ResponseUtils.isEmpty(negativeText) || ResponseUtils.isEmpty(positiveText)) return;
        // The check above parses as (title and message both empty) or either button text empty,
        // because && binds tighter than ||. For example, an empty title with the message "Delete?"
        // and two button texts still shows the dialog.
        if(!ActivityUtils.isAlive(this)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(message)
                .setTitle(title)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(false);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }


    /**
     * Non-static inner class, so it reads and writes the outer activity's logoutDialog and builds
     * dialogs on that activity.
     */
    class LoginAgainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context , Intent intent){
            Log.i(TAG, "接收到用户其他设备登陆");

            // The "errcode" extra is shown as the dialog text, and a fixed message replaces it
            // when empty.
            String message  = intent.getStringExtra("errcode");
            if (ResponseUtils.isEmpty(message)) {
                message = "账户重复登录";
            }

            // The first broadcast builds and shows a non-cancelable dialog. Later broadcasts only
            // reshow that same dialog when it is hidden.
            if(logoutDialog == null) {
                logoutDialog = new AlertDialog.Builder(BaseActivity.this)
                        .setTitle("警告")
                        .setMessage(message)
                        .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // When the stored user id is already 0, the click skips the
                                // logout, the navigation and the exit.
                                if (UserModel.getInstance().getUserId() == 0) return;
                                // 退出当前登录
                                UserModel.getInstance().setUserId(0);
                                // Clears the secret key and device token in UserModel before
                                // logout() runs.
                                UserModel.getInstance().setSecretKey("");
                                UserModel.getInstance().setmDeviceToken("");
                                UserModel.getInstance().logout();
                                // 跳转到登录页面
                                Intent intent = new Intent(getApplicationContext(), ReceiveCodeActivity.class);
                                // NEW_TASK is set because the start goes through the application
                                // context; CLEAR_TOP clears activities above an existing
                                // ReceiveCodeActivity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                // System.exit(0) below ends the whole process right after the
                                // start request, so the in-memory activity stack and UserModel
                                // state go with it.
                                dialog.dismiss();
                                // 杀死进程
                                System.exit(0);
                            }
                        })
                        .setCancelable(false)
                        .show();

            }else if(!logoutDialog.isShowing()){
                // Reuses the dialog built earlier and shows it only when it is not already on
                // screen.
                logoutDialog.show();
            }
        }
    }
}

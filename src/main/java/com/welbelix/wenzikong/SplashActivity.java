/*
 * Shows a splash screen that runs a runtime permission flow and then either fetches a splash ad or
 * goes straight to HomeActivity. From API 23 it asks for phone-state and storage, plus fine
 * location in the request itself, with request code 1024, and calls loadSplash once they are
 * granted; a refusal leads to the app settings page. The ad callbacks update the countdown on
 * skipView and call next() when the ad is dismissed or fails. next(), onPause and onResume share
 * canJump, so the jump to HomeActivity waits until the activity is resumed.
 */
package com.welbelix.wenzikong;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements SplashADListener {
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    private SplashAD splashAD;
    // 控制开屏页能否跳转：暂停时设为false，恢复时若可跳转则跳转
    public boolean canJump = false;
    /**
     * Countdown format; onADTick fills %d with whole seconds left.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = this.findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);

        // Below API 23 permissions are granted at install time, so the ad is loaded without
        // asking.
        if (Build.VERSION.SDK_INT < 23) {
            this.loadSplash();
        } else {
            this.tryRequestPermission();
        }
    }

    @TargetApi(23)
    private void tryRequestPermission() {
        // 如果targetSDKVersion >= 23，就要申请好权限。如果您的App没有适配到Android6.0（即targetSDKVersion < 23)，那么只需要在这里直接调用fetchSplashAD接口。
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Only phone-state and storage are checked here; the dialog only explains, and its OK
            // button starts the real request, which also covers fine location.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_dialog_alert);
            builder.setTitle("权限申请");
            builder.setMessage("您好，请您务必允许接下来的权限申请，这样app才能正常使用。否则app将无法正常使用");
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    checkAndRequestPermission();
                }
            });
            builder.create().show();
        } else {
            // 如果有权限，直接拉取广告
            loadSplash();
        }
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet granted, so the system prompt does not ask again
        // for ones already allowed.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            loadSplash();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Request code 1024 must match the check in onRequestPermissionsResult; any other code
            // is handled there as a refusal.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 101) {
                loadSplash();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            next();
        }
    };

    private void showDenyDialog() {
        // Opens this app's page in the system settings so the user can grant permissions by hand,
        // then finishes the splash so it does not stay underneath.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(localIntent);
        finish();
    }


    private void loadSplash() {
        // When ads are off, next() can run from onCreate before the first onResume; canJump is
        // still false then, so next() only sets the flag and onResume performs the jump.
        if (!DataManager.sharedManager().showAd()) {
            next();
        } else {
            fetchSplashAD(this, container, skipView, UIApplication.GDT_APP_ID, UIApplication.GDT_KAIPING_ID, this, 0);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // hasAllPermissionsGranted returns true for an empty result array, so an empty result with
        // code 1024 still loads the splash; any single denial shows the dialog that leads to
        // settings.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            loadSplash();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_dialog_alert);
            builder.setTitle("缺少必要的权限");
            builder.setMessage("您好，请您务必允许接下来的权限申请，这样app才能正常使用。否则app将无法正常使用");
            builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDenyDialog();
                }
            });
            builder.create().show();

        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The SplashAD gets this activity as its listener, so the onAD* callbacks below drive the
        // rest of the flow.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * 广告展示回调
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后隐藏预设的开屏图片
    }

    /**
     * 广告被点击回调
     */
    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    /**
     * 广告剩余展示时间回调
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Math.round on float seconds yields an int for %d: 4600 ms becomes 4.6, then 5, shown as
        // 点击跳过 5.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告展示结束回调
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        next();
    }

    @Override
    public void onADExposure() {

    }

    /**
     * 广告加载失败回调
     *
     * @param adError 错误信息
     */
    @Override
    public void onNoAD(AdError adError) {
        // A failed load goes to HomeActivity through the same canJump gate as a dismissal.
        next();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a dismissal arriving while another screen is on top, for example after
        // an ad click, is put off rather than starting HomeActivity in the background.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canJump is true here only if next() ran while paused or before the first resume, so the
        // pending jump is done now; without one, this resume just sets the flag for the next
        // next() call.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * 开屏页屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the back button cannot leave the splash before the
        // flow ends.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void next() {
        // When the activity is resumed canJump is true and the jump happens; otherwise the call
        // only records that a jump is due, and onResume performs it.
        if (canJump) {
            this.startActivity(new Intent(this, HomeActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

}

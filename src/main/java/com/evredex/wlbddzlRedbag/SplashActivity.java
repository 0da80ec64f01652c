/*
 * Entry screen that asks for permissions under request code 1997 and opens MainActivity when the
 * first result is granted. On a denial from API 23 upward it opens the app's system settings page
 * and ends the process; otherwise, and when the result array is empty, it just finishes.
 */
package com.evredex.wlbddzlRedbag;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.azhon.appupdate.utils.PermissionUtil;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.requestStartGamePermission(this, 1997);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1997:
                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        toMainActivity();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Both outcomes of the rationale check do the same thing, so the value
                            // does not change the flow.
                            boolean showRequestPermission = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                            if (showRequestPermission) {
                                goToAppDetailPage(this);
                                // Ending the process here means finish below is never reached on
                                // this path.
                                System.exit(0);
                            } else {
                                goToAppDetailPage(this);
                                System.exit(0);
                            }
                        }
                    }
                }
                // Reached after a grant, so the splash leaves the back stack once MainActivity
                // starts.
                finish();
                break;
        }
    }

    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }
    /**
     * 跳转到应用详情界面
     */
    private void goToAppDetailPage(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is added because the context is passed in as a plain Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}

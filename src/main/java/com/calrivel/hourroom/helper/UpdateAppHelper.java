/*
 * Compares the installed app's versionCode with the one in an AppConfigModel and offers an update
 * dialog when the configured code is higher. Choosing update downloads updateUrl on a background
 * thread into external storage. It then posts back through a Handler to close the progress dialog
 * and open the package installer on that file. Declining finishes the current Activity.
 * CheckAppVersion fills verCode, verName, packageName and downFileName, which the dialog, download
 * and install steps read later, so it must run first.
 */
package com.calrivel.hourroom.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.model.AppConfigModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateAppHelper {
    private AppConfigModel appConfig;
    private Context context;

    public UpdateAppHelper(AppConfigModel appConfig, Context context) {
        this.appConfig = appConfig;
        // The dialogs, the Activity cast on decline and startActivity all use this top Activity
        // from ActivityHelper.
        this.context = ActivityHelper.getTopActivity();
    }

    /**
     * 版本更新
     */
    public void CheckAppVersion() {
        try {
            // If the package name is not found, the exception is logged and verCode stays -1. Any
            // server code of 0 or more then prompts an update, because -1 < 0.
            verCode = context.getPackageManager().getPackageInfo(
                    "com.calrivel.hourroom", 0).versionCode;
            verName = context.getPackageManager().getPackageInfo(
                    "com.calrivel.hourroom", 0).versionName;
            packageName = context.getPackageManager().getPackageInfo(
                    "com.calrivel.hourroom", 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing or non-integer server code leaves -1. For example, an installed code of 12
        // against -1 gives 12 < -1, which is false, so no update is offered.
        int iServerVersionCode = -1;
        if (PubFun.isInteger(appConfig.versionCode)) { // 获取服务器上应用版本Code
            iServerVersionCode = Integer.parseInt(appConfig.versionCode);
        }

        Log.v("verCode", String.valueOf(verCode));

        Log.v("iServerVersionCode", String.valueOf(iServerVersionCode));
        // For example, installed code 12 and server code "13" give 12 < 13, so the prompt is
        // shown. Equal codes do not prompt.
        if (verCode < iServerVersionCode) {
            Log.v("update", "is updateapp");
            // The package name and versionName are joined with no separator or extension. For
            // example, "com.calrivel.hourroom" and "2.1" give "com.calrivel.hourroom2.1".
            downFileName = packageName + appConfig.versionName;
            doVersionUpdate();
        }
        else {
            Log.v("update", "not updateapp");
        }
    }

    private ProgressDialog pBar;
    /**
     * new Handler() binds to the Looper of the thread that builds this helper. down and downFailed
     * post to it so that dialog, toast and startActivity calls leave the download thread.
     */
    private Handler handler = new Handler();

    /**
     * 提示版本更新
     */
    private void doVersionUpdate() {

        StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(verName);
        sb.append(" Code:");
        sb.append(verCode);
        sb.append(", 发现新版本:");
        sb.append(appConfig.versionName);
        sb.append(" Code:");
        sb.append(appConfig.versionCode);
        sb.append(", 是否更新?");

        Dialog dialog = new AlertDialog.Builder(context).setTitle("软件更新")
                .setMessage(sb.toString())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pBar = new ProgressDialog(context);
                        pBar.setTitle("正在下载");
                        pBar.setMessage("请稍候...");
                        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // pBar is set up before downFile because downFile shows it immediately.
                        downFile(appConfig.updateUrl);
                    }
                }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 点击"暂不更新"按钮之后关闭当前页面
                        ((Activity) context).finish();
                    }
                }).create();

        dialog.show();
    }

    private int verCode = -1;// 当前应用版本
    private String verName = "";// 当前应用版本号
    private String packageName = "";// 当前应用APK包名
    private String downFileName = "";

    void downFile(final String url) {
        pBar.show();
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {

                        File file = new File(Environment.getExternalStorageDirectory(),
                                downFileName);

                        fileOutputStream = new FileOutputStream(file);

                        // Copies the response body in 1024-byte chunks and writes only the ch
                        // bytes each read returned. read returns -1 at the end of the stream.
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // down runs only after the file has been flushed and closed.
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Both exception types end the same way: the spinner is closed and a failure
                    // toast is shown on the handler's thread.
                    downFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downFailed();
                }
            }
        }.start();
    }

    void down() {
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    void downFailed() {
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds the same external-storage path the download wrote to, so downFileName must not
        // change between download and install. The MIME type makes the system open the package
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                downFileName)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

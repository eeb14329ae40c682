package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from the URL the update dialog saved with ShareHelper.saveApkUrl, shows
 * its progress and opens the installer when done. The APK size and the length already downloaded
 * are kept in ShareHelper, so a download that failed or was left resumes where it stopped.
 */
public class DownloadActivity extends BaseActivity {

    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DONE = 2;
    private static final int MSG_FAIL = 3;

    @BindView(R.id.download_number)
    TextView number;
    @BindView(R.id.download_progress)
    ProgressBar progress;
    @BindView(R.id.download_title)
    TextView title;
    @BindView(R.id.downlad_layout)
    LinearLayout downladLayout;

    private File apkFile;
    /**
     * Set when the screen goes away; the download then stops and keeps its length for later.
     */
    private volatile boolean cancelled;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (cancelled) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    progress.setProgress(msg.arg1);
                    number.setText(msg.arg1 + "%");
                    break;
                case MSG_DONE:
                    progress.setProgress(100);
                    number.setText("100%");
                    title.setText("下载完成");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    startActivity(intent);
                    finish();
                    break;
                case MSG_FAIL:
                    title.setText("下载失败，请重试");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        title.setText("正在下载");
        progress.setMax(100);
        apkFile = new File(Utils.getApkDirectory(), EwormConstant.APK_FILE_NAME);
        final Context context = getApplicationContext();
        final String apkUrl = ShareHelper.getApkUrl(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(context, apkUrl);
            }
        }).start();
    }

    private void download(Context context, String apkUrl) {
        HttpURLConnection conn = null;
        RandomAccessFile downloadFile = null;
        int downloaded = ShareHelper.getDownloadedSize(context);
        try {
            conn = (HttpURLConnection) new URL(apkUrl.trim()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (downloaded != 0) {
                conn.addRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            InputStream inStream = conn.getInputStream();
            int length;
            // A server that ignores the range sends the whole file again.
            if (downloaded == 0 || conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloaded = 0;
                Utils.deleteApkFile();
                length = conn.getContentLength();
                ShareHelper.saveApkSize(context, length);
            } else {
                length = ShareHelper.getApkSize(context);
            }
            downloadFile = new RandomAccessFile(apkFile, "rwd");
            downloadFile.seek(downloaded);
            byte[] buffer = new byte[64 * 1024];
            int offset;
            int percent = -1;
            while (!cancelled && (offset = inStream.read(buffer)) > 0) {
                downloadFile.write(buffer, 0, offset);
                downloaded += offset;
                int newPercent = length > 0 ? (int) (downloaded * 100L / length) : 0;
                if (newPercent != percent) {
                    percent = newPercent;
                    handler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
                }
            }
            if (cancelled) {
                ShareHelper.saveDownloadedSize(context, downloaded);
            } else {
                ShareHelper.saveDownloadedSize(context, 0);
                handler.sendEmptyMessage(MSG_DONE);
            }
        } catch (Exception e) {
            // The length written so far is kept for the next attempt.
            ShareHelper.saveDownloadedSize(context, downloaded);
            LogUtils.logError("DownloadActivity", e.toString());
            handler.sendEmptyMessage(MSG_FAIL);
        } finally {
            if (downloadFile != null) {
                try {
                    downloadFile.close();
                } catch (Exception ignored) {
                    // close failure is ignored
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

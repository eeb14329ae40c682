/*
 * Starts UpdateAppService as soon as the screen is built, then mirrors its progress events on a
 * 0–100 bar with a percentage label and a status title.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.event.Event;

import de.greenrobot.event.Subscribe;

/**
 * Shows the progress of the new APK's download. UpdateAppService downloads it from the URL the
 * update dialog saved with ShareHelper.saveApkUrl, keeps the length downloaded in ShareHelper so a
 * failed download resumes where it stopped, and opens the installer when done.
 */
public class DownloadActivity extends BaseActivity {

    @BindView(R.id.download_number)
    TextView number;
    @BindView(R.id.download_progress)
    ProgressBar progress;
    @BindView(R.id.download_title)
    TextView title;
    @BindView(R.id.downlad_layout)
    LinearLayout downladLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        title.setText("正在下载");
        // Event percents are used as they arrive, so the scale is 100; an event of 37 fills 37 of
        // 100 and shows "37%".
        progress.setMax(100);
        startService(new Intent(this, UpdateAppService.class));
    }

    /**
     * Progress arrives through the event bus. A negative percent changes only the title, so the
     * bar and the label keep their last values and show where the download stopped. At exactly 100
     * the title switches to done.
     */
    @Subscribe
    public void onEvent(Event.DownloadProgress event) {
        if (event.getPercent() < 0) {
            title.setText("下载失败，请重试");
            return;
        }
        progress.setProgress(event.getPercent());
        number.setText(event.getPercent() + "%");
        if (event.getPercent() == 100) {
            title.setText("下载完成");
        }
    }
}

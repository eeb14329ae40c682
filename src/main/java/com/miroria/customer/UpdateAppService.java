/*
 * Downloads the app's APK on a background thread, can resume an interrupted download, shows
 * progress in an ongoing notification and opens the installer when the download is done.
 * onStartCommand starts a worker thread unless the downloading flag is set. downloadApk writes the
 * bytes into a RandomAccessFile and reports to downloadHandler with message codes 3 (progress), 2
 * (done) and 1 (failed). The handler updates the notification's RemoteViews, posts
 * Event.DownloadProgress on EventBus and stops the service when the download ends. Resume state
 * lives in ShareHelper: the byte count saved on failure and the full APK size saved on a fresh
 * start.
 */
package com.miroria.customer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.miroria.customer.event.Event;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAppService extends Service {

	private static final String httpMethodGet = "GET";
	private static final int notificationId = 1;
	private static final int connectTimeout = 10000;
	private static final int readTimeout = 10000;
	private static final String logTag = "HttpTools";
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Percent complete from 0 to 100. The worker thread writes it and the handler displays it in
	 * progress updates.
	 */
	private int progress;
	private boolean downloading = false;
	private Context context;
	PendingIntent pendingIntent;
	/**
	 * Bytes read since the last progress message. It resets to 0 each time a message is sent.
	 */
	private int bytesSinceNotify = 0;

	/**
	 * Assigned by downloadApk before writing starts and read by the handler when the download
	 * completes.
	 */
	private File apkFile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification.Builder(context)
				.setContentTitle("正在下载")
				.setContentText("下载")
				.setSmallIcon(R.mipmap.app_logo)
				.build();
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.loading_progress_view);
		notification.contentView = contentView;
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.logInfo("mytest","下载示例商店");
		final String apkUrl = ShareHelper.getApkUrl(context);
		LogUtils.logInfo("mytest","url是："+apkUrl);
		// A start request during a running download re-reads the URL but launches no second
		// thread.
		if (!downloading){
			updateNotification(notification);
			notificationManager.notify(notificationId, notification);

			new Thread(new Runnable() {
				public void run() {
					downloading = true;
					downloadApk(apkUrl);
					downloading = false;
				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void updateNotification(Notification n){
		// FLAG_ONGOING_EVENT keeps the notification in place during the download. The failure and
		// completion cases switch it to FLAG_AUTO_CANCEL.
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.contentView.setTextViewText(R.id.content_view_text1, "示例商店正在下载新版本");
		n.contentView.setTextViewText(R.id.content_view_text2, bytesSinceNotify + "%");
		n.contentIntent = pendingIntent;
		notificationManager.notify(notificationId, n);
	}

	/**
	 * Created while the service is constructed, so messages from the worker thread are handled on
	 * the thread that constructed the service, where the notification is updated and the installer
	 * is started.
	 */
	private Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Failure posts -1 as the progress, which listeners can tell apart from a real
				// percentage. The byte count saved by the catch block is left in place for the
				// next resume.
				case 1:
					notification.contentView.setTextViewText(R.id.content_view_text1, "下载失败，请重试");
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(notificationId, notification);
					EventBus.getDefault().post(new Event.DownloadProgress(-1));
					stopSelf();
					break;
				case 2:
					// Both a tap on the notification and the immediate startActivity below open
					// the package installer on the same file URI.
					notification.contentIntent = createInstallIntent(apkFile);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentView.setTextViewText(R.id.content_view_text1, "下载完成，点击安装");

					Uri uri = Uri.fromFile(apkFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);

					stopSelf();
					//清空断点
					ShareHelper.saveDownloadedSize(context,0);
					//清空断点
					ShareHelper.saveDownloadedSize(context,0);
					// no break: falls through so case 3 posts the updated notification
				case 3:
					// arg1 is the total length (progress maximum) and arg2 the bytes written so
					// far. For example, 500,000 of 2,000,000 gives 500000 * 100 / 2000000 = 25.
					// The 100L keeps the product in long, so files larger than about 21 MB do not
					// overflow int.
					notification.contentView.setProgressBar(R.id.content_view_progress, msg.arg1, msg.arg2, false);
					notification.contentView.setTextViewText(R.id.content_view_text2,progress + "%");
					notificationManager.notify(notificationId, notification);
					EventBus.getDefault().post(new Event.DownloadProgress((int) (msg.arg2 * 100L / msg.arg1)));
					break;
				default:
					break;
			}
		}
	};

	private PendingIntent createInstallIntent(File apk) {
		Uri uri = Uri.fromFile(apk);
		Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
		installAPKIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		return PendingIntent.getActivity(context, 0,
				installAPKIntent, 0);
	}

	public void downloadApk(String url) {
		URL urlObject = null;
		HttpURLConnection conn = null;
		RandomAccessFile downloadFile = null;
		int alreadyDownloadLen = 0;
		url = url.trim();
		try {
			// A non-zero saved count means an earlier attempt stopped partway. The request then
			// asks only for the remaining bytes through a Range header ending at the saved full
			// size.
			alreadyDownloadLen = ShareHelper.getDownloadedSize(context);
			urlObject = new URL(url);
			conn = (HttpURLConnection) urlObject.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setRequestMethod(httpMethodGet);
			conn.setReadTimeout(readTimeout);
			//分段下载添加"RANGE"HTTP请求头
			if (alreadyDownloadLen != 0){
				conn.addRequestProperty("Range", "bytes="+alreadyDownloadLen+"-"+ShareHelper.getApkSize(context));
			}
			InputStream inStream = conn.getInputStream();
			// On a resumed request the content length covers only the remaining bytes, so the
			// branch below swaps in the full size saved by the first attempt.
			int length = conn.getContentLength();
			this.apkFile = new File(Utils.getApkDirectory(), EwormConstant.APK_FILE_NAME);

			// On a fresh start any old file is deleted, and this response's length is saved as the
			// full size for later resumes.
			if(alreadyDownloadLen == 0){
				//先删除该文件
				if (apkFile != null && apkFile.exists()){
					apkFile.delete();
				}
				//存储文件大小信息
				ShareHelper.saveApkSize(context,length);
			}else{
				length = ShareHelper.getApkSize(context);
			}

			// Mode "rwd" writes file content synchronously, so the byte count saved on failure
			// matches what is actually on disk.
			downloadFile = new RandomAccessFile(apkFile, "rwd");
			//文件标记跳到上次结束的地方
			downloadFile.seek(alreadyDownloadLen);
			byte []buffer = new byte[ 1024 * 1024];
			int offset=0;
			bytesSinceNotify = 0;
			while((offset=inStream.read(buffer))>0) {
				downloadFile.write(buffer, 0, offset);
				alreadyDownloadLen += offset;
				bytesSinceNotify += offset;
				// Sends a progress message roughly every 1% of the total. For a 5,000,000-byte
				// file a message fires once more than 50,000 bytes have accumulated, and with a 1
				// MB buffer that can be after every read.
				if(bytesSinceNotify>length*0.01) {
					bytesSinceNotify = 0;
					Message msg= new Message();
					msg.what = 3;
					msg.arg1 = length;
					msg.arg2 = alreadyDownloadLen;
					downloadHandler.sendMessage(msg);
				}
				progress = (int) (alreadyDownloadLen * 100L / length);
			}
			// Once the stream is exhausted, the completion message carries the final counts. Case
			// 2 then continues into the progress update.
			Message msg= new Message();
			msg.what = 2;
			msg.arg1 = length;
			msg.arg2 = alreadyDownloadLen;
			downloadHandler.sendMessage(msg);
		} catch (Exception e) {
			//保存此时下载的大小
			ShareHelper.saveDownloadedSize(context,alreadyDownloadLen);
			LogUtils.logInfo("mytest",e.toString());
			// Any exception, such as a malformed URL or a 10-second connect or read timeout, ends
			// up here. The count saved above lets the next start resume from that point.
			downloadHandler.sendEmptyMessage(1);
			e.printStackTrace();
		} finally {
			// The file is closed and the connection dropped on both the success path and the
			// failure path.
			if(downloadFile != null) {
				try {
					downloadFile.close();
				} catch(IOException ignored) {
					// close failure is ignored
				}
			}
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
}

/*
 * Lets the user crop one or more photos to a fixed aspect ratio and returns the resulting list of
 * ImageEntity objects to the caller. The images come either from a list passed in the intent or
 * from a single camera capture written to photoFile. Once the window first gains focus, the
 * measured preview size is used to decode the selected image in an AsyncTask, which then builds
 * the preview and a dashed clipping frame. Clipping writes a cropped JPEG into uploadDir and
 * records its path on the entity. Saving scales the images that were not clipped, and the activity
 * then finishes with the list. All of these steps share entities, selectedIndex, allEdited and the
 * preview size, so setupContent must run before any of them.
 */
package com.miroria.customer.pictures;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miroria.customer.R;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Image clipping activity.
 * 
 */
public class EditImageActivity extends BaseActivity {
	private static final int REQUEST_CODE_CAPTURE = 11;
	/**
	 * Used both for the list passed in and for the list returned as the result.
	 */
	public static final String EXTRA_EDITED_IMAGE_LIST = "edited_image_list";
	public static final String EXTRA_SELECTED_INDEX = "edited_image_selected";
	/**
	 * When true, a camera photo is returned at once, without clipping and without an edited file.
	 */
	public static final String EXTRA_NO_CLIP_IMAGE = "no_clip_image";
	/**
	 * Bundle key that holds photoFile's path while the camera is still open.
	 */
	private static final String STATE_PHOTO_FILE = "photo_file";

	/**
	 * The drawn frame is 90% of the largest frame that fits the bitmap. For example, a maximum of
	 * 800x600 gives a 720x540 frame.
	 */
	private static final float PREVIEW_SCALE = 0.9f; // 裁剪框相对最大尺寸的比例
	private static final String TAG = EditImageActivity.class.getName();
	/**
	 * Directory under the app's external cache where cropped and scaled JPEGs are written;
	 * setupContent creates it.
	 */
	private  String uploadDir ;
	/**
	 * Output file of the camera capture, kept across recreation through STATE_PHOTO_FILE.
	 */
	private  File photoFile;
	/**
	 * Aspect ratio (width / height) of the clipping frame, taken from the max
	 * width and max height of clipping image.
	 */
	private float aspectRatio;
	/**
	 * Set to false just before finishing, once the OK result holding the whole list has been set.
	 */
	private boolean resultReady = true;
	/**
	 * Preview frame size.
	 */
	private int previewWidth, previewHeight;

	/**
	 * Thumbnails of the images.
	 */
	private RecyclerView thumbnailList;

	/**
	 * True when every entity has a non-empty edited file. updateAllEdited recomputes it, and it
	 * chooses between STATE_DONE and the other button states.
	 */
	private boolean allEdited = false;
	/**
	 * True when no list extra was given. The thumbnail strip then collapses to zero height, and
	 * clip and reset skip thumbnail refresh.
	 */
	private boolean fromCamera;
	/**
	 * Working list that the thumbnail adapter shares and that the accomplish and save paths
	 * return.
	 */
	private final List<ImageEntity> entities = new ArrayList<>();
	/**
	 * Filled by returnEditedImages with the source entities that have an edited file.
	 */
	private final List<ImageEntity> editedEntities = new ArrayList<>();
	/**
	 * Holds the same entity objects as entities, so edits made through one list are visible
	 * through the other.
	 */
	private final List<ImageEntity> sourceEntities = new ArrayList<>();
	private boolean noClipImage;
	/**
	 * Lets the first successful load mark entity 0 as checked exactly once.
	 */
	private boolean firstLoad = true;
	/**
	 * Views exist only after setupContent, so onWindowFocusChanged does nothing until this is
	 * true.
	 */
	private boolean permissionGranted = false;

	private RecyclerView.LayoutManager layoutManager;
	private EditImageThumbnailAdapter thumbnailAdapter;

	/**
	 * Both task references are kept so that a newer load can cancel an older one before it posts
	 * its result.
	 */
	private LoadPreviewImageTask previewImageTask;
	private LoadClippedImageTask clippedImageTask;

	// View components
	/**
	 * Back button
	 */
	private ImageView backButton;
	/**
	 * Next image button
	 */
	private ImageView nextButton;
	/**
	 * Use this button to make clipping, then show the clipped image.
	 */
	private ImageView clipButton;
	/**
	 * Reset button.
	 */
	private ImageView resetButton;
	/**
	 * Accomplish button.
	 */
	private ImageView accomplishButton;
	/**
	 * The loading progress when preparing image
	 */
	private ProgressBar progressBar;
	/**
	 * The saving loading layout, displays mid center on screen.
	 */
	private FrameLayout savingLayout;
	/**
	 * Preview image and clipping frame image are in this layout.
	 */
	private ViewGroup previewLayout;

	/**
	 * Preview image.
	 */
	private AppCompatImageView previewImage;

	/**
	 * Image to hold the clipping frame, responsible of touch and drag to clip
	 * region in preview image.
	 */
	private ClippingFrameImageView clippingFrame;

	/**
	 * True if the preview frame size has been measured
	 */
	private boolean sizeMeasured;

	/**
	 * Bitmap of clipping frame.
	 */
	private Bitmap frameBitmap;

	private LinearLayout buttonsLayout;

	/**
	 * Current selected index of images.
	 */
	private int selectedIndex;

	// Define activity state, in idle mode.
	private final int STATE_INITIAL = 0;
	// In clippable mode.
	private final int STATE_CLIPPABLE = 1;
	// In done mode.
	private final int STATE_DONE = 2;

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A capture started before the activity was recreated keeps its file, so the camera is
		// not started again and its result finds the photo.
		if (savedInstanceState != null && savedInstanceState.getString(STATE_PHOTO_FILE) != null) {
			photoFile = new File(savedInstanceState.getString(STATE_PHOTO_FILE));
		}

		// Two-step permission chain. If CAMERA or storage is not granted, storage is asked for
		// first (LEVEL_FIVE). That result then asks for CAMERA (LEVEL_TWO), and only that grant
		// calls setupContent. Refusing either one finishes the activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(//申请读取sd卡读写权限
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						EwormConstant.LEVEL_FIVE);
			} else {
				setupContent();
			}
		} else {
			// Below API 23, permissions are granted at install time, so content is set up
			// directly.
			setupContent();
		}
	}

	/**
	 * Builds the screen and loads its input; it runs once the permissions are available, either
	 * from onCreate or from the permission result.
	 */
	private void setupContent() {
		permissionGranted = true;
		// The fullscreen flags are set before setContentView, so the first layout already fills
		// the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_edit_image);

		// Must run before the camera branch below, which resizes thumbnailList.
		initViews();


		if (getIntent().hasExtra(EXTRA_SELECTED_INDEX)) {
			selectedIndex = getIntent().getIntExtra(EXTRA_SELECTED_INDEX, 0);
		}

		if (getIntent().hasExtra(EXTRA_NO_CLIP_IMAGE)) {
			noClipImage = getIntent().getBooleanExtra(EXTRA_NO_CLIP_IMAGE, false);
		}

		if (getIntent().hasExtra(EXTRA_EDITED_IMAGE_LIST)) {
			fromCamera = false;
			@SuppressWarnings("unchecked")
			final List<ImageEntity> editEntity = (List<ImageEntity>) getIntent()
					.getSerializableExtra(EXTRA_EDITED_IMAGE_LIST);
			// A null or empty list cancels the activity. The rest of this method still runs.
			if (editEntity != null && editEntity.size() != 0) {
				entities.clear();
				entities.addAll(editEntity);
				sourceEntities.clear();
				sourceEntities.addAll(editEntity);
			} else {
				// No image found, then finish activity with <code>RESULT_CANCELED</code> result
				onBackPressed();
			}
		} else {
			fromCamera = true;
			// A height of zero hides the thumbnail strip while keeping it aligned to the bottom of
			// the layout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			((ViewGroup) thumbnailList.getParent()).updateViewLayout(thumbnailList,
					params);

			// A non-null photoFile here was restored in onCreate, meaning a capture is already in
			// progress and the camera is not started again.
			if (photoFile == null) {
				File path;
				path = new File(Environment.getExternalStorageDirectory(), "miroria");
				if (!path.exists()) {
					path.mkdirs();
				}
				// The month-to-millisecond timestamp gives each capture its own file name inside
				// the folder.
				SimpleDateFormat timeFormatter = new SimpleDateFormat(
						"MMddHHmmssSSS", Locale.getDefault());
				photoFile = new File(path, "miroria_" + timeFormatter.format(new Date())+".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A file Uri passed as EXTRA_OUTPUT makes the camera write the full-size photo to
				// photoFile, so the returned data intent is not read.
				Uri imageUri = Uri.fromFile(photoFile);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, REQUEST_CODE_CAPTURE);
			}
		}

		// Both resource integers are cast to float to avoid integer division. For example, 800 /
		// 600 gives 1.333 rather than 1.
		aspectRatio = (float) getResources().getInteger(
				R.integer.clipping_image_max_width)
				/ (float) getResources().getInteger(
				R.integer.clipping_image_max_height);

		// mkdir creates only the last level, which is enough because the external cache directory
		// already exists.
		uploadDir = getExternalCacheDir().getPath() + File.separator + "upload_files";
		if (!new File(uploadDir).exists()) {
			new File(uploadDir).mkdir();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == EwormConstant.LEVEL_FIVE) {
			// Each request asks for a single permission, so only the first result is read. An
			// empty grantResults (a cancelled request) is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {
				requestPermissions(//申请相机权限
						new String[]{Manifest.permission.CAMERA},
						EwormConstant.LEVEL_TWO);
			} else {
				Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
				permissionGranted = false;
				finish();
			}
		} else if (requestCode == EwormConstant.LEVEL_TWO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "权限申请成功", Toast.LENGTH_SHORT).show();
				setupContent();
			} else {
				Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
				permissionGranted = false;
				finish();
			}
		}
	}

	/**
	 * Finds the views and wires their listeners. Clip and reset start unclickable and are enabled
	 * only after a load finishes.
	 */
	private void initViews() {
		buttonsLayout = (LinearLayout)findViewById(R.id.edit_image_buttons);

		nextButton = (ImageView)findViewById(R.id.edit_image_next_btn);//下一张
		nextButton.setOnClickListener(new NoDoubleClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search runs forward from the entry after the selected one and then wraps
				// from 0. For example, with 4 images, index 2 selected and only images 0 and 2
				// edited, it picks 3; if 3 were also edited, it wraps around and picks 1.
				int to = -1; // 找到下一张需要编辑的图片
				for (int i = selectedIndex + 1; i < entities.size(); i++) {
					if (TextUtils.isEmpty(entities.get(i).getEditedImageFile())) {
						to = i;
						break;
					}
				}
				if (to == -1) { // 从头找到该点位
					for (int i = 0; i < selectedIndex; i++) {
						if (TextUtils.isEmpty(entities.get(i).getEditedImageFile())) {
							to = i;
							break;
						}
					}
				}
				// selectedIndex is updated before the show call because both show methods read the
				// selected entity.
				selectedIndex = to;
				if (entities.get(to).getEditedImageFile() != null) {
					showClippedImage(entities.get(to).getEditedImageFile());
				} else {
					showPreviewImage(entities.get(to).getImagePath());
				}
				// Only the target is checked, which is what the thumbnail adapter uses for its
				// highlight.
				for (int i = 0; i < entities.size(); i++) {
					if(i == to){
						entities.get(i).setIsChked(true);
					} else {
						entities.get(i).setIsChked(false);
					}
				}
				thumbnailAdapter.notifyDataSetChanged();
			}
		}));

		accomplishButton = (ImageView)findViewById(R.id.edit_image_accomplish_btn);//已完成
		accomplishButton.setOnClickListener(new NoDoubleClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the whole list as it stands; unlike SaveTask, it does not scale images
				// that were not clipped.
				Intent intent = new Intent();
				for	(ImageEntity entity : entities) {
					entity.setIsChked(false);
				}
				intent.putExtra(EXTRA_EDITED_IMAGE_LIST, (Serializable)entities);
				setResult(RESULT_OK, intent);
				resultReady = false;
				finish();
			}
		}));

		backButton = (ImageView)findViewById(R.id.common_back_btn_iv);//返回
		// Back returns only the source entities that have an edited file, as RESULT_OK.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				returnEditedImages();
			finish();
			}
		});

		progressBar = (ProgressBar)findViewById(R.id.edit_image_loading_progress);//进度条，加载图片
		progressBar.setVisibility(View.GONE);

		clipButton = (ImageView)findViewById(R.id.edit_image_clip_btn);
		clipButton.setClickable(false);

		resetButton = (ImageView)findViewById(R.id.edit_image_reset_btn);
		resetButton.setClickable(false);

		savingLayout = (FrameLayout)findViewById(R.id.edit_image_saving_layout);//保存中布局
		savingLayout.setVisibility(View.GONE);

		previewLayout = (ViewGroup)findViewById(R.id.edit_image_preview_layout);//预览布局
		thumbnailList = (RecyclerView)findViewById(R.id.edit_image_thumbnails);

		// Horizontal strip; setHasFixedSize applies because item changes do not change the
		// RecyclerView's own size.
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		thumbnailList.setLayoutManager(layoutManager);
		thumbnailList.setHasFixedSize(true);

		// The adapter holds the entities list itself, so notifyDataSetChanged is enough after
		// flags change.
		thumbnailAdapter = new EditImageThumbnailAdapter(getApplicationContext(), entities);
		thumbnailAdapter.setOnItemClickListener(new EditImageThumbnailAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				for (int i = 0; i < entities.size(); i++) {
					if(i == position){
						entities.get(i).setIsChked(true);
					} else {
						entities.get(i).setIsChked(false);
					}
				}
				selectedIndex = position;
				if (entities.get(position).getEditedImageFile() != null) {
					showClippedImage(entities.get(position).getEditedImageFile());
				} else {
					showPreviewImage(entities.get(position).getImagePath());
				}
				thumbnailAdapter.notifyDataSetChanged();
			}
		});
		thumbnailList.setAdapter(thumbnailAdapter);

	}

	/**
	 * Sets an OK result even when no source entity was edited, in which case the list is empty.
	 */
	private void returnEditedImages() {
		Intent intent = new Intent();
		for (ImageEntity entity : sourceEntities) {
			if (entity.getEditedImageFile() != null) {
				editedEntities.add(entity);
			}
		}
		intent.putExtra(EXTRA_EDITED_IMAGE_LIST, (Serializable)editedEntities);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first so that the list holds only the new photo. Any result that comes back is
		// handled as the camera capture.
		entities.clear();
		if(resultCode == RESULT_OK && photoFile != null && photoFile.exists()){
		// The media scanner broadcast is sent off the UI thread so that the photo appears in the
		// gallery.
		new Thread(){
			@Override
			public void run() {
				try {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		//添加图像到列表
		ImageEntity entity = new ImageEntity();
		entity.setImagePath(photoFile.getAbsolutePath());
		entities.add(entity);
		if(noClipImage){
			Intent intent = new Intent();
			intent.putExtra(EXTRA_EDITED_IMAGE_LIST, (Serializable)entities);
			setResult(RESULT_OK, intent);
			finish();
		}
		} else {
			// A cancelled capture, or one that left no file, finishes with RESULT_CANCELED.
			onBackPressed(); // 拍照取消或没有照片
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept only while the camera is open: the capture has not yet added the photo.
		if (photoFile != null && entities.isEmpty()) {
			outState.putString(STATE_PHOTO_FILE, photoFile.getPath());
		}
	}

	/**
	 * Layout sizes are known only after the first layout pass. The first focus gain reads them
	 * once, and the sampled decode then targets that size.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (!permissionGranted) {
			return;
		}
		if(hasFocus && !sizeMeasured)
		{
			previewWidth = previewLayout.getWidth();
			previewHeight = previewLayout.getHeight();
			sizeMeasured = true;
			if(entities.size() > 0){
				updateAllEdited();
				if(entities.get(selectedIndex).getEditedImageFile() != null){
					showClippedImage(entities.get(selectedIndex).getEditedImageFile());
				} else {
					showPreviewImage(entities.get(selectedIndex).getImagePath());
				}
				if (!fromCamera) {
					// Scrolling to the position after the selected one brings the thumbnail next
					// to it into view as well.
					thumbnailList.scrollToPosition(selectedIndex + 1);
				}
			}
		}
	}

	/**
	 * An empty list leaves the result true. The local variable shadows the field until the last
	 * line.
	 */
	private void updateAllEdited() {
		boolean allEdited = true;
		for (int i = 0; i < entities.size(); i++) {
			if(TextUtils.isEmpty(entities.get(i).getEditedImageFile())){
				allEdited = false;
			}
		}
		this.allEdited = allEdited;
	}

	/**
	 * Create frame image according to given size. Result bitmap should be
	 * recycled when no longer using.
	 *
	 * @param radius Frame corner radius.
	 * @param width  Frame width
	 * @param height Frame height
	 * @return Rounded rect frame bitmap.
	 *         矩形的创建
	 */
	public Bitmap createFrameBitmap(float radius, int width, int height)
	{
		// The radius is given in dp and converted to pixels. Width and height are already pixels.
		float density = Utils.getDisplayMetrics(this).density;
		radius *= density;
		// ARGB_4444 keeps the inside of the frame transparent, so the preview shows through.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Paint framePaint = new Paint();
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.GRAY);
		// With density 2, the stroke is 10.5 px, and the dashes are 10 px on and 10 px off with
		// phase 1.
		framePaint.setStrokeWidth(5 * Utils.getDisplayMetrics(this).density + 0.5f);//线条粗
		framePaint.setStyle(Paint.Style.STROKE);//设置画笔为空心模式风格
		framePaint.setPathEffect(new DashPathEffect(new float[]{5.0f * Utils.getDisplayMetrics(this).density, 5.0f * Utils.getDisplayMetrics(this).density}, 1));//lines, gaps
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, framePaint);
		return bitmap;
	}

	/**
	 * Also used by setupContent and onActivityResult to abort. onKeyDown handles KEYCODE_BACK
	 * itself.
	 */
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onDestroy()
	{
		// Frees the preview bitmaps before the activity is torn down.
		recycleBitmaps();
		super.onDestroy();
	}

	// *************************************************************************
	// Events handling methods
	// *************************************************************************

	/**
	 * Save clipped image, creating jpeg file.
	 *
	 * @param view
	 */
	public void onClickSave(View view)
	{
		// The overlay is brought above the preview while saving runs.
		savingLayout.setVisibility(View.VISIBLE);
		savingLayout.bringToFront();

		// Cancelled loads do not post results, so they cannot replace views while saving runs.
		if (previewImageTask != null) {
			previewImageTask.cancel(true);
		}

		if (clippedImageTask != null) {
			clippedImageTask.cancel(true);
		}

		new SaveTask().execute();
	}

	public void onClickClip(View view)
	{
		// Crops the source file using the frame's position and size within the preview view, and
		// bounds the output by the maximum clipping dimensions.
		String path = Utils.cropAndSaveJpeg(entities.get(selectedIndex).getImagePath(), uploadDir,
				previewImage.getWidth(), previewImage.getHeight(), clippingFrame.getLeft(),
				clippingFrame.getTop(), clippingFrame.getWidth(), clippingFrame.getHeight(), getResources()
				.getInteger(R.integer.clipping_image_max_width),
				getResources().getInteger(R.integer.clipping_image_max_height));
		ImageEntity entity = entities.get(selectedIndex);
		entity.setEditedImageFile(path);
		showClippedImage(entity.getEditedImageFile());
		// In camera mode, the thumbnail refresh and button update are skipped, and showClipped
		// sets the buttons after its load.
		if (!fromCamera) {
			thumbnailAdapter.notifyDataSetChanged();
			updateAllEdited();
			if (allEdited) {
				setButtonState(STATE_DONE);
			} else {
				setButtonState(STATE_CLIPPABLE);
			}
		}
	}

	public void onClickReset(View view) {
		ImageEntity entity = entities.get(selectedIndex);
		// Clearing the path marks the image as not edited, so the original is loaded again.
		entity.setEditedImageFile(null);
		showPreviewImage(entity.getImagePath());
		if (!fromCamera) {
			thumbnailAdapter.notifyDataSetChanged();
			allEdited = false;
			setButtonState(STATE_INITIAL);
		} else {
			setButtonState(STATE_INITIAL);
			allEdited = false;
			resetButton.setClickable(false);
		}
	}

	// *************************************************************************
	// Preview image relative methods
	// *************************************************************************

	private void showClippedImage(String editedImageFile)
	{
		// Cancelling both tasks means that only the newest request's onPostExecute runs.
		if (previewImageTask != null) {
			previewImageTask.cancel(true);
		}

		if (clippedImageTask != null) {
			clippedImageTask.cancel(true);
		}

		// An entity without a source path hides the buttons.
		if (TextUtils.isEmpty(entities.get(selectedIndex).getImagePath())
				|| entities.get(selectedIndex).getImagePath() == null) {
			buttonsLayout.setVisibility(View.INVISIBLE);
		}

		// Both buttons stay disabled until the clipped image has loaded, and showClipped then
		// re-enables reset.
		clipButton.setClickable(false);
		resetButton.setClickable(false);

		clippedImageTask = new LoadClippedImageTask();
		clippedImageTask.execute(editedImageFile);
	}

	private void showPreviewImage(String imagePath)
	{
		if (previewImageTask != null) {
			previewImageTask.cancel(true);
		}

		if (clippedImageTask != null) {
			clippedImageTask.cancel(true);
		}

		// Buttons are shown only for an entity with a source path. showPreview re-enables clip
		// after the frame is built.
		if (!TextUtils.isEmpty(entities.get(selectedIndex).getImagePath())) {
			buttonsLayout.setVisibility(View.VISIBLE);
		}

		resetButton.setClickable(false);
		clipButton.setClickable(false);

		previewImageTask = new LoadPreviewImageTask();
		previewImageTask.execute(imagePath);
	}

	private void recycleBitmaps()
	{
		if (previewLayout != null) {
			// Views are removed before their bitmaps are recycled, so no attached view draws a
			// recycled bitmap. Both drawables come from setImageBitmap, which is why the
			// BitmapDrawable casts hold.
			previewLayout.removeAllViews();
			if (previewImage != null) {
				BitmapDrawable currentDrawable = (BitmapDrawable) previewImage.getDrawable();
				if (currentDrawable != null) {
					Bitmap bitmap = currentDrawable.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
			if (clippingFrame != null) {
				BitmapDrawable currentDrawable = (BitmapDrawable) clippingFrame.getDrawable();
				if (currentDrawable != null) {
					Bitmap bitmap = currentDrawable.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
	}

	//Set button display state and click state by state and the edited state.
	private void setButtonState(int state) {
		// INITIAL shows only clip, CLIPPABLE shows only next, and DONE shows only accomplish.
		// Reset visibility is never changed here.
		switch (state) {
			case STATE_INITIAL:
				clipButton.setVisibility(View.VISIBLE);
				accomplishButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				break;
			case STATE_CLIPPABLE:
				nextButton.setVisibility(View.VISIBLE);
				clipButton.setVisibility(View.GONE);
				accomplishButton.setVisibility(View.GONE);
				break;
			case STATE_DONE:
				accomplishButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
				clipButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns the edited source entities as RESULT_OK; all other keys go to the default
			// handling.
			returnEditedImages();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	// *************************************************************************
	// Inner classes
	// *************************************************************************

	/**
	 * Asyncronized load preview task.
	 */
	class LoadPreviewImageTask extends AsyncTask<String, Void, Bitmap>
	{
		/**
		 * Runs on the UI thread before the decode: it shows progress and frees the previous
		 * preview.
		 */
		@Override
		protected void onPreExecute()
		{
			progressBar.setVisibility(View.VISIBLE);
			recycleBitmaps();
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			return decodePreview(params);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			showPreview(result);
		}

		protected Bitmap decodePreview(String... params)
		{
			// Decodes the file sampled toward the measured preview size, off the UI thread.
			return Utils.decodeSampledBitmap(params[0], previewWidth, previewHeight);
		}

		protected void showPreview(Bitmap bitmap)
		{
			// A null bitmap leaves the progress bar visible and clip unclickable.
			if (bitmap != null) {
				LayoutInflater inflater = LayoutInflater.from(EditImageActivity.this);
				// Inflating with a null root ignores the XML root's layout params, so centered
				// wrap_content params are given explicitly.
				View previewWrapper = inflater.inflate(R.layout.edit_image, null);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				previewLayout.addView(previewWrapper, layoutParams);

				// Preview layout
				previewImage = (AppCompatImageView) previewWrapper.findViewById(R.id.edit_image_preview_image);
				clippingFrame = (ClippingFrameImageView) previewWrapper.findViewById(R.id.edit_image_clipping_frame);

				previewImage.setImageBitmap(bitmap);

				int maxFrameWidth, maxFrameHeight;
				// The frame bitmap may already have been recycled by recycleBitmaps through the
				// clipping frame's drawable, hence the check.
				if(frameBitmap != null && !frameBitmap.isRecycled()){
					frameBitmap.recycle();
				}

				// Calculate the max width / height to fit in preview and conform to aspect ratio.
				if((float) bitmap.getWidth() / (float) bitmap.getHeight() > aspectRatio)
				{
					maxFrameHeight = bitmap.getHeight();
					maxFrameWidth = (int) ((float) bitmap.getHeight() * aspectRatio);
				}
				else
				{
					maxFrameWidth = bitmap.getWidth();
					maxFrameHeight = (int) ((float) bitmap.getWidth() / aspectRatio);
				}
				frameBitmap = createFrameBitmap(0, (int)(maxFrameWidth * PREVIEW_SCALE), (int)(maxFrameHeight*PREVIEW_SCALE));

				clippingFrame.setImageBitmap(frameBitmap);
				// The frame bitmap starts at 90%, but dragging may grow it up to the full maximum.
				clippingFrame.setMaxSize(maxFrameWidth, maxFrameHeight);

				// Clip is enabled only now because onClickClip reads the geometry of the preview
				// and the frame.
				clipButton.setClickable(true);
				progressBar.setVisibility(View.GONE);
				if (allEdited) {
					setButtonState(STATE_DONE);
				} else {
					setButtonState(STATE_INITIAL);
				}

				if (firstLoad) {
					// Marks index 0 whatever selectedIndex is.
					entities.get(0).setIsChked(true);
					thumbnailAdapter.notifyDataSetChanged();
					firstLoad = false;
				}
			}
		}
	}

	/**
	 * Asyncronized load clipped preview task.
	 */
	class LoadClippedImageTask extends AsyncTask<String, Void, Bitmap>
	{
		@Override
		protected void onPreExecute()
		{
			progressBar.setVisibility(View.VISIBLE);
			recycleBitmaps();
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			return decodeClipped(params);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			showClipped(result);
		}

		protected Bitmap decodeClipped(String... params)
		{
			// The edited file is decoded at the preview size, like the source image.
			return Utils.decodeSampledBitmap(params[0], previewWidth, previewHeight);
		}

		protected void showClipped(Bitmap bitmap)
		{
			if (bitmap != null) {
				// A plain view with no clipping frame is used, so clip stays unclickable and only
				// reset is enabled.
				AppCompatImageView clippedImage = new AppCompatImageView(EditImageActivity.this);
				clippedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				previewLayout.addView(clippedImage, layoutParams);
				clippedImage.setImageBitmap(bitmap);

				progressBar.setVisibility(View.GONE);
				resetButton.setClickable(true);
				// Rechecked here because this path is also reached by navigating, not only by
				// clipping.
				updateAllEdited();
				if (allEdited) {
					setButtonState(STATE_DONE);
				} else {
					setButtonState(STATE_CLIPPABLE);
				}

				if (firstLoad) {
					entities.get(0).setIsChked(true);
					thumbnailAdapter.notifyDataSetChanged();
					firstLoad = false;
				}
			}
		}
	}

	/**
	 * Asyncronized save task, scales and saves the images that have not been
	 * clipped one by one.
	 */
	class SaveTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPostExecute(Void result)
		{
			onSaveFinished(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveImages(params);
		}

		protected Void saveImages(Void... params)
		{
			// Runs in the background. Each entity that has a source path but no edited file is
			// scaled to the maximum clipping size and saved into uploadDir.
			for (ImageEntity entity : entities) {
				if(TextUtils.isEmpty(entity.getEditedImageFile()) && !TextUtils.isEmpty(entity.getImagePath())) {
					//缩放后保存到上传目录
					entity.setEditedImageFile(Utils.scaleAndSaveJpeg(entity.getImagePath(), uploadDir,
									getResources()
											.getInteger(R.integer.clipping_image_max_width),
									getResources()
											.getInteger(R.integer.clipping_image_max_height)));
				}
			}
			return null;
		}


		protected void onSaveFinished(Void result)
		{
			// Runs on the UI thread after saving: it clears the checked flags and returns the
			// whole list as RESULT_OK.
			Intent intent = new Intent();
			for	(ImageEntity entity : entities) {
				entity.setIsChked(false);
			}
			intent.putExtra(EXTRA_EDITED_IMAGE_LIST, (Serializable)entities);
			setResult(RESULT_OK, intent);
			resultReady = false;
			finish();
		}
	}
}

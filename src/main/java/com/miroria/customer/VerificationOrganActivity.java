/*
 * Collects an organisation's name, city, optional referrer and optional licence picture, and posts
 * them to the server as one multipart form for verification. On creation the activity fetches the
 * province and city list, fills parallel name and id lists, and wires them into a two-level picker
 * whose selection sets areaId. The picture comes either from the camera thumbnail, which is
 * written to a file, or from a gallery pick resolved to a file path; either way imagePath and
 * imageFile then feed the upload. Submission needs a non-empty name and a chosen city. Success,
 * like the skip action, posts events that finish this screen and go to the main home.
 */
package com.miroria.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.AreaInfo;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ActionSheetDialog;
import com.miroria.customer.widget.CustomEditText;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VerificationOrganActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pixel bounds used by decodeSampledBitmap when it picks a sample size.
     */
    public static final float MAX_WIDTH = 200;
    public static final float MAX_HEIGHT = 200;
    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result;
     * REQUEST_CROP is used only by cropImage.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_PICK = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Rebuilt by each submitVerification call and handed to registerOrgan.
     */
    RequestBody requestBody;
    private Retrofit retrofit;
    private BaseService service;
    private AreaInfo areaInfo;
    private OptionsPickerView<String> optionsPicker;

    /**
     * areaId is the id of the city chosen in the picker and stays null until a selection is made,
     * which blocks submission; orgType comes from the launching intent and is sent unchanged.
     */
    private String areaId, orgType;
    private TextView actionbarRightText;
    private Context context;
    /**
     * imageFile stays null until a camera or gallery result is accepted; from then on the upload
     * includes a license part named by imagePath.
     */
    private String imagePath;
    private File imageDir;
    private File imageFile;

    /**
     * Parallel lists filled from the area response: index i in provinces matches index i in
     * cityNameLists and cityIdLists, and within each inner pair the name and id at the same
     * position belong to the same city, so a picker index pair maps straight to an id.
     */
    private ArrayList<String> provinces = new ArrayList<String>();
    final ArrayList<ArrayList<String>> cityNameLists = new ArrayList<ArrayList<String>>();
    final ArrayList<ArrayList<String>> cityIdLists = new ArrayList<ArrayList<String>>();
    /**
     * Scratch references to the inner lists for the province being read; each loop pass replaces
     * them with new lists, so earlier provinces keep their own.
     */
    private ArrayList<String> cities;//城市
    private ArrayList<String> cityIds;

    @BindView(R.id.actionbar_left_layout)
    RelativeLayout actionbarLeftLayout;
    @BindView(R.id.organ_company)
    CustomEditText organCompany;
    @BindView(R.id.organ_area)
    TextView organArea;
    @BindView(R.id.organ_refrrrer)
    CustomEditText organRefrrrer;
    @BindView(R.id.organ_verification)
    TextView organVerification;
    @BindView(R.id.upload_image)
    ImageView uploadImage;
    @BindView(R.id.upload_image_layout)
    RelativeLayout uploadImageLayout;
    @BindView(R.id.upload_image_layout1)
    LinearLayout uploadImageLayout1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_organ);
        ButterKnife.bind(this);
        // The service proxy must exist before loadAreas and submitVerification call it.
        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);
        context = this;
        actionbarRightText = (TextView) findViewById(R.id.actionbar_right_tv);
        actionbarRightText.setTextColor(getResources().getColor(R.color.blue_1));
        // The right action-bar text skips verification by posting the same two events as a
        // successful submission, without sending anything.
        setActionBar("验证", true, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
            }
        });
        // initData must run before loadAreas, because the response callback sets up optionsPicker
        // only when it is non-null.
        initData();
        loadAreas();
    }

    private void initData() {
        // May be null when the launcher omits the extra; the form then sends the text "null"
        // because of the string concatenation.
        orgType = getIntent().getStringExtra("orgType");
        optionsPicker = new OptionsPickerView<String>(this);
    }

    private void loadAreas() {
        // Without a network the area list is never requested, so the picker stays empty, no city
        // can be chosen, and submission stays blocked.
        if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(context, getString(R.string.network_error));
            return;
        } else {
            Map<String, String> options = new HashMap<String, String>();
            // The same ver and udid pair is sent with every request this screen makes.
            options.put("ver", Utils.getVersionName(context));
            options.put("udid", Utils.getDeviceId(context));
            service.listAreas(options).enqueue(new Callback<AreaInfo>() {
                @Override
                public void onResponse(Call<AreaInfo> call, Response<AreaInfo> response) {
                    if (response.isSuccessful()) {
                        areaInfo = response.body();
                        if (areaInfo != null) {
                            // Walks every province, adding its name and a new pair of inner lists.
                            // Example: a response with two provinces of 3 and 5 cities gives
                            // provinces of size 2, cityNameLists of sizes 3 and 5, and id lists of
                            // matching sizes.
                            for (int j = 0; j < areaInfo.getData().getProvinceList().size(); j++) {
                                provinces.add(areaInfo.getData().getProvinceList().get(j).getName());
                                cities = new ArrayList<String>();
                                cityIds = new ArrayList<String>();
                                for (int i = 0; i < areaInfo.getData().getProvinceList().get(j).getCityList().size(); i++) {
                                    cities.add(areaInfo.getData().getProvinceList().get(j).getCityList().get(i).getName());
                                    cityIds.add(areaInfo.getData().getProvinceList().get(j).getCityList().get(i).getId());
                                }
                                cityNameLists.add(cities);
                                cityIdLists.add(cityIds);
                            }
                            if (optionsPicker != null) {
                                // The third argument links the columns, so the city column follows
                                // the chosen province; cyclic scrolling is turned off.
                                optionsPicker.setPicker(provinces, cityNameLists, true);
                                optionsPicker.setCyclic(false);
                                optionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3) {
                                        organArea.setText(provinces.get(options1)
                                                + " - " + cityNameLists.get(options1).get(option2));
                                        areaId = cityIdLists.get(options1).get(option2);
                                    }
                                });
                            }
                        }
                    } else {
                        // A non-success HTTP status and a transport failure both show the same
                        // message and leave the lists empty.
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<AreaInfo> call, Throwable t) {
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }
    }

    @OnClick({R.id.actionbar_left_layout, R.id.organ_area, R.id.organ_verification, R.id.upload_image, R.id.upload_image_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button: after finish, the slide-out animation is applied to the parent activity
            // when this one is hosted in one, otherwise to this activity.
            case R.id.actionbar_left_layout:
                finish();
                Activity parent = getParent();
                if (parent == null) {
                    parent = this;
                }
                parent.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.organ_area:
                // The keyboard is hidden first so it does not cover the picker.
                Utils.hideSoftInput(context);
                optionsPicker.show();
                break;
            case R.id.upload_image:
                showImageSourceDialog();
                break;
            case R.id.upload_image_layout:
                showImageSourceDialog();
                break;
            case R.id.organ_verification:
                // Checks run in order: company name first, then city; the referrer and picture are
                // optional. The progress dialog opened below is dismissed by every path in
                // submitVerification that ends the attempt.
                if (TextUtils.isEmpty(organCompany.getText().toString())) {
                    Utils.showToast(context, "单位名称不能为空");
                    return;
                } else if (TextUtils.isEmpty(areaId)) {
                    Utils.showToast(context, "请选择区域");
                    return;
                } else {
                    Utils.showProgressDialog(context);
                    submitVerification();
                }
                break;
        }
    }

    private void showImageSourceDialog() {
        // Offers camera or gallery. The camera item sets no output file, so its result carries
        // only the thumbnail bitmap in the "data" extra, which onActivityResult saves to disk.
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder().
                setTitle("请选择一种方式上传").setCancelable(true).setCanceledOnTouchOutside(false).
                addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }).
                addSheetItem("图库选择上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent mIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(mIntent, REQUEST_IMAGE_PICK);
                    }
                });
        dialog.show();
    }

    private void submitVerification() {
        // A picture's path must end in jpg or png, all lower case or all upper case; otherwise the
        // dialog is closed and nothing is sent. Example: a path ending in .jpeg or .Jpg fails this
        // test.
        if (imageFile != null) {
            if (!imagePath.endsWith("jpg") && !imagePath.endsWith("JPG") && !imagePath.endsWith("png") && !imagePath.endsWith("PNG")) {
                Utils.dismissDialog();
                Utils.showToast(context, "图片格式必须为JPG或PNG");
                return;
            } else {
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("udid", Utils.getDeviceId(context))
                        .addFormDataPart("ver", Utils.getVersionName(context))
                        .addFormDataPart("ctype", "3")
                        .addFormDataPart("mobile", "" + ShareHelper.getPhone(context))
                        .addFormDataPart("orgType", "" + orgType)
                        .addFormDataPart("orgName", "" + organCompany.getText().toString())
                        .addFormDataPart("areaId", "" + areaId)
                        .addFormDataPart("referrer", "" + organRefrrrer.getText().toString())
                        .addFormDataPart("license", imagePath, RequestBody.create(MediaType.parse("image/*"), imageFile))
                        .build();
            }
        } else {
            // Without a picture the same fields are sent with no license part.
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("udid", Utils.getDeviceId(context))
                    .addFormDataPart("ver", Utils.getVersionName(context))
                    .addFormDataPart("ctype", "3")
                    .addFormDataPart("mobile", "" + ShareHelper.getPhone(context))
                    .addFormDataPart("orgType", "" + orgType)
                    .addFormDataPart("orgName", "" + organCompany.getText().toString())
                    .addFormDataPart("areaId", "" + areaId)
                    .addFormDataPart("referrer", "" + organRefrrrer.getText().toString())
                    .build();
        }

        service.registerOrgan(requestBody).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Both callbacks close the progress dialog before showing any outcome.
                Utils.dismissDialog();
                if (response.isSuccessful()) {
                    BaseBean baseBean = response.body();
                    // A result equal to RESULT_OK counts as accepted: a waiting-for-review toast
                    // is shown and the same two events as the skip action are posted; any other
                    // result shows the server's errMsg.
                    if (EwormConstant.RESULT_OK.equals(baseBean.result)) {
                        Utils.showToast(context, "请您耐心等待审核！");
                        EventBus.getDefault().post(new Event.FinishActivity(true));
                        EventBus.getDefault().post(new Event.ToMainHome());
                    } else {
                        Utils.showToast(context, "" + baseBean.errMsg);
                    }
                } else {
                    Utils.showToast(context, context.getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Utils.dismissDialog();
                // A transport failure is only logged; no toast is shown and the form stays filled
                // for another try.
                Log.e("Upload error:", t.toString());
            }
        });
    }

    private void pickImageFromGallery() {
        Intent mIntent = new Intent(Intent.ACTION_PICK, null);
        mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(mIntent, REQUEST_IMAGE_CAPTURE);
    }

    private void captureImage() {
        // Asks the camera app to write the full picture to a fixed test.jpg under external
        // storage.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/miroria/", "test.jpg")));

        startActivityForResult(captureIntent, REQUEST_IMAGE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the thumbnail bitmap is written as a JPEG at quality 100 to a timestamped
        // .jpg path built from imageDir, and that path becomes the upload. Nothing happens when
        // external storage is not mounted.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && null != data) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                DateFormat df = new DateFormat();
                // The .jpg suffix means camera pictures always pass the extension check in
                // submitVerification.
                String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Bundle bundle = data.getExtras();
                Bitmap bitmap = (Bitmap) bundle.get("data");

                imageDir = new File("/sdcard/pintu/");
                imageDir.mkdirs();
                imagePath = imageDir.getPath() + name;
                imageFile = new File(imagePath);
                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(imagePath);
                    //压缩写入文件
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed in finally whether or not compress ran.
                    try {
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The preview shows the in-memory bitmap, not the file just written.
                showBitmap(bitmap);
            }
        } else if (requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK && null != data) {
            // The content URI is resolved to a file path through the DATA column, because the
            // upload sends a File and checks its extension. A picture without one is refused and
            // the earlier pick stays.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            String path = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first row is read, and the cursor is closed whether or not a row
                    // exists.
                    path = cursor.getString(cursor.getColumnIndex(proj[0]));
                }
                cursor.close();
            }
            if (path == null) {
                Utils.showToast(context, "加载失败");
                return;
            }
            imagePath = path;
            imageFile = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each side, one sixteenth of the pixels, because this bitmap
            // only fills the preview; the upload still sends the full original file. Example: a
            // 4000x3000 picture previews at 1000x750.
            options.inSampleSize = 4;
            Bitmap bitmap = null;
            try {
                // If the stream cannot be opened, the bitmap stays null and the toast below is
                // shown, but imagePath and imageFile already point at the new pick.
                bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                showBitmap(bitmap);
            } else {
                Utils.showToast(context, "加载失败");
            }
        }
    }


    /**
     * Sets imagePath to the fixed test.jpg path in the app's external folder and returns it.
     */
    private String createImagePath() {

        imagePath = "";
        String file = Environment.getExternalStorageDirectory() + "/miroria/";
        imagePath = file + "test.jpg";
        imageDir = new File(imagePath);
        imageDir.mkdirs();
        return imagePath;
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 to test.jpg in the app's external folder, creating
     * the folder first, and points imageFile at it; imagePath is left unchanged.
     */
    private void saveBitmap(Bitmap bitmap) {
        String file = Environment.getExternalStorageDirectory().getPath() + "/miroria/";

        imageDir = new File(file);
        imageDir.mkdirs();
        String path = file + "test.jpg";
        imageFile = new File(path);
        FileOutputStream mStream = null;
        try {
            mStream = new FileOutputStream(path);
            //压缩写入文件
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, mStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (mStream != null) {
                    mStream.flush();
                    mStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the system crop action for a square crop scaled to 480x480, returned as a bitmap in the
     * result extras under REQUEST_CROP.
     */
    private void cropImage(final Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Swaps the empty upload prompt for the preview layout; clicks on the image reopen the source
     * dialog.
     */
    private void showBitmap(Bitmap bitmap) {
        uploadImageLayout1.setVisibility(View.VISIBLE);
        uploadImageLayout.setVisibility(View.GONE);
        uploadImage.setImageBitmap(bitmap);
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds; each side is then divided by
     * 200 as a float and rounded up. Example: 1000x600 gives s1 5 and s2 3, so inSampleSize is 5.
     * Sampling applies only when both ratios exceed 1, so a 150x900 image decodes at full size.
     */
    private Bitmap decodeSampledBitmap(String imagePath, double width, double height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, options);

        int s1 = (int) Math.ceil(options.outWidth / MAX_WIDTH);
        int s2 = (int) Math.ceil(options.outHeight / MAX_HEIGHT);

        if (s1 > 1 && s2 > 1) {
            if (s1 > s2) {
                options.inSampleSize = s1;
            } else {
                options.inSampleSize = s2;
            }
        }
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imagePath, options);
    }
}

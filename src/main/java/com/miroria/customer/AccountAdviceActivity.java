/*
 * Collects feedback text and up to five images, then sends them to the server. imageEntities feeds
 * the PhotoPicAdapter grid and, while it holds fewer than five images, ends with an empty
 * ImageEntity that works as the add tile. Images come from EditImageActivity or
 * CustomAlbumActivity, and onActivityResult rebuilds the list from their results. On submit the
 * images upload one at a time as multipart forms, each returned URL going into imageUrls.
 * submitFeedback then posts the text with those URLs joined by semicolons. Both requests send the
 * user to LoginActivity and close this screen when no uid is stored.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.adapter.PhotoPicAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseResultInfo;
import com.miroria.customer.bean.FeedbackImgInfo;
import com.miroria.customer.interfaces.FeedbackService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.pictures.CustomAlbumActivity;
import com.miroria.customer.pictures.EditImageActivity;
import com.miroria.customer.pictures.ImageEntity;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ActionSheetDialog;
import com.miroria.customer.widget.CustomEditText;
import com.miroria.customer.widget.FullyGridLayoutManager;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */

public class AccountAdviceActivity extends BaseActivity implements PhotoPicAdapter.OnItemClickListener {

    @BindView(R.id.cs_submit)TextView mSubmitLabel;
    @BindView(R.id.cs_advice_content)CustomEditText mContentLabel;
    @BindView(R.id.pic_rv)RecyclerView picRv;
    @BindView(R.id.iv_add_pic)ImageView ivAddPic;
    private PhotoPicAdapter photoAdapter;  //图片的Adapter
    /**
     * Holds the picked images plus the trailing add tile. Every change to it is followed by
     * notifyDataSetChanged on the adapter it was passed to.
     */
    private ArrayList<ImageEntity> imageEntities  = new ArrayList<> ();//本地编辑好的图片文件
    private static final String TAG = "AccountAdviceActivity";
    private Context context;
    /**
     * Index of the next image to upload, which also equals the number of images uploaded since the
     * last reset.
     */
    private int currentImageIndex = 0;
    /**
     * Server URLs returned by the uploads, in upload order.
     */
    private List<String> imageUrls = new ArrayList<>();  //真实图片的服务器地址
    private FeedbackService feedbackService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_account_advice);
        ButterKnife.bind(this);

        this.showActionBarTitle("意见反馈");
        context= this;
        initViews();
        setListeners();
    }

    private void initViews() {
        feedbackService = RetrofitService.getInstance().create(FeedbackService.class);

        imageEntities = new ArrayList<> ();
        // The list starts with only the add tile, so the grid first shows just the add entry.
        imageEntities.add(new ImageEntity());
        this.mSubmitLabel = (TextView) findViewById(R.id.cs_submit);
        this.mContentLabel = (CustomEditText) findViewById (R.id.cs_advice_content);
        // Five columns, matching the cap of five images.
        picRv.setLayoutManager (new FullyGridLayoutManager(this, 5));
        // 60 dp is converted to pixels before it is handed to the adapter.
        photoAdapter = new PhotoPicAdapter(this, imageEntities,Utils.dpToPx(this,60.0F));
        picRv.setAdapter(photoAdapter);
    }

    //监听事件
    private void setListeners() {
        // Both clicks are wrapped in NoDoubleClickListener with this activity, so they reach
        // onClick below.
        ivAddPic.setOnClickListener (new NoDoubleClickListener (this));//照片添加按钮
        photoAdapter.setOnItemClickListener(this);
        mSubmitLabel.setOnClickListener (new NoDoubleClickListener (this));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cs_submit:  //提交按钮
                // Empty text only shows a toast; nothing is uploaded or sent.
                if (TextUtils.isEmpty (mContentLabel.getText().toString())){
                    Utils.showToast(this, "您的意见对我们非常重要哦..");
                }else{
                    Utils.hideSoftInput(context);
                    // The progress dialog shown here is dismissed in the upload and submit
                    // callbacks.
                    showProgressDialog(false);
                    // The trailing add tile is dropped so that only real images are uploaded. The
                    // failure paths restore it through refreshImageList.
                    if (imageEntities!= null && imageEntities.size()>0 && endsWithAddTile()){
                        imageEntities.remove(imageEntities.size() - 1);
                    }
                    // With no images left to upload the feedback is sent at once. Otherwise the
                    // images upload one by one, and submitFeedback runs after the last one.
                    if (imageEntities == null || imageEntities.size () == currentImageIndex){
                        submitFeedback();
                    }else {
                        uploadNextImage();
                    }
                }
                break;
            case R.id.iv_add_pic:  //照片添加按钮: as the add tile, which a full list lacks
                // The add button acts only while the list ends with the add tile, so it does
                // nothing once five images are chosen.
                if (endsWithAddTile()) {
                    showImageSourceDialog();
                }
                break;
        }
    }

    /** The add tile is the entry with neither an image path nor an edited file. */
    private static boolean isAddTile(ImageEntity entity) {
        return TextUtils.isEmpty(entity.getImagePath()) && TextUtils.isEmpty(entity.getEditedImageFile());
    }

    private boolean endsWithAddTile() {
        // Expects a non-empty list, since it reads the entry at size() - 1.
        return isAddTile(imageEntities.get(imageEntities.size() - 1));
    }

    /**
     * 图片选择
     */
    private void showImageSourceDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog (this);
        dialog.builder();
        dialog.setTitle("选择图片");
        dialog.addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                Intent intent = new Intent(AccountAdviceActivity.this, EditImageActivity.class);
                intent.putExtra("no_clip_image", true);
                if (imageEntities !=null && imageEntities.size() >0){
                    // Drops the add tile, because the dialog opens only while the list ends with
                    // it. The camera result is then appended after the real images, and
                    // onActivityResult adds the tile back at the end.
                    imageEntities.remove(imageEntities.size() - 1);
                }
                startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_SIX);
                // Refreshes the grid so that it no longer shows the removed add tile.
                photoAdapter.notifyDataSetChanged();
            }

        });
        dialog.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                Intent intent = new Intent(AccountAdviceActivity.this, CustomAlbumActivity.class);
                intent.putExtra("demand",5);
                if (imageEntities !=null && imageEntities.size() >0){
                    imageEntities.remove(imageEntities.size() - 1);
                    // The album receives the current images without the add tile. Its result
                    // replaces the whole list below.
                    intent.putExtra("myEntities",imageEntities);
                }
                startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_SEVEN);
                photoAdapter.notifyDataSetChanged();
            }
        });
        dialog.show ();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Changed images are all uploaded anew on the next submit.
            currentImageIndex = 0;
            imageUrls.clear();
            if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_SIX) {   //拍照返回
                // The camera result is appended to the images already chosen. For example, two
                // images plus one returned image make three, then the add tile makes four entries.
                imageEntities.addAll((Collection<? extends ImageEntity>) data.getSerializableExtra("edited_image_list"));
                // The add tile comes back only below five images. With five, the grid has no add
                // entry.
                if (imageEntities.size() < 5) {
                    imageEntities.add(new ImageEntity());
                }
                photoAdapter.notifyDataSetChanged();
            }else if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_SEVEN){ //相册返回
                // The list is cleared first, because the album result already includes the images
                // it was given.
                imageEntities.clear();
                imageEntities.addAll((Collection<? extends ImageEntity>) data.getSerializableExtra("myEntities"));
                LogUtils.logError (TAG, "upLoadImg size: " + imageEntities.size ());
                if (imageEntities.size() < 5) {
                    imageEntities.add(new ImageEntity());
                }
                photoAdapter.notifyDataSetChanged();
            }else if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_EIGHT){
                // A result from the editor opened in onItemClick replaces the list entirely.
                imageEntities.clear();
                imageEntities.addAll((List<ImageEntity>) data.getSerializableExtra("edited_image_list"));
                if (imageEntities.size() < 5) {
                    imageEntities.add(new ImageEntity());
                }
                photoAdapter.notifyDataSetChanged();
            }
        }else {
            //取消的时候
            if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_SEVEN || requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_SIX || requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_EIGHT){
                if (imageEntities.size() < 5) {
                    imageEntities.add (new ImageEntity ());
                }
                photoAdapter.notifyDataSetChanged ();
            }
        }
    }

    /**
     * Uploads imageEntities one at a time, chaining the next upload from the success callback.
     * currentImageIndex is not reset on failure, so a retry resumes at the image that failed and
     * keeps the URLs already in imageUrls; after the last upload it is past the end, so a retry
     * sends the feedback alone. onActivityResult resets both when the images change.
     */
    private void uploadNextImage() {
        // With no stored uid it opens the login screen and closes this one, so the typed feedback
        // is lost.
        if (TextUtils.isEmpty (ShareHelper.getUid(context))){
            Intent intent = new Intent (context, LoginActivity.class);
            startActivityForResult (intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_NINE);
            finish ();
        }else{
            ImageEntity entity = imageEntities.get(currentImageIndex);
            String targetFilePath = "";
            File file  = null;
            // An edited file is preferred over the original image path.
            if (!TextUtils.isEmpty(entity.getEditedImageFile())) {
                targetFilePath = entity.getEditedImageFile();
            } else if (!TextUtils.isEmpty(entity.getImagePath())) {
                targetFilePath = entity.getImagePath();
            }
            if (!TextUtils.isEmpty(targetFilePath)) {
                file = new File(targetFilePath);
            }
            MultipartBody body = new MultipartBody.Builder ()
                    .setType (MultipartBody.FORM)
                    .addFormDataPart ("udid",Utils.getDeviceId(context))
                    .addFormDataPart ("ver",Utils.getVersionName(context))
                    .addFormDataPart ("ctype","3")
                    .addFormDataPart ("userId",  ShareHelper.getUid(context)+""+"")
                    .addFormDataPart ("token", ShareHelper.getToken(context))
                    .addFormDataPart ("image",file.getName (),RequestBody.create (MediaType.parse("image/*"),file))
                    .build ();
            Call<FeedbackImgInfo> call = feedbackService.uploadImage (body);
            call.enqueue (new Callback<FeedbackImgInfo> () {
                @Override
                public void onResponse(Call<FeedbackImgInfo> call, Response<FeedbackImgInfo> response) {
                    if (response.isSuccessful ()){
                        // Each success stores the URL and chains the next upload. With three
                        // images, indexes 0 and 1 chain onward; at index 2, which is size() - 1,
                        // the index becomes 3 and the feedback is submitted.
                        if (EwormConstant.RESULT_OK.equals (response.body ().result)){
                            imageUrls.add (response.body ().data.url);
                            if (currentImageIndex < imageEntities.size () - 1) {
                                currentImageIndex++;
                                uploadNextImage();
                            } else {
                                currentImageIndex++;
                                dismissProgressDialog();
                                submitFeedback();
                            }
                        }else if (EwormConstant.RESULT_ERR.equals (response.body ().result)){
                            // A server error restores the add tile so the user can retry. The
                            // index stays, so the retry resumes at the image that failed.
                            refreshImageList();
                            dismissProgressDialog();
                            Toast.makeText (context,"图片上传失败，请重试~",Toast.LENGTH_LONG).show();
                        }else{
                            // Any other result code opens the login screen and closes this one.
                            dismissProgressDialog();
                            startActivity (new Intent (context,LoginActivity.class));
                            finish ();
                        }
                    }else{
                        // An HTTP failure is handled the same way as a server error.
                        refreshImageList();
                        dismissProgressDialog();
                        Toast.makeText (context,"图片上传失败，请重试~",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<FeedbackImgInfo> call, Throwable t) {
                    // A network failure restores the tile the same way and also logs the
                    // throwable.
                    refreshImageList();
                    dismissProgressDialog();
                    LogUtils.logError (TAG,t.toString ());
                    Toast.makeText (context,getString (R.string.network_fail),Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Puts the add tile back after onClick removed it for submitting. Three images become four
     * entries; with five images no tile is added.
     */
    private void refreshImageList() {
        if (imageEntities.size() < 5) {
            imageEntities.add (new ImageEntity ());
        }
        photoAdapter.notifyDataSetChanged ();
    }


    @Override
    public void onItemClick(View v, int position)
    {
        // The position indexes straight into imageEntities, whose last entry may be the add tile.
        ImageEntity entity = imageEntities.get(position);
        // The empty add tile opens the source dialog. A tap on an image opens the editor on the
        // images, without the add tile, at the tapped one; its result replaces the list.
        if (isAddTile(entity))
        {
            showImageSourceDialog();
        } else {
            if (endsWithAddTile()) {
                // The add tile is removed so that the editor receives only real images. A
                // cancelled edit adds it back in onActivityResult.
                imageEntities.remove(imageEntities.size() - 1);
            }
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra(EditImageActivity.EXTRA_EDITED_IMAGE_LIST, imageEntities);
            intent.putExtra(EditImageActivity.EXTRA_SELECTED_INDEX, position);
            startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_EIGHT);
        }
    }

    private void submitFeedback() {
        if (TextUtils.isEmpty (ShareHelper.getUid(context))){
            Intent intent = new Intent (context, LoginActivity.class);
            startActivityForResult (intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_NINE);
            finish ();
        }else{
            String content = "";
            // Joins the URLs with semicolons: u1 and u2 build "u1;u2;", and substring cuts the
            // last character to give "u1;u2". With no URLs, imgUrls is sent as an empty string.
            if (imageUrls!=null && imageUrls.size()>0){
                for (String value : imageUrls) {
                    content += value + ";" ;
                }
                content = content.substring(0, content.length() - 1);
            }

            Map<String,String> params = new HashMap<> ();
            params.put("udid", Utils.getDeviceId(context));
            params.put("userId", ShareHelper.getUid(context) + "");
            params.put("token",ShareHelper.getToken(context));
            params.put("ver", Utils.getVersionName(context));
            // The content is sent trimmed, although the empty check in onClick used the untrimmed
            // text.
            params.put("content", mContentLabel.getText().toString().trim());
            params.put("imgUrls",content);
            Call<BaseResultInfo> call = feedbackService.addFeedback (params);
            call.enqueue (new Callback<BaseResultInfo> () {
                @Override
                public void onResponse(Call<BaseResultInfo> call, Response<BaseResultInfo> response) {
                    // The dialog is dismissed for every HTTP response; onFailure dismisses it on
                    // its own.
                    dismissProgressDialog();
                    if (response.isSuccessful ()){
                        if (EwormConstant.RESULT_OK.equals (response.body().getResult ())){
                            // On success the user is thanked and the screen closes.
                            Utils.showToast(context,"非常感谢您的意见,我们会认真考虑的");
                            finish ();
                        }else if (EwormConstant.RESULT_ERR.equals (response.body().getResult ())){
                            // On a server error the add tile returns and the server's message is
                            // shown. currentImageIndex stays past the end, so a retry sends only
                            // the feedback and reuses imageUrls.
                            refreshImageList();
                            Utils.showToast(context,response.body().getErrMsg ().toString ());
                        }else{
                            // Any other result code sends the user to log in and closes this
                            // screen.
                            startActivity (new Intent (context,LoginActivity.class));
                            finish ();
                        }
                    }else{
                        refreshImageList();
                        Utils.showToast(context,"提交失败，请再次尝试");
                    }
                }

                @Override
                public void onFailure(Call<BaseResultInfo> call, Throwable t) {
                    refreshImageList();
                    dismissProgressDialog();
                    LogUtils.logError (TAG,t.toString ());
                    Utils.showToast(context,getString (R.string.network_fail));
                }
            });
        }

    }



}

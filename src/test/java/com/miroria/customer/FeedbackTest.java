/*
 * Robolectric tests of the feedback screen together with the in-app album, image editor and camera
 * flow. openFeedbackWithPhotos signs in, installs MediaImages as the media-store provider and
 * writes each named photo to external storage with a row pointing at it. It grants storage and
 * camera before opening the screen. The tests pick pictures in the album, clip or shoot them, and
 * hand each result back to the feedback screen. After submitting, they compare the bytes the fake
 * shop stored under each uploaded url's file name with the local files. Failure paths cover a
 * refused upload, a camera screen recreated mid-capture, a cancelled permission request, and the
 * album popup's current-album marker.
 */
package com.miroria.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.miroria.customer.pictures.CustomAlbumActivity;
import com.miroria.customer.pictures.EditImageActivity;
import com.miroria.customer.pictures.ImageEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 21: feedback with a picture picked from the album and clipped, uploaded and sent. */
public class FeedbackTest extends ShopTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackSendsTheClippedAlbumPicture() throws IOException {
        // Two photos are stored, but the album below reports and shows only one cell, so the .png
        // entry is not offered.
        AccountAdviceActivity advice = openFeedbackWithPhotos("IMG_0021.jpg", "shot.png");
        ViewGroup pictures = advice.findViewById(R.id.pic_rv);

        // Sending with no text is refused with a prompt toast, before any picture is involved.
        advice.findViewById(R.id.cs_submit).performClick();
        assertEquals("您的意见对我们非常重要哦..", ShadowToast.getTextOfLatestToast());

        // With no pictures yet, child 0 of the picture list is the add tile.
        pictures.getChildAt(0).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = nextStarted(advice);
        CustomAlbumActivity album = open(CustomAlbumActivity.class, pick);
        assertEquals("1张", text(album.getWindow().getDecorView(), R.id.custom_album_quantity));
        ViewGroup grid = album.findViewById(R.id.custom_album_rec);
        idleUntil("album grid", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        album.findViewById(R.id.custom_album_choice).performClick();
        // The album's result is delivered to the feedback screen as the answer to the pick intent
        // it started.
        returnResult(advice, pick, album);

        // One picked picture plus the add tile makes two children, and child 0 is now the picture,
        // which opens the editor.
        idleUntil("picked picture", () -> pictures.getChildCount() == 2);
        pictures.getChildAt(0).performClick();
        Intent edit = nextStarted(advice);
        ActivityController<EditImageActivity> editing = Robolectric.buildActivity(EditImageActivity.class, edit).setup();
        EditImageActivity editor = editing.get();
        // The editor is driven through its controller because it only gets window focus this way.
        // The clip button is awaited until clickable, meaning the preview is ready.
        editing.windowFocusChanged(true);
        View clip = editor.findViewById(R.id.edit_image_clip_btn);
        idleUntil("preview", clip::isClickable);
        clip.performClick();
        editor.findViewById(R.id.edit_image_accomplish_btn).performClick();
        ImageEntity clipped = ((List<ImageEntity>) shadowOf(editor).getResultIntent()
                .getSerializableExtra(EditImageActivity.EXTRA_EDITED_IMAGE_LIST)).get(0);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clipped.getEditedImageFile(), size);
        // The 1200x900 source comes back clipped to 800x800. Only the bounds are decoded, so the
        // pixels are never loaded.
        assertEquals("800x800", size.outWidth + "x" + size.outHeight);
        returnResult(advice, edit, editor);

        ((EditText) advice.findViewById(R.id.cs_advice_content)).setText("希望增加发票下载");
        // Lets pending main-looper work settle after the text change before submitting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        advice.findViewById(R.id.cs_submit).performClick();
        idleUntil("feedback sent", advice::isFinishing);
        assertEquals("非常感谢您的意见,我们会认真考虑的", ShadowToast.getTextOfLatestToast());
        JsonObject feedback = shop.state().feedbacks.get(0);
        assertEquals("希望增加发票下载", feedback.get("content").getAsString());
        String url = feedback.get("imgUrls").getAsString();
        // The upload store is keyed by the last path segment of the url recorded in the feedback,
        // so the clipped file's bytes must match what was received under that name.
        assertArrayEquals(Files.readAllBytes(new File(clipped.getEditedImageFile()).toPath()),
                shop.state().uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterAFailedUploadFewerPicturesAreSentAlone() throws IOException {
        AccountAdviceActivity advice = openFeedbackWithPhotos("IMG_0031.jpg", "IMG_0032.jpg");
        // Picks both album cells at once.
        CustomAlbumActivity album = pickInAlbum(advice, 2, 0, 1);
        // The second picture is empty, which the server refuses after taking the first.
        List<ImageEntity> picked = (List<ImageEntity>) shadowOf(album).getResultIntent().getSerializableExtra("myEntities");
        // Truncates the second picked file to zero bytes. Closing an empty output stream leaves it
        // empty.
        new FileOutputStream(picked.get(1).getImagePath()).close();
        ((EditText) advice.findViewById(R.id.cs_advice_content)).setText("上传失败之后");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        advice.findViewById(R.id.cs_submit).performClick();
        // Only the upload-failure toast is awaited; the screen stays open.
        idleUntil("the upload refused", () -> "图片上传失败，请重试~".equals(ShadowToast.getTextOfLatestToast()));

        // A second trip through the album taps only cell 1 this time.
        pickInAlbum(advice, 2, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        advice.findViewById(R.id.cs_submit).performClick();
        idleUntil("feedback sent", advice::isFinishing);
        String url = shop.state().feedbacks.get(0).get("imgUrls").getAsString();
        // The one image url on the sent feedback must carry the first picture's bytes.
        assertArrayEquals(Files.readAllBytes(new File(picked.get(0).getImagePath()).toPath()),
                shop.state().uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** Taps the add icon, opens the album from it, taps the given of its photos and hands the choice back. */
    private CustomAlbumActivity pickInAlbum(AccountAdviceActivity advice, int photos, int... cells) {
        // Lets earlier work finish before tapping, so the dialog read below is the one this tap
        // opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        advice.findViewById(R.id.iv_add_pic).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = nextStarted(advice);
        CustomAlbumActivity album = open(CustomAlbumActivity.class, pick);
        ViewGroup grid = album.findViewById(R.id.custom_album_rec);
        // Waits until every stored photo has its cell. The cells passed in are then tapped in
        // order, so cell indexes must be below photos.
        idleUntil("album grid", () -> grid.getChildCount() == photos);
        for (int cell : cells) grid.getChildAt(cell).performClick();
        album.findViewById(R.id.custom_album_choice).performClick();
        returnResult(advice, pick, album);
        return album;
    }

    @Test
    public void theAddIconTakesFourAlbumPicturesAndACameraShotAndAllFiveAreSent() throws IOException {
        AccountAdviceActivity advice = openFeedbackWithPhotos("IMG_0001.jpg", "IMG_0002.jpg", "IMG_0003.jpg", "IMG_0004.jpg");
        ViewGroup pictures = advice.findViewById(R.id.pic_rv);

        pickInAlbum(advice, 4, 0, 1, 2, 3);
        // Four pictures fill four slots and the add tile is the fifth child.
        idleUntil("four pictures and the add tile", () -> pictures.getChildCount() == 5);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        advice.findViewById(R.id.iv_add_pic).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照上传").performClick();
        Intent shoot = nextStarted(advice);
        EditImageActivity camera = open(EditImageActivity.class, shoot);
        // The camera screen starts its own capture request. takePhoto writes the file that request
        // names, and receiveResult then answers it with an empty intent.
        Intent capture = nextStarted(camera);
        takePhoto(capture);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        returnResult(advice, shoot, camera);

        ((EditText) advice.findViewById(R.id.cs_advice_content)).setText("拍照的第五张");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        advice.findViewById(R.id.cs_submit).performClick();
        idleUntil("feedback sent", advice::isFinishing);
        assertEquals(5, shop.state().uploads.size());
        // All five pictures are uploaded, and the feedback's imgUrls joins their five urls with
        // ";".
        assertEquals(5, shop.state().feedbacks.get(0).get("imgUrls").getAsString().split(";").length);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhotoTakenWhileTheCameraScreenIsRecreatedIsReturned() throws IOException {
        AccountAdviceActivity advice = openFeedbackWithPhotos();
        advice.findViewById(R.id.iv_add_pic).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照上传").performClick();
        ActivityController<EditImageActivity> camera = Robolectric.buildActivity(EditImageActivity.class, nextStarted(advice)).setup();
        Intent capture = nextStarted(camera.get());
        // The camera screen is recreated after starting the capture and before the answer arrives.
        // The returned entry must still carry the path the capture wrote to, so that path has to
        // outlive recreation.
        camera.recreate();
        String photo = takePhoto(capture);
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        List<ImageEntity> shots = (List<ImageEntity>) shadowOf(camera.get()).getResultIntent()
                .getSerializableExtra(EditImageActivity.EXTRA_EDITED_IMAGE_LIST);
        assertEquals(photo, shots.get(0).getImagePath());
        // Ends the controller's activity so it does not outlive the test.
        camera.pause().stop().destroy();
    }

    @Test
    public void theCameraScreenAsksForStorageWhenOnlyTheCameraIsGranted() throws IOException {
        AccountAdviceActivity advice = openFeedbackWithPhotos();
        // Revokes the storage permission the helper granted, leaving only the camera.
        shadowOf((Application) context()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        advice.findViewById(R.id.iv_add_pic).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照上传").performClick();
        EditImageActivity camera = open(EditImageActivity.class, nextStarted(advice));
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(camera).getLastRequestedPermission().requestedPermissions);
        // A request that the system cancels answers with no results.
        camera.onRequestPermissionsResult(shadowOf(camera).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void anAlbumOfTenTakesTapsAndItsPopupMarksOnlyTheOpenAlbum() throws IOException {
        String[] photos = new String[12];
        // Each photo gets its own folder, Album0 to Album11, so the album popup lists twelve
        // albums.
        for (int k = 0; k < photos.length; k++) photos[k] = "Album" + k + "/IMG.jpg";
        AccountAdviceActivity advice = openFeedbackWithPhotos(photos);
        advice.findViewById(R.id.iv_add_pic).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // The demand extra is added to the started intent before the album opens, so it caps the
        // choice at 10 and the choice button counts against it.
        Intent pick = nextStarted(advice).putExtra(CustomAlbumActivity.EXTRA_DEMAND, 10);
        CustomAlbumActivity album = open(CustomAlbumActivity.class, pick);
        ViewGroup grid = album.findViewById(R.id.custom_album_rec);
        idleUntil("album grid", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertEquals("完成(1/10)", text(album.getWindow().getDecorView(), R.id.custom_album_choice));

        album.findViewById(R.id.custom_album_index_layout).performClick();
        RecyclerView albums = shadowOf((Application) context()).getLatestPopupWindow().getContentView().findViewById(R.id.album_popwindow_rec);
        idleUntil("album list", () -> albums.getChildCount() > 0);
        // Scrolls the popup 40 pixels at a time until its end. At every step, each bound row must
        // show the current-album mark exactly when it is adapter position 0, so recycled rows
        // never keep a stale mark.
        while (albums.canScrollVertically(1)) {
            albums.scrollBy(0, 40);
            for (int i = 0; i < albums.getChildCount(); i++) {
                View row = albums.getChildAt(i);
                assertEquals(albums.getChildAdapterPosition(row) == 0, row.findViewById(R.id.item_album_cur).getVisibility() == View.VISIBLE);
            }
        }
    }

    /** Saves a 640x480 photo where the camera request asks for it, and gives its path. */
    private static String takePhoto(Intent capture) throws IOException {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Looks up the file path of the media-store row whose _id is the output uri's last
        // segment, the row created by MediaImages.call.
        try (Cursor row = context().getContentResolver().query(output, new String[] {"_data"}, "_id = ?", new String[] {output.getLastPathSegment()}, null)) {
            // With no matching row the path is empty, and opening an output stream on it throws
            // FileNotFoundException, an IOException the caller passes on.
            String path = row.moveToFirst() ? row.getString(0) : "";
            try (FileOutputStream out = new FileOutputStream(path)) {
                // JPEG at quality 90; the 640x480 size is what separates the shot from the
                // 1200x900 album photos.
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return path;
        }
    }

    /**
     * Signs in, puts the photos (JPEG, or PNG for a .png name) in the device's media store, grants
     * storage and camera and opens the feedback screen.
     */
    private AccountAdviceActivity openFeedbackWithPhotos(String... names) throws IOException {
        signIn();
        // Registers MediaImages under the media-store authority, so every content-resolver call on
        // media-store uris in the test reaches it.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        // The file extension alone picks both the stored mime type and, inside devicePhoto, the
        // compression format.
        for (String name : names) devicePhoto(name, name.endsWith(".png") ? "image/png" : "image/jpeg");
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return open(AccountAdviceActivity.class, null);
    }

    /** Saves a 1200x900 picture on the device and adds it to the media store. */
    private static void devicePhoto(String name, String mimeType) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        // Creates DCIM/Camera, plus a subfolder when the name holds one, such as Album3/IMG.jpg.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        // A flat colour is enough, since the tests compare only sizes and bytes.
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        // The first insert yields row id 1, and so on, appended to the external images uri.
        context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's media store of images, as rows of _id, _data, _display_name and mime_type. */
    public static class MediaImages extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLiteDatabase.create open an in-memory database, so each provider
            // starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection and arguments pass straight through, as in takePhoto's "_id = ?" lookup.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns -1 on failure, which would then be appended as the id.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        /** The scan that a camera request asks for: the file to fill gets a row, whose uri comes back. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The method name and extras are ignored; any call inserts a row whose _data is the
            // given path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

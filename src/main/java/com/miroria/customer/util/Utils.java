/*
 * Gathers static helpers for an Android app: keyboard and toast control, shared loading dialogs,
 * dp/sp/px conversion, JPEG cropping and scaling, a grouped media-store image list, string
 * masking, text span styling, money and time formatting, and device or package queries. Both image
 * savers, cropAndSaveJpeg and scaleAndSaveJpeg, run the same path. Each sizes a sample factor from
 * bounds read without pixels, then hands the reduced size to decodeSampledBitmap, which reads the
 * angle through readExifRotation. Each then writes a quality-80 JPEG under a timestamped name. The
 * static fields toast and dialog each keep one shared instance across calls, and dismissDialog
 * acts on whichever dialog was shown last.
 */
package com.miroria.customer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miroria.customer.LoginActivity;
import com.miroria.customer.R;
import com.miroria.customer.pictures.ImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Created on the first showToast call with that call's Context and reused afterwards, so later
     * calls only swap its text and show it again rather than stacking new toasts.
     */
    private static Toast toast;
    /**
     * Holds the dialog from the latest show call; each show method overwrites it, so dismissDialog
     * can reach only the most recent one.
     */
    private static Dialog dialog;
    /**
     * Reassigned by the timestamp formatters on every call; no pattern carries over from one call
     * to the next.
     */
    private static SimpleDateFormat dateFormat;
    /**
     * Remembers the last connected network's type name, so getNetworkTypeName returns that earlier
     * value, or null if none was ever seen, when nothing is connected now.
     */
    private static String networkTypeName;

    public static void hideSoftInput(Context con) {
        // The cast means con must be an Activity; with no focused view there is no window token to
        // pass, and nothing is hidden.
        View view = ((Activity) con).getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) con.getSystemService(con.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftInput(Context con) {
        InputMethodManager imm = (InputMethodManager) con.getSystemService(con.INPUT_METHOD_SERVICE);
        // A single call flips the keyboard between shown and hidden; the two flags are the show
        // and hide flags handed to the toggle.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    public static void showToast(Context con, String message) {
        if (toast == null) {
            toast = Toast.makeText(con, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }


    /**
     * Builds a modal notice that neither back nor an outside touch can close; its only exit is the
     * dialog_know view, which closes it and starts LoginActivity from the given context.
     */
    public static void showKnowDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        // The content view is set after show() because AlertDialog installs its own window content
        // when first shown, which would replace a layout set earlier; the click lookup relies on
        // this layout being in place.
        dialog.getWindow().setContentView(R.layout.dialog_login_konw);
        dialog.getWindow().findViewById(R.id.dialog_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /*
    保留两位小数
     */
    public static String formatTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        // HALF_UP rounds exact ties away from zero, e.g. 0.125 gives 0.13 where DecimalFormat's
        // default HALF_EVEN would give 0.12.
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }


    public static int pxToDp(Context con, float px) {
        float density = con.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 100px
        // at density 3.0 is 33.33 + 0.5, giving 33.
        return (int) (px / density + 0.5f);
    }

    public static int dpToPx(Context con, float dp) {
        final float scale = con.getResources().getDisplayMetrics().density;
        // Same rounding as pxToDp in the other direction, e.g. 10dp at density 2.75 is 27.5 + 0.5,
        // giving 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(Context con, float sp) {
        // scaledDensity follows the user's font size setting, so the same sp value can give more
        // pixels than the dp conversion.
        final float scale = con.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);

    }


    /**
     * Crops the rectangle (x, y, width, height), given in the coordinates of a ShowWidth by
     * ShowHeight preview, out of the file at filePath, and saves it as a JPEG in outPath. A result
     * larger than maxwidth or maxheight on either side is scaled to exactly maxwidth by maxheight.
     * Returns the new file's path, or null on any failure.
     */
    @WorkerThread
    public static String cropAndSaveJpeg(String filePath,
                                         String outPath,
                                         int ShowWidth,
                                         int ShowHeight,
                                         int x,
                                         int y,
                                         int width,
                                         int height,
                                         int maxwidth,
                                         int maxheight) {
        // A local formatter stamps the output name down to milliseconds, so repeated crops of one
        // source get distinct names and parallel worker threads share no formatter.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSSS", Locale.getDefault());
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        // The source name needs a dot; the text before the last dot becomes the base of the output
        // name, so a.b.jpg gives a.b_ followed by the stamp and .jpg.
        String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
        File out = new File(outPath, fileName + "_" + dateFormat.format(new Date()) + ".jpg");
        // A file already at that name is deleted; otherwise the parent folder is created, and
        // failure to create it ends the call with null.
        if (out.exists()) {
            out.delete();
        } else {
            if (!out.getParentFile().exists() && !out.getParentFile().mkdirs()) {
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        int exifRotation = readExifRotation(filePath);

        BitmapFactory.decodeFile(filePath, options);
        //图片高度与宽度
        if (options.outHeight <= 0 || options.outWidth <= 0) {
            return null;
        }
        int picWidth;
        int pictHeight;
        // For 90 or 270 degrees the stored sides are swapped, so picWidth and pictHeight describe
        // the upright image the preview shows.
        if (exifRotation == 90 || exifRotation == 270) {
            picWidth = options.outHeight;
            pictHeight = options.outWidth;
        } else {
            picWidth = options.outWidth;
            pictHeight = options.outHeight;
        }
        Bitmap bitmap;

			/*
             * 裁剪缩放图片，计算需要的bitmap，
			 */
        float rateS1 = (float) picWidth / (float) pictHeight;
        float rateS3 = (float) width / (float) height;
        int inSampleSize;
        // When the picture is wider than the crop shape, height governs the sample factor. E.g. a
        // 4000x3000 picture shown at 400x300, with a 200x200 crop and a 500x500 maximum: 1.33 >
        // 1.0, so 3000/300 * 200/500 = 4, and 4.5 truncates to 4.
        if (rateS1 > rateS3) {//原始图片宽度比较大
            inSampleSize = (int) ((pictHeight / (float) ShowHeight * height / maxheight) + 0.5f);
        } else {//原始图片高度比较大
            inSampleSize = (int) ((picWidth / (float) ShowWidth * width / maxwidth) + 0.5f);
        }
        // Factors at or below 1 become 1, so the source is never enlarged before cropping and the
        // division below never divides by zero.
        if (inSampleSize <= 1) {
            inSampleSize = 1;
        }
        // The sampled upright size becomes decodeSampledBitmap's bounds, and that call returns an
        // already rotated bitmap; in the example above it asks for 1000x750.
        bitmap = decodeSampledBitmap(filePath, picWidth / inSampleSize, pictHeight / inSampleSize);
        if (bitmap == null) {
            return null;
        }
        // Maps the preview rectangle onto the decoded bitmap by the ratio of bitmap size to
        // preview size, e.g. a bitmap 1000 wide, a preview 400 wide and x 100 give x1 250, and
        // width 200 gives w 500.
        int x1 = (int) ((bitmap.getWidth() * x) / (float) ShowWidth);
        int y1 = (int) ((bitmap.getHeight() * y) / (float) ShowHeight);
        int w = (int) ((bitmap.getWidth() * width) / (float) ShowWidth);
        int h = (int) ((bitmap.getHeight() * height) / (float) ShowHeight);
        // A rectangle that overruns the right or bottom edge is first shifted back inside, then
        // its size is capped at the bitmap's size.
        if (x1 + w > bitmap.getWidth()) {
            x1 = bitmap.getWidth() - w;
        }
        if (y1 + h > bitmap.getHeight()) {
            y1 = bitmap.getHeight() - h;
        }
        if (w > bitmap.getWidth()) {
            w = bitmap.getWidth();
        }
        if (h > bitmap.getHeight()) {
            h = bitmap.getHeight();
        }
        Bitmap cropBitmap;//经过裁剪缩放之后的图片
        // A copy is cut only when the rectangle differs from the whole bitmap, and the source is
        // recycled right after so that a single large bitmap stays alive.
        if (x1 != 0 || y1 != 0 || w != bitmap.getWidth() || h != bitmap.getHeight()) {
            cropBitmap = Bitmap.createBitmap(bitmap, x1, y1, w, h);
            bitmap.recycle();
        } else {
            cropBitmap = bitmap;
        }
        // Both sides are forced to the maximum, so a crop whose shape differs from maxwidth by
        // maxheight changes shape here.
        if (cropBitmap.getWidth() > maxwidth || cropBitmap.getHeight() > maxheight) {
            Bitmap saveBitmap = Bitmap.createScaledBitmap(cropBitmap, maxwidth, maxheight, true);
            cropBitmap.recycle();
            cropBitmap = saveBitmap;
        }
        if (cropBitmap == null || cropBitmap.getWidth() <= 0 || cropBitmap.getHeight() <= 0) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // Quality is 80, and the path comes back only when compress reports success.
            if (cropBitmap.compress(compressFormat, 80, fos)) {
                fos.flush();
                return out.getPath();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This finally block runs after the return value is chosen, so the bitmap is recycled
            // on success and failure alike; callers get a path, never the bitmap.
            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                cropBitmap.recycle();
            }
        }
    }


    /**
     * Decodes imagePath reduced to about maxWidth wide and fits it into maxWidth by maxHeight,
     * keeping the picture's shape. It center-crops with ThumbnailUtils when the size still
     * differs, then rotates the result upright by its EXIF angle. maxWidth and maxHeight describe
     * the upright image, and all three sizing steps keep to that.
     */
    @WorkerThread
    public static Bitmap decodeSampledBitmap(@NonNull String imagePath, @Size(min = 1) int maxWidth, @Size(min = 1) int maxHeight) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        if (!new File(imagePath).exists()) {
            return null;
        }

        int exifRotation = readExifRotation(imagePath);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outHeight <= 0 || options.outWidth <= 0) {
            return null;
        }

        float picRate;
        float rRate;
        // At 0 or 180 degrees the stored width is the upright width; otherwise the stored height
        // is, so both ratios switch sides.
        if (exifRotation == 0 || exifRotation == 180) {
            picRate = (float) options.outWidth / options.outHeight;
            rRate = (float) options.outWidth / maxWidth;
        } else {
            picRate = (float) options.outHeight / options.outWidth;
            rRate = (float) options.outHeight / maxWidth;
        }
        if (rRate < 1) {
            rRate = 1;
        }
        float lRate = (float) maxWidth / maxHeight;


        // The ratio of upright width to maxWidth is rounded half up, e.g. 4000/1000 gives 4 and
        // 2500/1000 = 2.5 gives 3. BitmapFactory then rounds the factor down to a power of two, so
        // 3 decodes as 2.
        options.inSampleSize = new BigDecimal(rRate).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving the bitmap's
        // memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        // 解码后的图片不超过限制时沿用其尺寸，否则按原图比例确定目标尺寸
        if (exifRotation != 0 && exifRotation != 180) {
            // The decoded bitmap is still in stored orientation, so its height is compared with
            // the upright maxWidth.
            if (bitmap.getHeight() <= maxWidth && bitmap.getWidth() <= maxHeight) {
                maxWidth = bitmap.getHeight();
                maxHeight = bitmap.getWidth();
            } else if (picRate > lRate) {
                // A picture wider than the target shape keeps maxWidth and derives the height,
                // e.g. a 4:3 picture (picRate 1.33) into 1000x1000 gives maxHeight 750.
                maxHeight = (int) (maxWidth / picRate);
            } else {
                maxWidth = (int) (maxHeight * picRate);
            }
        } else {
            if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
                maxWidth = bitmap.getWidth();
                maxHeight = bitmap.getHeight();
            } else if (picRate > lRate) {
                maxHeight = (int) (maxWidth / picRate);
            } else {
                maxWidth = (int) (maxHeight * picRate);
            }
        }
        if (exifRotation != 0 && exifRotation != 180) {
            if (maxWidth != bitmap.getHeight() || maxHeight != bitmap.getWidth()) {
                // The target sides go in swapped because the bitmap is not yet rotated;
                // OPTIONS_RECYCLE_INPUT recycles the input when a new bitmap is made.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxHeight, maxWidth,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        } else {
            if (maxWidth != bitmap.getWidth() || maxHeight != bitmap.getHeight()) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxWidth, maxHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        // Rotation comes last, on the already reduced bitmap, which keeps the matrix copy small;
        // the pre-rotation bitmap is recycled once the copy exists.
        if (exifRotation > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(exifRotation);
            Bitmap old = bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            old.recycle();
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Every other tag value, including
     * the mirrored orientations, gives 0. A missing tag also gives 0, because parseInt of null
     * throws NumberFormatException, which is caught here, and so does a file that cannot be read.
     */
    public static int readExifRotation(String imagePath) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int rotation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /**
     * Sets the height to one row of height dp for each started row of spanCount items, e.g. 7
     * pictures in 3 columns loop at 0, 3 and 6, giving 3 rows. The layout params must be
     * MarginLayoutParams, and the margins of 10 are raw pixels.
     */
    public static void setRecyclerHeight(RecyclerView recyclerView, int spanCount, int pic_numb, int height) {
        int maxHeight = 0;
        for (int i = 0; i < pic_numb; i += spanCount) {
            maxHeight = dpToPx(recyclerView.getContext(), height) + maxHeight;
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = maxHeight;
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(10, 10, 10, 10);
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Scales the image at inPath to cover maxWidth by maxHeight and center-crops it to that box.
     * If the image is too small, a smaller box of the same shape is used instead. Saves the result
     * as a JPEG in outDir and returns its path or null.
     */
    @WorkerThread
    public static String scaleAndSaveJpeg(String inPath, String outDir, int maxWidth, int maxHeight) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSSS", Locale.getDefault());
        File inFile = new File(inPath);
        if (!inFile.exists()) {
            return null;
        }
        String fileName = inFile.getName().substring(0, inFile.getName().lastIndexOf("."));
        File outFile = new File(outDir, fileName + "_" + dateFormat.format(new Date()) + ".jpg");
        if (outFile.exists()) {
            outFile.delete();
        } else {
            if (!outFile.getParentFile().exists() && !outFile.getParentFile().mkdirs()) {
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int exifRotation = readExifRotation(inPath);
        BitmapFactory.decodeFile(inPath, options);
        //图片高度与宽度
        if (options.outHeight <= 0 || options.outWidth <= 0) {
            return null;
        }
        int picWidth;
        int pictHeight;
        if (exifRotation == 90 || exifRotation == 270) {
            picWidth = options.outHeight;
            pictHeight = options.outWidth;
        } else {
            picWidth = options.outWidth;
            pictHeight = options.outHeight;
        }

        float rateS1 = (float) picWidth / (float) pictHeight;
        float rateS2 = (float) maxWidth / (float) maxHeight;
        int inSampleSize = 1;
        // The sample factor follows the side that will fill the box. E.g. 4000x3000 into 800x800:
        // the picture is wider, so 3000/800 = 3.75, + 0.5, gives 4, and decoding yields 1000x750.
        if (rateS1 > rateS2) {
            inSampleSize = (int) (pictHeight / (float) maxHeight + 0.5f);
        } else {
            inSampleSize = (int) (picWidth / (float) maxWidth + 0.5f);
        }
        if (inSampleSize <= 1) {
            inSampleSize = 1;
        }
        Bitmap bitmap = decodeSampledBitmap(inPath, picWidth / inSampleSize, pictHeight /
                inSampleSize);
        if (bitmap == null) {
            return null;
        }
        // 解码后的图片小于目标尺寸时，按目标比例缩小目标尺寸
        if (rateS1 > rateS2) {
            // Continuing the example, height 750 is below 800, so the box shrinks to 750x750,
            // keeping its 1:1 shape.
            if (bitmap.getHeight() < maxHeight) {
                maxHeight = bitmap.getHeight();
                maxWidth = (int) (maxHeight * rateS2);
            }
        } else {
            if (bitmap.getWidth() < maxWidth) {
                maxWidth = bitmap.getWidth();
                maxHeight = (int) (maxWidth / rateS2);
            }
        }
        // extractThumbnail scales to cover the box and keeps the centre, recycling the decoded
        // input when it makes a new bitmap.
        if (bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxWidth, maxHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if (bitmap.compress(compressFormat, 80, fos)) {
                fos.flush();
                return outFile.getPath();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // As in cropAndSaveJpeg, the bitmap is recycled whether or not writing succeeded.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Queries the media store for JPEG images that have a file path, grouped in a map keyed by
     * parent directory. The full list is also stored under the key temp. Rows are read from the
     * cursor's last row back to its first, so each list holds them in reverse cursor order, and
     * the same ImageEntity objects appear in both the folder lists and the full list.
     */
    @WorkerThread
    public static HashMap<String, List<ImageEntity>> loadImagesByFolder(Context context) {
        HashMap<String, List<ImageEntity>> mResultImages = new HashMap<>();
        List<ImageEntity> imageList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME};
        StringBuilder selection = new StringBuilder();
        // The mime type is bound through selectionArgs rather than written into the selection
        // text.
        selection.append(MediaStore.Images.ImageColumns.MIME_TYPE + "= ?");
        selection.append(" and " + MediaStore.Images.ImageColumns.DATA + " is not NULL");

        String[] selectionArgs = new String[]{"image/jpeg"};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString(), selectionArgs, null);
        try {
            if (cursor != null) {
                int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int nameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns
                        .DISPLAY_NAME);
                // After moveToLast, an empty cursor already counts as before-first, so the loop
                // body never runs and the result holds only an empty temp list.
                for (cursor.moveToLast(); !cursor.isBeforeFirst(); cursor.moveToPrevious()) {
                    ImageEntity entity = new ImageEntity();
                    entity.setImageId(cursor.getLong(idCol));
                    entity.setImagePath(cursor.getString(dataCol));
                    entity.setDisplayName(cursor.getString(nameCol));
                    if (!TextUtils.isEmpty(entity.getImagePath())) {
                        imageList.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            // A query or column error keeps the rows read so far; the cursor is closed in finally
            // either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String folder;
        List<ImageEntity> entityList;
        for (ImageEntity image : imageList) {
            folder = getParentDirectory(image.getImagePath());
            if (mResultImages.containsKey(folder)) {
                entityList = mResultImages.get(folder);
                entityList.add(image);
            } else {
                entityList = new ArrayList<>();
                entityList.add(image);
                mResultImages.put(folder, entityList);
            }
        }
        // Folder keys end with a slash or are null, so the temp entry can never clash with a
        // folder key.
        mResultImages.put("temp", imageList);
        return mResultImages;
    }

    /**
     * Returns the path up to and including its last slash, e.g. /a/b/c.jpg gives /a/b/. A path
     * already ending in a slash is returned whole, and an empty or relative path gives null, which
     * the folder map accepts as a key.
     */
    public static String getParentDirectory(String imagePath) {
        if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("/")) {
            if (imagePath.endsWith("/")) {
                return imagePath;
            } else {
                return imagePath.substring(0, imagePath.lastIndexOf("/") + 1);
            }
        }
        return null;
    }


    /**
     * Moves one slash and the segment after it from the end of s to the front of result on each
     * pass, then drops the leading slash. /a/b/c.jpg with count 2 gives /c.jpg, then /b/c.jpg,
     * then b/c.jpg. count must be at least 1, and s must hold that many slashes.
     */
    public static String lastPathSegments(String s, int count) {
        String result = "";
        for (int i = 0; i < count; i++) {
            int index = s.lastIndexOf('/');
            result = s.substring(index) + result;
            s = s.substring(0, index);
        }
        return result.substring(1);
    }

    /**
     * Caches child lookups in a SparseArray stored as the view's tag, so a recycled row's repeated
     * lookups skip findViewById; a view whose tag holds anything else fails the cast.
     */
    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T findCachedView(View view, int id) {
            SparseArray<View> holder = (SparseArray<View>) view.getTag();
            if (holder == null) {
                holder = new SparseArray<>();
                view.setTag(holder);
            }
            View childView = holder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                // An id that is not found caches null, and null reads as not cached, so that id is
                // searched again on the next call.
                holder.put(id, childView);
            }
            return (T) childView;
        }
    }

    /**
     * Makes a new dialog on every call and stores it for dismissDialog; an outside touch closes
     * it, and the text view is filled and shown only when a message is given.
     */
    public static void showLoadingDialog(Context context, String message) {
        dialog = new NewDialog(context, R.style.Theme_dialog, R.layout.dialog_load_user, 140, 140);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (!TextUtils.isEmpty(message)) {
            TextView tv = (TextView) dialog.findViewById(R.id.dialogtv);
            tv.setText(message);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Neither back nor an outside touch closes this one, so it stays until dismissDialog; Glide
     * plays the loading drawable as a GIF in iv_loading.
     */
    public static void showProgressDialog(Context context) {
        dialog = new NewDialog(context, R.style.MyDialog, R.layout.progress_dialog, 140, 140);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        ImageView iv_loading = (ImageView) dialog.findViewById(R.id.iv_loading);
        Glide.with(context).load(R.drawable.animation_loading).asGif().into(iv_loading);
    }

    /**
     * Same layout and animation as showProgressDialog, but an outside touch or back closes it.
     */
    public static void showProgressDialogCancelable(Context context) {
        dialog = new NewDialog(context, R.style.MyDialog, R.layout.progress_dialog, 140, 140);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ImageView iv_loading = (ImageView) dialog.findViewById(R.id.iv_loading);
        Glide.with(context).load(R.drawable.animation_loading).asGif().into(iv_loading);
    }


    /**
     * isShowing keeps this from acting on a dialog that is already closed; with no dialog ever
     * shown it does nothing.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Replaces characters 3 to 6 with four stars, e.g. 12345678901 gives 123****8901; the input
     * needs at least 7 characters.
     */
    public static String maskPhone(String phone) {
        SpannableStringBuilder builder = new SpannableStringBuilder(phone);
        builder = builder.replace(3, 7, "****");
        return builder.toString();
    }

    /**
     * Pads to 18 characters with stars, then replaces characters 6 to 13 with eight stars, so a
     * 15-character number gains three trailing stars first.
     */
    public static String maskIdCard(String idCard) {
        SpannableStringBuilder builder = new SpannableStringBuilder(idCard);
        while (builder.length() < 18) {
            builder.append("*");
        }
        builder = builder.replace(6, 14, "********");
        return builder.toString();
    }

    /**
     * Hides exactly the same positions as maskPhone; every character after the seventh stays
     * visible.
     */
    public static String maskBankCard(String bankCard) {
        SpannableStringBuilder builder = new SpannableStringBuilder(bankCard);
        builder = builder.replace(3, 7, "****");
        return builder.toString();
    }


    /**
     * Replaces all but the last character with two stars whatever the length, e.g. abcd gives **d
     * and a single x gives **x.
     */
    public static String maskExceptLast(String s) {
        int start = 0;
        int end = s.length() - 1;
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder = builder.replace(start, end, "**");
        return builder.toString();
    }

    /**
     * The cast requires an Activity; getDisplayMetrics below works from any Context through the
     * window service.
     */
    public static int getScreenWidth(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        return metric.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * Divides a cents string by 100 and shows two fixed decimals, e.g. 12345 gives 123.45. The 0
     * before the point keeps a leading zero, so 5 gives 0.05.
     */
    public static String formatCents(String cents) {
        return new DecimalFormat("#####0.00").format(Double.parseDouble(cents) / 100.00);
    }

    /**
     * Expresses the amount in units of ten thousand with up to two decimals, dropping trailing
     * zeros, e.g. 125000 gives 12.5.
     */
    public static String formatTenThousands(String balance) {
        return new DecimalFormat("#####0.##").format(Double.parseDouble(balance) / 10000.00);
    }

    /**
     * Units of one million, with the same pattern, e.g. 2500000 gives 2.5.
     */
    public static String formatMillions(String balance) {
        return new DecimalFormat("#####0.##").format(Double.parseDouble(balance) / 1000000.00);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        return dm;
    }

    /**
     * Each span helper below writes this before reading it; no helper uses a value left over from
     * an earlier call.
     */
    static int spanStart;

    /*
    从小数点或单位处起的文字字号设为30px
     */
    public static SpannableString styleNumberUnit(String text, boolean isUnitSize) {
        // Checks the listed markers in order and sizes from the first one present to the end at
        // 30px, e.g. 12.5 followed by a unit sizes from the dot; with isUnitSize false or no
        // marker, the whole text is sized.
        SpannableString spannableInfo = new SpannableString(text);
        if (isUnitSize) {
            if (text.contains(".")) {
                spanStart = text.indexOf(".");
            } else if (text.contains("天")) {
                spanStart = text.indexOf("天");
            } else if (text.contains("个")) {
                spanStart = text.indexOf("个");
            } else if (text.contains("元")) {
                spanStart = text.indexOf("元");
            } else if (text.contains("万元")) {
                spanStart = text.indexOf("万元");
            } else if (text.contains("年")) {
                spanStart = text.indexOf("年");
            } else {
                spanStart = 0;
            }
        } else {
            spanStart = 0;
        }
        spannableInfo.setSpan(new AbsoluteSizeSpan(30), spanStart, text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /**
     * Sizes from the percent sign to the end at 40px, e.g. 8.5% enlarges only the sign; text
     * without one is sized whole.
     */
    public static SpannableString stylePercentSuffix(String text) {
        SpannableString spannableInfo = new SpannableString(text);
        if (text.contains("%")) {
            spanStart = text.indexOf("%");
        } else {
            spanStart = 0;
        }
        spannableInfo.setSpan(new AbsoluteSizeSpan(40), spanStart, text.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /*
   对text中的x个* 设置字体颜色为#ff3300
    */
    public static SpannableStringBuilder highlightStars(String text, int xCount) {
        // Colours starting at the first star: xCount 1 to 3 colour that many characters from
        // there, 4 colours to the end of the text, and any other count adds no span.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (text.contains("*")) {
            spanStart = text.indexOf("*");
            if (xCount == 1) {
                builder.setSpan(new ForegroundColorSpan(0xffff3300), spanStart, spanStart + 1,
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (xCount == 2) {
                builder.setSpan(new ForegroundColorSpan(0xffff3300), spanStart, spanStart + 2,
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (xCount == 3) {
                builder.setSpan(new ForegroundColorSpan(0xffff3300), spanStart, spanStart + 3,
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (xCount == 4) {
                builder.setSpan(new ForegroundColorSpan(0xffff3300), spanStart, text.length(),
                        Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static SpannableString styleWholeAmount(Context context, String symbol, String
            price, int size, int color) {
        // Styles from the end of symbol up to the last dot; with no dot, the end becomes the
        // text length.
        int end = price.lastIndexOf(".");
        // The symbol length is the start index, so the symbol stays plain, e.g. symbol ¥ and price
        // ¥12.50 bold and size 12 (indexes 1 to 3); a dot at index 0 also means the full length.
        return applyStyledSpans(context, price, Typeface.BOLD, !TextUtils.isEmpty(symbol) ?
                symbol.length() : 0, end, size, color);
    }


    public static SpannableString applyStyledText(Context context, String content, int dp, int
            color) {
        // nameEnd 0 means the text length, so every character from index 1 on is styled and the
        // first stays plain.
        return applyStyledSpans(context, content, Typeface.BOLD, 1, 0, dp, color);
    }

    /**
     * Applies style, size and colour spans over nameStart up to nameEnd, where nameEnd 0 or below
     * means the text length. size is in dp; a size of 0 skips the size span, and a color of 0
     * skips the colour span.
     */
    public static SpannableString applyStyledSpans(Context context, String name, int
            fontStyle, int nameStart, int
                                                           nameEnd, int size, int color) {
        SpannableString spanString = new SpannableString(name);
        int fontSize = Utils.dpToPx(context, size);
        int endIndex = nameEnd > 0 ? nameEnd : name.length();
        //加粗
        spanString.setSpan(new StyleSpan(fontStyle), nameStart, endIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        if (fontSize != 0) {
            spanString.setSpan(new AbsoluteSizeSpan(fontSize), nameStart, endIndex, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //字体颜色
        if (color != 0) {
            spanString.setSpan(new ForegroundColorSpan(color), nameStart, endIndex, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    public static SpannableString colorText(Context context, String name, int color) {
        // Size 0 means no size span, so only a NORMAL style span and, unless color is 0, a colour
        // span cover the whole text.
        return applyStyledSpans(context, name, Typeface.NORMAL, 0, name.length(), 0, color);
    }

    /*
    * 将时间戳转换为时间
    */
    public static String formatUnixSeconds(String unixSeconds) {
        // Seconds are multiplied by 1000 for Date, and the result uses the device's default time
        // zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date(Long.parseLong(unixSeconds) * 1000));
        return date;
    }

    /**
     * Same pattern as formatUnixSeconds, but the input is already in milliseconds, so no scaling.
     */
    public static String formatUnixMillis(String unixMillis){
        dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = dateFormat.format(new Date(Long.parseLong(unixMillis)));
        return date;
    }

    //由时间戳生成文件命名的时间；
    public static String formatCompactTimestamp(String unixSeconds) {
        // Digits only, with no separators, built from a seconds timestamp, which suits file names.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date(Long.parseLong(unixSeconds) * 1000));
    }

    //当前时间，格式为dd天HH时mm分ss秒
    public static String formatCurrentDuration() {
        // Formats the current calendar time, so dd is the day of the month, not a count of elapsed
        // days.
        return new SimpleDateFormat("dd天HH时mm分ss秒").format(new Date());
    }

    //当前日期时间，格式为yyyy年MM月dd日 HH:mm:ss
    public static String formatCurrentDateTime() {
        // The runs of spaces in the pattern are literal and appear unchanged in the result.
        return new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ").format(new Date(
                System.currentTimeMillis()));
    }

    /**
     * Same digits-only pattern as formatCompactTimestamp, applied to the current time.
     */
    public static String formatCurrentCompact() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
    }

    //以秒为单位的时间戳
    public static String currentUnixSeconds() {
        // Integer division drops the milliseconds rather than rounding them.
        return String.valueOf((System.currentTimeMillis() / 1000));
    }

    /**
     * The server's time now: serverTime as given at givenAt (SystemClock.elapsedRealtime()) plus
     * the time passed since. It is at most endDate, so a countdown bound after its end shows the end.
     */
    public static long serverTimeNow(long serverTime, long givenAt, long endDate) {
        // elapsedRealtime counts on through sleep and ignores wall-clock changes, so changing the
        // device time does not shift the result.
        return Math.min(serverTime + SystemClock.elapsedRealtime() - givenAt, endDate);
    }

    //2个毫秒时间戳的时间差，以天时分秒表示
    public static String formatTimeDifference(String lateMillis, String earlyMillis) {
        // Returns empty text when lateMillis is the earlier one; the int products, at most
        // 86400000, stay within int range.
        String duration = "";
        if (Long.parseLong(lateMillis) >= Long.parseLong(earlyMillis)) {
            long diff = Long.parseLong(lateMillis) - Long.parseLong(earlyMillis);
            // Each unit subtracts the larger ones, e.g. 90061000 ms is 86400000 + 3600000 + 60000
            // + 1000, giving 1天1时1分1秒.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff / (1000 * 60 * 60)) - (days * 24);
            long min = ((diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
            long s = (diff / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (min * 60);
            duration = days + "天" + hours + "时" + min + "分" + s + "秒";
        }
        return duration;
    }


    //解析格式为xx天xx时xx分xx秒的时间格式字符串
    public static long[] parseDurationParts(String duration) {
        // Splits at the day, hour, minute and second markers in turn, e.g. 2天3时4分5秒 gives [2, 3,
        // 4, 5]. A part is read only if every earlier marker was found, and a part that stays null
        // makes parseLong throw NumberFormatException.
        String day = null, hour = null, min = null, s = null;
        long[] time = new long[4];
        if (duration.contains("天")) {
            day = duration.split("天")[0];
            String rest = duration.split("天")[1];
            if (rest.contains("时")) {
                hour = rest.split("时")[0];
                rest = rest.split("时")[1];
                if (rest.contains("分")) {
                    min = rest.split("分")[0];
                    rest = rest.split("分")[1];
                    if (rest.contains("秒")) {
                        s = rest.split("秒")[0];
                    }
                }
            }
        }
        time[0] = Long.parseLong(day);
        time[1] = Long.parseLong(hour);
        time[2] = Long.parseLong(min);
        time[3] = Long.parseLong(s);
        return time;
    }


    //以YYYY天MM时DD分为格式的字符串
    public static String formatChineseDateMinute(String time) {
        // The pattern fills year, month and day-of-month fields, and format takes the parsed long
        // as milliseconds.
        return new SimpleDateFormat("yyyy天MM时dd分").format(Long.parseLong(time));
    }

    /**
     * Splits on double quotes and takes the fourth piece, so src must hold the second quoted
     * value: <img alt="x" src="a.png"> gives a.png, and text without src gives null.
     */
    public String extractImageSrc(String content) {
        String src = null;
        if (content.contains("src")) {
            String[] s = content.split("\"");
            src = s[3];
        }
        return src;
    }


    /**
     * Strings shorter than 4 give four stars rather than a substring, e.g. 6225001234 gives 1234.
     */
    public static String lastFourChars(String msg) {
        int strLength = msg.length();
        if (msg.length() < 4) {
            return "****";
        }
        return msg.substring(strLength - 4, strLength);
    }

    //将元转换为分
    public static String floatToCentsString(String money) {
        // Rounded to the nearest cent: 1.05f * 100 is 104.99999, which a cast would cut to 104.
        return "" + Math.round(Float.parseFloat(money) * 100);
    }

    /**
     * The double version keeps more precision than floatToCentsString, and Math.round here returns
     * a long, so amounts beyond int range still convert.
     */
    public static String doubleToCentsString(String money) {
        return "" + Math.round(Double.parseDouble(money) * 100);
    }


    /**
     * 检验邮箱格式
     */

    public static boolean isValidEmail(String email) {
        // The address must end in a top-level part of 2 or 3 letters, optionally followed by a
        // two-letter part such as .com.cn. Each name segment is letters or digits, after an
        // optional leading - or _. This pattern also matches an empty part before @.
        String regex = "^([-_]?[a-zA-Z0-9]+([-_.][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_.][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * 获取网络类型名称
     */
    public static String getNetworkTypeName(Context mContext) {
        ConnectivityManager conn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network this is null, and the earlier stored name is returned unchanged.
        NetworkInfo ni = conn.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.isConnected()) {
                networkTypeName = ni.getTypeName();
            }
        }
        return networkTypeName;
    }

    /**
     * 返回当前程序版本号
     */
    public static String getVersionCode(Context context) {
        // Returns empty text when the package lookup fails; otherwise the int versionCode is
        // turned into text.
        String versionCode = "";
        try {
            // ---get the package info---
            Context appContext = context.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            versionCode = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // Returns empty text when the lookup fails, mirroring getVersionCode.
        String versionName = "";
        try {
            // ---get the package info---
            context = context.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        String deviceModel;
        // TextUtils.isEmpty also covers null, so a missing model name becomes empty text.
        if (TextUtils.isEmpty(android.os.Build.MODEL)) {
            deviceModel = "";
        } else {
            deviceModel = android.os.Build.MODEL;
        }
        return deviceModel;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        // No space separates the prefix from the release, e.g. release 9 gives Android9.
        String release = "Android" + android.os.Build.VERSION.RELEASE;
        return release;
    }

    //获取手机设备号--需要申请READ_PHONE_STATE权限
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }


    //保留两位小数
    public static String formatMoneyTwo(String money) {
        // Unparsable or null input is caught and gives empty text, e.g. 3.456 gives 3.46.
        DecimalFormat format = new DecimalFormat("0.00");
        String startMoney = "";
        try {
            format.setRoundingMode(RoundingMode.HALF_UP);
            startMoney = format.format(Double.parseDouble(money));
        } catch (Exception e) {
        }
        return startMoney;
    }

    //保留四位小数点
    public static String formatMoneyFour(String money) {
        // Same as formatMoneyTwo with four decimals, e.g. 1.23456 gives 1.2346.
        DecimalFormat format = new DecimalFormat("0.0000");
        String startMoney = "";
        try {
            format.setRoundingMode(RoundingMode.HALF_UP);
            startMoney = format.format(Double.parseDouble(money));
        } catch (Exception e) {
        }
        return startMoney;
    }

    /**
     * Compares serviceName with each running service's fully qualified class name, so a short name
     * never matches. The platform may limit the list to the app's own services.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> allRunningServices = am
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : allRunningServices) {
            if (serviceName.equals(service.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    //删除下载到本地的APK文件
    public static void deleteApkFile() {
        // getApkDirectory creates the folder if it is absent, so this call can create an empty
        // folder even when there is nothing to delete.
        String path = getApkDirectory();
        File file = new File(path, EwormConstant.APK_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }

  /*得到APK文件存储路径*/

    public static String getApkDirectory() {
        // Builds a fixed folder path under the external storage root and creates it on first use;
        // a failed mkdirs is ignored, and the path is returned either way.
        String sdCardDir = Environment.getExternalStorageDirectory() + "/ewormholeapk";
        //下面是创建对应的文件夹
        File file = new File(sdCardDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return sdCardDir;
    }


}

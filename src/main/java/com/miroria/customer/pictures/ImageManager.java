/*
 * Loads thumbnails into ImageViews one at a time. Requests go on a stack, so the newest is loaded
 * first. One worker HandlerThread decodes a local file or MediaStore thumbnail, or passes an http
 * URL to Volley. Each result is cached in MyMemoryCache under the entity tag plus size, then
 * posted to a main-thread handler. That handler shows the result only if the view's tag still
 * names that entity, then starts the next request. The ready flag and the inFlight queue keep at
 * most one load outstanding and tie each delivered result to its request.
 */
package com.miroria.customer.pictures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.miroria.customer.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class ImageManager {
    private static final String TAG = ImageManager.class.getName();
    private static final String HANDLER_THREAD_NAME = "hadler_thread_name";
    private static final int MSG_LOAD_IMAGE = 1;
    private static final int MSG_DELIVER_RESULT = 2;
    private static final int MSG_QUIT = 3;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ImageManager instance;
    private Context context;
    private Handler resultHandler;
    private Handler loaderHandler;
    /**
     * Last in, first out, so the most recently requested view is loaded first.
     */
    private Stack<ImageRef> pendingStack = new Stack<>();
    /**
     * Holds the request sent to the worker, which MyHandler takes off when its result arrives.
     */
    private Queue<ImageRef> inFlight = new LinkedList<>();
    /**
     * True when no load is outstanding; only then does processNext send another.
     */
    private boolean ready = true;

    @MainThread
    public static ImageManager getInstance(Context context) {
        // Rejecting other threads means the first call builds MyHandler on the main looper, so
        // results are handled on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ImageManager(Context context) {
        this.context = context;
        // The handler holds the manager only weakly and drops messages once it is gone.
        resultHandler = new MyHandler(this);
    }

    public void loadImage(final ImageView view, final String url, final int reqWidth,
                          final int reqHeight, @DrawableRes final int placeholderRes) {
        final ImageEntity entity = new ImageEntity();
        if (TextUtils.isEmpty(url)) {
            if (placeholderRes > 0) view.setImageResource(placeholderRes);
        } else {
            // The prefix test ignores case, so a value starting "HTTPS" is also treated as remote.
            if (url.toLowerCase().startsWith("http")) entity.setEditedImageFile(url);
            else entity.setImagePath(url);
            loadImageEntity(view, entity, reqWidth, reqHeight, placeholderRes);
        }
    }

    public void loadImageEntity(final ImageView view, final ImageEntity entity,
                                final int reqWidth, final int reqHeight, @DrawableRes final int placeholderRes) {
        if (view == null) return;
        if (placeholderRes > 0) view.setImageResource(placeholderRes);
        // Negative sizes stop here, leaving the placeholder, while a size of 0 passes and means
        // unbounded.
        if (entity.getTag() == null || reqWidth < 0 || reqHeight < 0) return;
        // MyHandler compares this tag on delivery, so a view rebound to another entity ignores the
        // older result.
        view.setTag(entity.getTag());
        // For example, tag "/a.jpg" at 200x200 gives the key "/a.jpg_200_200".
        final Bitmap cacheBitmap = MyMemoryCache.getInstance().get(MyMemoryCache.buildKey(
                entity.getTag(), reqWidth, reqHeight));
        // Cache hits are shown at once with a 300 ms fade, with no trip to the worker.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) showBitmap(view, cacheBitmap, true);
        else enqueue(new ImageRef(view, entity, reqWidth, reqHeight, placeholderRes));
    }

    private void enqueue(ImageRef imageRef) {
        // Keeps one pending request per view by dropping the older one, so a recycled view loads
        // only its latest entity. A request already sent is not touched; its result is filtered by
        // tag instead.
        for (Iterator<ImageRef> it = pendingStack.iterator(); it.hasNext();) {
            ImageRef ref = it.next();
            if (ref.view == imageRef.view) {
                it.remove();
                break;
            }
        }
        pendingStack.push(imageRef);
        processNext();
    }

    private void processNext() {
        // The worker thread is started on the first request and reused for all later ones.
        if (loaderHandler == null) {
            HandlerThread thread = new HandlerThread(HANDLER_THREAD_NAME);
            thread.start();
            loaderHandler = new ImageLoaderHandler(thread.getLooper());
        }
        // While a load is outstanding nothing is sent, and MyHandler calls this again after
        // delivery.
        if (ready && pendingStack.size() > 0) {
            ImageRef ref = pendingStack.pop();
            Message msg = loaderHandler.obtainMessage(MSG_LOAD_IMAGE, ref);
            loaderHandler.sendMessage(msg);
            ready = false;
            inFlight.add(ref);
        }
    }

    /**
     * One load request: the target view, the entity, the size to decode at and the placeholder.
     */
    static class ImageRef {
        ImageView view;
        ImageEntity entity;
        int width;
        int height;
        int placeholderRes;

        ImageRef(ImageView view, ImageEntity entity, int width, int height, @DrawableRes int placeholderRes) {
            this.view = view;
            this.entity = entity;
            this.width = width;
            this.height = height;
            this.placeholderRes = placeholderRes;
        }
    }

    static class MyHandler extends Handler {
        WeakReference<ImageManager> managerRef;

        MyHandler(ImageManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            ImageManager manager = managerRef.get();
            if (manager != null) {
                if (msg != null) {
                    switch (msg.what) {
                        case MSG_DELIVER_RESULT:
                            // With at most one load outstanding, the head is the request this
                            // result answers.
                            ImageRef ref = manager.inFlight.remove();
                            // The bitmap is shown only if the view still carries this entity's tag
                            // and the result is a Bitmap.
                            if (ref != null && ref.view != null && ref.view.getTag() != null
                                    && ref.entity.getTag() != null && ref.entity.getTag().equals(ref.view.getTag())
                                    && msg.obj != null && msg.obj instanceof Bitmap) {
                                final Bitmap bitmap = (Bitmap) msg.obj;
                                manager.showBitmap(ref.view, bitmap, false);
                            }
                            break;
                    }
                }

                // This runs for every message, including failed loads with a null result, so the
                // stack keeps draining after errors.
                manager.ready = true;
                if (manager.loaderHandler != null) manager.processNext();
            }
        }
    }

    /**
     * An inner class so the worker can reach resultHandler and the decode methods; it runs on the
     * worker thread's looper.
     */
    class ImageLoaderHandler extends Handler {
        public ImageLoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_LOAD_IMAGE:
                        if (msg.obj != null && msg.obj instanceof ImageRef) {
                            final ImageRef ref = (ImageRef) msg.obj;
                            // Remote loads hand off to Volley, which fetches and decodes on its
                            // own threads, so the worker is free at once. Volley's callbacks are
                            // delivered on the main thread.
                            if (ref.entity.getEditedImageFile() != null && ref.entity.getEditedImageFile().toLowerCase().startsWith("http")) {
                                ImageRequest request = new ImageRequest(
                                        ref.entity.getEditedImageFile(),
                                        new Response.Listener<Bitmap>() {
                                            @Override
                                            public void onResponse(Bitmap bitmap) {
                                                cacheAndDeliver(bitmap);
                                            }

                                            void cacheAndDeliver(Bitmap result) {
                                                if (result != null && !result.isRecycled()) {
                                                    final String key = MyMemoryCache.buildKey(ref.entity.getTag(), ref.width, ref.height);
                                                    // An entry already under this key is kept rather
                                                    // than replaced.
                                                    if (MyMemoryCache.getInstance().get(key) == null)
                                                        MyMemoryCache.getInstance().put(key, result);
                                                }
                                                if (resultHandler != null) {
                                                    Message msg = resultHandler.obtainMessage(MSG_DELIVER_RESULT, result);
                                                    resultHandler.sendMessage(msg);
                                                }
                                            }
                                        },
                                        ref.width, ref.height, Bitmap.Config.RGB_565,
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                if (resultHandler != null) {
                                                    // A null result still reaches MyHandler, which shows
                                                    // nothing but resets ready and moves on.
                                                    Message msg = resultHandler.obtainMessage(MSG_DELIVER_RESULT, null);
                                                    resultHandler.sendMessage(msg);
                                                }
                                            }
                                        });
                                // TAG is the key Volley's cancelAll(tag) matches.
                                request.setTag(TAG);
                                VolleySingleton.getInstance().addToRequestQueue(request);
                            } else {
                                // Local images are decoded right here on the worker thread.
                                final Bitmap bitmap = decodeThumbnail(ref.entity, ref.width, ref.height);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    final String key = MyMemoryCache.buildKey(ref.entity.getTag(), ref.width, ref.height);
                                    if (MyMemoryCache.getInstance().get(key) == null)
                                        MyMemoryCache.getInstance().put(key, bitmap);
                                }
                                if (resultHandler != null) {
                                    Message msg1 = resultHandler.obtainMessage(MSG_DELIVER_RESULT, bitmap);
                                    resultHandler.sendMessage(msg1);
                                }
                            }
                        }
                        break;
                    case MSG_QUIT:
                        // Stops the worker thread's looper.
                        if (Looper.myLooper() != null) Looper.myLooper().quit();
                        break;
                }
            }
        }
    }

    /**
     * An imageId of 0 or less means no MediaStore id, so the file path is decoded. Otherwise the
     * MINI_KIND thumbnail is center-cropped to the exact size, and the intermediate bitmap is
     * recycled. A size of 0 sets no bound, as in Volley's remote loads, so nothing is cropped.
     */
    public Bitmap decodeThumbnail(ImageEntity imageEntity, int reqWidth, int reqHeight) {
        Bitmap destBitmap;
        if (imageEntity.getImageId() <= 0)
            destBitmap = decodeFile(imageEntity.getImagePath(), reqWidth, reqHeight);
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            destBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), imageEntity.getImageId(),
                    MediaStore.Images.Thumbnails.MINI_KIND, options);
            if (destBitmap != null && reqWidth > 0 && reqHeight > 0 && (destBitmap.getWidth() != reqWidth || destBitmap.getHeight() != reqHeight))
                destBitmap = ThumbnailUtils.extractThumbnail(destBitmap, reqWidth, reqHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return destBitmap;
    }

    /**
     * Decodes a file, subsampled by width, then center-crops it to the exact size when both sizes
     * are positive. Returns null if the file has no readable bounds.
     */
    public Bitmap decodeFile(String fileName, int reqWidth, int reqHeight) {
        Bitmap destBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);

        // Dimensions that are not positive mean the file could not be read as an image, so null is
        // returned.
        if (options.outHeight > 0 && options.outWidth > 0) {
            // A width of 0 sets no bound, so the file decodes at full size.
            float scale = reqWidth > 0 ? options.outWidth / (float) reqWidth : 1;
            // The width ratio is rounded half up. For example, 1000/200 = 5.0 gives 5, which
            // BitmapFactory rounds down to the power of two 4, for 250 pixels wide. 300/200 = 1.5
            // gives 2, and ratios below 0.5 give 0, which the decoder treats as 1.
            options.inSampleSize = new BigDecimal(scale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            destBitmap = BitmapFactory.decodeFile(fileName, options);
            // extractThumbnail scales and center-crops to exactly reqWidth x reqHeight and
            // recycles the larger input.
            if (destBitmap != null && reqWidth > 0 && reqHeight > 0 && (destBitmap.getWidth() != reqWidth || destBitmap.getHeight() != reqHeight))
                destBitmap = ThumbnailUtils.extractThumbnail(destBitmap, reqWidth, reqHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return destBitmap;
    }

    /**
     * Only cache hits fade, from the transparent colour to the bitmap; loaded results are set
     * directly.
     */
    private void showBitmap(ImageView imageView, final Bitmap bitmap, boolean crossFade) {
        if (bitmap == null) return;
        if (crossFade) {
            final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(context.getResources().getColor(R.color.trans)),
                    new BitmapDrawable(context.getResources(), bitmap) });
            td.setCrossFadeEnabled(true);
            imageView.setImageDrawable(td);
            td.startTransition(300);
        } else imageView.setImageBitmap(bitmap);
    }
}

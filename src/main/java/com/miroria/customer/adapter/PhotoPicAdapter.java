/*
 * Shows picked images in a RecyclerView, each loaded through ImageManager at one square size given
 * to the constructor. onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and
 * bindPhotoView. Those inflate item_pic_photo and choose which stored path of the image to load.
 * The click listener is optional and only reaches rows bound after it is set.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miroria.customer.R;
import com.miroria.customer.pictures.ImageEntity;
import com.miroria.customer.pictures.ImageManager;

import java.util.ArrayList;

public class PhotoPicAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor argument, so the caller's list is the one counted and shown.
     * That list must not be null, since getItemCount calls size() on it.
     */
    private ArrayList<ImageEntity> images = new ArrayList<>();
    private Context context;
    /**
     * Passed as both width and height of every load, so each thumbnail is requested at imageSize
     * by imageSize.
     */
    private int imageSize;
    OnItemClickListener itemClickListener;

    public PhotoPicAdapter(Context context, ArrayList<ImageEntity> images, int imageSize) {
        this.context = context;
        this.images = images;
        this.imageSize = imageSize;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic_photo, parent, false);
        return new MyViewHolder(view);
    }

    public void bindPhotoView(final MyViewHolder holder, final int position) {

        // Prefers the edited image file, then the original path. When both are empty, it still
        // passes the empty path, but with feedback_img as the resource argument instead of
        // im_groupon_loading.
        if (!TextUtils.isEmpty(images.get(position).getEditedImageFile())) {
            ImageManager.getInstance(context).loadImage(holder.imageView, images.get(position).getEditedImageFile(), imageSize, imageSize, R.mipmap.im_groupon_loading);
        } else if (!TextUtils.isEmpty(images.get(position).getImagePath())) {
            ImageManager.getInstance(context).loadImage(holder.imageView, images.get(position).getImagePath(), imageSize, imageSize, R.mipmap.im_groupon_loading);
        } else {
            ImageManager.getInstance(context).loadImage(holder.imageView, images.get(position).getImagePath(), imageSize, imageSize, R.mipmap.feedback_img);
        }

        // Checked at bind time: rows bound before setOnItemClickListener get no listener until
        // they are bound again. Each listener reports the position passed to that bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoView((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView closeView;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_space_detail_img);
            closeView = view.findViewById(R.id.item_space_detail_close);

        }
    }

}

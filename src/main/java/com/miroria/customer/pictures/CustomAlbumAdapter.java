/*
 * Backs the picture grid. Each cell loads a square thumbnail through ImageManager, shows a
 * checkmark when its entity is in the shared selected list, and passes taps on with the cell
 * index. It holds the activity's lists by reference, so the grid changes when those lists are
 * refilled and notifyDataSetChanged is called.
 */
package com.miroria.customer.pictures;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miroria.customer.R;

import java.util.ArrayList;
import java.util.List;

    public class CustomAlbumAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * The same list that the activity clears and refills; the row count follows its size.
         */
        private final ArrayList<ImageEntity> images ;
        /**
         * Only read here. contains() decides which cells are marked, so membership depends on
         * ImageEntity.equals.
         */
        private final List<ImageEntity> selected;
        /**
         * Edge length in pixels, used for both the width and height of each thumbnail.
         */
        private int thumbSize;

        OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener=listener;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MyViewHolder) holder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        public CustomAlbumAdapter(ArrayList<ImageEntity> images, Context context,int thumbSize,List<ImageEntity> selected) {
            this.context=context;
            this.images=images;
            this.thumbSize=thumbSize;
            this.selected=selected;
        }

        //表明 RecycleView layout
        public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_custom_album, parent, false);
            return new MyViewHolder(view);
        }

        public void bindItem(final MyViewHolder holder, final int position) {

            if (position<=images.size()) {

                // Both branches set the visibility because holders are recycled and may carry an
                // old checkmark.
                if (selected.contains(images.get(position))){
                    holder.optImage.setVisibility(View.VISIBLE);
                }else {
                    holder.optImage.setVisibility(View.GONE);
                }
                // An entity with an empty path gets no load call.
                if (!TextUtils.isEmpty(images.get(position).getImagePath())) {

                    // The mipmap resource is passed to ImageManager along with the thumbnail size.
                    ImageManager.getInstance(context).loadImageEntity(holder.thumbImage,images.get(position),thumbSize,thumbSize, R.mipmap.im_groupon_loading);
                }
                if (itemClickListener!=null){
                    // The handler is attached to the whole cell, and the activity then finds the
                    // checkmark inside the view it is passed.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at bind time indexes the same list the
                            // activity reads in its onItemClick.
                            itemClickListener.onItemClick(v,position);
                        }
                    });
                }
            }


        }




        @Override
        public int getItemCount() {
            // Follows the size of the shared list, so the activity must notify after changing it.
            return images.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            private ImageView thumbImage;
            private ImageView optImage;

            public MyViewHolder(View itemView) {
                super(itemView);
                thumbImage=itemView.findViewById(R.id.item_custom_album_img);
                optImage=itemView.findViewById(R.id.item_custom_album_opt);
            }
        }


        public interface OnItemClickListener{
            void onItemClick(View v,int position);
        }
    }

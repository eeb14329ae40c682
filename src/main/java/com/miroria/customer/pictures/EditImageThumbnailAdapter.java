/*
 * Binds a list of ImageEntity objects to RecyclerView rows. Each row shows a 200x200 thumbnail
 * loaded through ImageManager, a label shown only when the entity has an edited file, and a border
 * shown only when the entity is checked. The adapter reads the caller's list directly, so counts
 * and bindings reflect whatever the list holds at that moment, and a caller that changes it must
 * notify the adapter. A click listener, if set, receives the row view and the position it was
 * bound at.
 */
package com.miroria.customer.pictures;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroria.customer.R;

import java.util.List;

public class EditImageThumbnailAdapter extends RecyclerView.Adapter<EditImageThumbnailAdapter.ViewHolder> {
    private static final String tag = EditImageThumbnailAdapter.class.getName();
    private Context context;
    private List<ImageEntity> images;
    private OnItemClickListener itemClickListener;

    public EditImageThumbnailAdapter(Context context, List<ImageEntity> images) {
        // The application context is kept, so the adapter does not hold the Activity or Fragment
        // context it was given.
        this.context = context.getApplicationContext();
        this.images = images;
    }

    @Override
    public EditImageThumbnailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent gives the row the parent's layout params, and attachToRoot
        // is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.edit_image_thumbnail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(final ViewHolder holder, final int position) {
        // Positions at or beyond the list size are skipped, and the holder keeps whatever it
        // showed before.
        if (position < images.size()) {
            // ImageManager sets the placeholder, tags the view, then shows a cached bitmap or
            // queues a load. The 200x200 size is part of the cache key, so other screens share the
            // entry only at the same size.
            ImageManager.getInstance(context).loadImageEntity(holder.getImage(), images.get(position),
                    200, 200, R.mipmap.im_groupon_loading);
            // INVISIBLE keeps the label's space in the row, while the border below uses GONE and
            // takes no space.
            if (!TextUtils.isEmpty(images.get(position).getEditedImageFile())) holder.getText().setVisibility(View.VISIBLE);
            else holder.getText().setVisibility(View.INVISIBLE);
            if (images.get(position).isChked()) holder.getBorder().setVisibility(View.VISIBLE);
            else holder.getBorder().setVisibility(View.GONE);
            // The listener is attached only at bind time, so one set after binding reaches only
            // rows bound later.
            if (itemClickListener != null) {
                holder.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the row is bound, not read from the holder
                        // at click time.
                        itemClickListener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The four child views are looked up once per holder, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout root;
        private final ImageView image, border;
        private final TextView text;

        public ViewHolder(View view) {
            super(view);
            root = (FrameLayout) view.findViewById(R.id.edit_image_thumbnail_item_root);
            image = (ImageView) view.findViewById(R.id.edit_image_thumbnail_item_img);
            border = (ImageView) view.findViewById(R.id.edit_image_thumbnail_item_border);
            text = (TextView) view.findViewById(R.id.edit_image_thumbnail_item_text);
        }

        public FrameLayout getRoot() {
            return root;
        }

        public ImageView getImage() {
            return image;
        }

        public ImageView getBorder() {
            return border;
        }

        public TextView getText() {
            return text;
        }
    }
}

/*
 * Lists album folders in a popup list. Each row shows a label, and a marker appears on the row
 * whose index matches the position given at construction. Taps on a row go to a registered
 * listener with the row index. The adapter keeps the map and the name list it was given, so the
 * caller must keep them in step: the row count comes from the map, while labels are read from the
 * name list by index.
 */
package com.miroria.customer.pictures;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroria.customer.R;
import com.miroria.customer.util.Utils;

import java.util.HashMap;
import java.util.List;

public class AlbumpopAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Only the size of this map is read here; it decides how many rows are shown.
     */
    private HashMap<String, List<ImageEntity>> albumMap;
    private List<String> albumNames;
    /**
     * Set once in the constructor and never changed here, so the marker stays on that row for as
     * long as this adapter lives.
     */
    private int selectedPosition;
    OnItemClickListener itemClickListener;

    /**
     * Call this before rows are bound, because a row bound while the listener is null gets no
     * click handler.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public AlbumpopAdapter(Context context, HashMap<String, List<ImageEntity>> albumMap, List<String> albumNames, int selectedPosition) {
        this.context = context;
        this.albumMap = albumMap;
        this.albumNames = albumNames;
        this.selectedPosition = selectedPosition;
    }

    //表明 RecycleView layout
    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_album_popupwindow, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Row 0 shows its name unchanged. Every other row shows only the last two path segments, as
     * computed by Utils.lastPathSegments.
     */
    public void bindItem(final MyViewHolder holder, final int position) {
        if (position == 0) {
            holder.fileText.setText(albumNames.get(position));
        } else {
            holder.fileText.setText(Utils.lastPathSegments(albumNames.get(position), 2));

        }
        // Both branches set the visibility because row views are recycled; without the GONE
        // branch, a reused row would keep a stale marker.
        if (selectedPosition == position) {
            holder.curImage.setVisibility(View.VISIBLE);
        } else {
            holder.curImage.setVisibility(View.GONE);
        }
        if (itemClickListener != null) {
            // The click handler captures the position at bind time, so the listener receives that
            // row's index into albumNames.
            holder.popLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the map size, so the map must hold one entry for every name read in
        // bindItem.
        return albumMap.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView fileText;
        private ImageView curImage;
        private ImageView picImage;
        private LinearLayout popLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            picImage = itemView.findViewById(R.id.item_album_pic);
            curImage = itemView.findViewById(R.id.item_album_cur);
            fileText = itemView.findViewById(R.id.item_album_file);
            popLayout = itemView.findViewById(R.id.item_album_pop_layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}

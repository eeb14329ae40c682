/*
 * Shows second-level categories in a RecyclerView, each with a name, an expand toggle and a grid
 * of its third-level categories. Each bind builds a new ItemAdapter for the grid. The toggle flips
 * the category's isOpen flag, which decides whether ItemAdapter shows every child or at most six.
 * Tapping a grid cell logs an analytics event and opens CateProductsActivity with the tapped id
 * and the whole child list. The open state lives on the SecondCate objects, so it outlasts row
 * recycling.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.miroria.customer.CateProductsActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.ClassifyModel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ClassifiedAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ClassifyModel.SecondCate> secondCates;

    public ClassifiedAdapter(Context context, List<ClassifyModel.SecondCate> secondCates) {
        this.context = context;
        this.secondCates = secondCates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is ignored.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ClassViewHolder instances.
        bindClassViewHolder((ClassViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return secondCates == null ? 0 : secondCates.size();
    }

    public ClassViewHolder inflateViewHolder(ViewGroup group, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_classify, group, false);
        return new ClassViewHolder(itemView);
    }

    public void bindClassViewHolder(ClassViewHolder holder, final int position) {
        final ClassifyModel.SecondCate secondCate = secondCates.get(position);
        // A new grid adapter is made on each bind, tied to this category's children.
        final ItemAdapter itemAdapter = new ItemAdapter(context, secondCate.categoryList);
        holder.nameText.setText(secondCate.name);
        holder.openCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored on the model rather than the view, so a recycled row rebinds
                // in the right state. Only the grid adapter is refreshed, not the outer list.
                secondCate.isOpen = !secondCate.isOpen;
                itemAdapter.setExpanded(secondCate.isOpen);
                itemAdapter.notifyDataSetChanged();
            }
        });
        // Restores the checkbox on every bind, because a recycled holder may still show another
        // category's state.
        holder.openCheckBox.setChecked(secondCate.isOpen);
        itemAdapter.setExpanded(secondCate.isOpen);
        holder.thirdGrid.setAdapter(itemAdapter);
        holder.thirdGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(context, "004");
                // The grid position indexes categoryList directly because ItemAdapter shows the
                // children in list order from index 0.
                String cateId = secondCate.categoryList.get(position).id;
                Intent intent = new Intent(context,CateProductsActivity.class);
                intent.putExtra("cateId",cateId);
                // This compiles only because categoryList's declared type is Serializable or
                // Parcelable.
                intent.putExtra("cateList", secondCate.categoryList);
                context.startActivity(intent);
            }
        });
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        CheckBox openCheckBox;
        TextView nameText;
        GridView thirdGrid;

        public ClassViewHolder(View itemView) {
            super(itemView);
            openCheckBox = (CheckBox) itemView.findViewById(R.id.load_more);
            nameText = (TextView) itemView.findViewById(R.id.second_name);
            thirdGrid = (GridView) itemView.findViewById(R.id.gv_third);
        }
    }

    /**
     * Grid adapter for one category's children, cut down to at most six while collapsed.
     */
    class ItemAdapter extends BaseAdapter {
        private Context context;
        /**
         * Defaults to false, so a new adapter starts collapsed until setExpanded is called.
         */
        private boolean expanded;
        private List<ClassifyModel.ThirdCate> thirdCates;

        public ItemAdapter(Context context, List<ClassifyModel.ThirdCate> thirdCates) {
            this.context = context;
            this.thirdCates = thirdCates;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        /**
         * With 9 children the count is 9 when expanded and 6 when collapsed. With 4 children it is
         * 4 either way, and a null list gives 0.
         */
        @Override
        public int getCount() {
            // collapsed lists show at most 6 items
            return thirdCates == null ? 0 : expanded ? thirdCates.size() : thirdCates.size() <= 6 ? thirdCates.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return secondCates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView nameText;
            if (convertView == null) {
                // Here the TextView itself is stored as the row's tag instead of a holder object.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_third_class, parent, false);
                nameText = (TextView) convertView.findViewById(R.id.tv_third_name);
                convertView.setTag(nameText);
            } else {
                nameText = (TextView) convertView.getTag();
            }
            nameText.setText(thirdCates.get(position).name);
            return convertView;
        }
    }
}

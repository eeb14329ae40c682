/*
 * Shows device images in a three-column grid, lets the user pick up to a limit, and returns the
 * picks to the caller. Once storage read permission is granted, initData binds the views, reads
 * the limit and any preselected entities from the Intent, and loads images grouped by folder. A
 * popup lists all pictures plus each folder, and choosing one filters the grid. The selected list
 * is shared with the grid adapter so it can mark picked cells, and the done button returns the
 * list under the same extra key it was read from.
 */
package com.miroria.customer.pictures;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.R;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomAlbumActivity extends BaseActivity implements View.OnClickListener,CustomAlbumAdapter.OnItemClickListener {

    /**
     * Extra key for a Serializable List of ImageEntity, used both as the optional preselection
     * input and as the result.
     */
    public static final String EXTRA_ENTITIES = "myEntities";
    /**
     * Extra key for the maximum number of images; it defaults to 8 when the extra is absent.
     */
    public static final String EXTRA_DEMAND = "demand";

    @BindView(R.id.custom_album_rec)
    RecyclerView customAlbumRec;
    @BindView(R.id.custom_album_return)
    TextView customAlbumReturn;
    @BindView(R.id.custom_album_choice)
    TextView customAlbumChoice;
    @BindView(R.id.custom_album_index_layout)
    RelativeLayout customAlbumIndexLayout;
    @BindView(R.id.custom_album_index)
    TextView customAlbumIndex;
    @BindView(R.id.custom_album_quantity)
    TextView customAlbumQuantity;


    private HashMap<String, List<ImageEntity>> albumMap;

    private CustomAlbumAdapter adapter;
    private AlbumpopAdapter popAdapter;


    private ArrayList<String> albumNames = new ArrayList<>();
    private ArrayList<ImageEntity> allImages = new ArrayList<>();
    /**
     * Backing list of the grid adapter. It is cleared and refilled in place, never replaced, so
     * the adapter always sees the current contents.
     */
    private ArrayList<ImageEntity> shownImages = new ArrayList<>();
    /**
     * Filled on the first popup opening by prepareAlbums. popupNames holds the same keys in
     * display order, with the all-pictures entry first.
     */
    private HashMap<String, List<ImageEntity>> popupAlbums = new HashMap<>();
    private List<String> popupNames = new ArrayList<>();


    /**
     * Index into popupNames of the album currently shown; it is passed to the popup adapter to
     * place the marker.
     */
    private int selectedAlbum = 0;
    private int remaining = 0;
    private int maxCount = 0;
    /**
     * The same instance is given to CustomAlbumAdapter, so adding to or removing from it here
     * changes which cells are marked.
     */
    private final List<ImageEntity> selected = new ArrayList<>();


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The runtime check only runs from API level M upward; on older versions the data loads
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否有访问相册权限
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // When permission is missing, no layout is set until onRequestPermissionsResult calls
            // initData.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没有则申请
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EwormConstant.LEVEL_FIVE);
            } else {
                initData();
            }
        } else {
            initData();
        }


    }

    private void initData() {
        setContentView(R.layout.activity_customalbum);
        ButterKnife.bind(this);
        remaining = getIntent().getIntExtra(EXTRA_DEMAND, 8);
        if (getIntent().hasExtra(EXTRA_ENTITIES)) {
            selected.addAll((List<ImageEntity>) getIntent().getSerializableExtra(EXTRA_ENTITIES));
        }

        maxCount = remaining;
        // Example: a limit of 8 with 3 preselected leaves 5. If more entities than the limit are
        // passed in, remaining goes negative, and onItemClick's range guard then ignores every
        // tap.
        remaining = maxCount - selected.size();

        // setupViews must run first, because loadImages notifies the adapter that setupViews
        // creates.
        setupViews();
        loadImages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // LEVEL_FIVE is the request code used in onCreate; any other code goes to the superclass.
        if (requestCode == EwormConstant.LEVEL_FIVE) {
            // An empty grantResults array counts as a denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(CustomAlbumActivity.this, "权限申请成功", Toast.LENGTH_SHORT).show();
                initData();
            } else {
                Toast.makeText(CustomAlbumActivity.this, "拒绝访问", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadImages() {

        customAlbumChoice.setText("完成(" + (maxCount - remaining) + "/" + maxCount + ")");
        albumMap = Utils.loadImagesByFolder(this);
        // The "temp" entry is taken as the full list for allImages and then removed, so only the
        // remaining keys become album names.
        allImages.addAll(albumMap.get("temp"));
        albumMap.remove("temp");
        // Folder order follows HashMap key iteration, so it is not sorted.
        for (String s : albumMap.keySet()) {
            albumNames.add(s);
        }
        shownImages.addAll(allImages);
        customAlbumQuantity.setText(shownImages.size() + "张");
        adapter.notifyDataSetChanged();


    }

    private void setupViews() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        customAlbumIndexLayout.setOnClickListener(new NoDoubleClickListener(this));
        customAlbumReturn.setOnClickListener(this);
        customAlbumChoice.setOnClickListener(new NoDoubleClickListener(this));

        customAlbumRec.setHasFixedSize(true);
        customAlbumRec.setLayoutManager(new GridLayoutManager(this, 3));
        // Thumbnails are requested at a quarter of the screen width on each side, while the grid
        // has three columns.
        adapter = new CustomAlbumAdapter(shownImages, this, screenWidth / 4, selected);
        adapter.setOnItemClickListener(this);
        customAlbumRec.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_album_return:

                finish();
                break;
            case R.id.custom_album_choice:

                Intent intent = new Intent();
                // selected is built as an ArrayList, so the Serializable cast holds. The result
                // uses the same key as the input, so a caller can pass it back to preselect.
                intent.putExtra(EXTRA_ENTITIES, (Serializable) selected);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.custom_album_index_layout:
                // Each tap builds a new popup and adapter, but the album data behind them is built
                // only once.
                showAlbumPopup(customAlbumIndexLayout);

                break;

            default:
                break;
        }
    }

    private void showAlbumPopup(View v) {
        //弹出相册选择 PopupWindow
        View inflateView = LayoutInflater.from(this).inflate(R.layout.item_album_popwindow, null);
        // Passing true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(inflateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // The getDrawable overload that takes a theme is used from API level M; older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_popupwindow, null));
        } else {
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_popupwindow));
        }

        // Must run before the popup adapter is built, so that popupAlbums and popupNames are
        // already filled.
        prepareAlbums();
        RecyclerView albumpopRec = inflateView.findViewById(R.id.album_popwindow_rec);
        albumpopRec.setLayoutManager(new LinearLayoutManager(this));

        popAdapter = new AlbumpopAdapter(this, popupAlbums, popupNames, selectedAlbum);
        popAdapter.setOnItemClickListener(new AlbumpopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The grid is refilled in place and then notified. The selection survives
                // switching albums because it is kept in a separate list.
                shownImages.clear();
                shownImages.addAll(popupAlbums.get(popupNames.get(position)));
                selectedAlbum = position;
                adapter.notifyDataSetChanged();
                // Uses the same labelling rule as AlbumpopAdapter: the first entry unchanged,
                // folders shortened to their last two path segments.
                if (position == 0) {
                    customAlbumIndex.setText(popupNames.get(position));
                } else {
                    customAlbumIndex.setText(Utils.lastPathSegments(popupNames.get(position), 2));
                }
                customAlbumQuantity.setText(shownImages.size() + "张");
                popupWindow.dismiss();
            }
        });
        albumpopRec.setAdapter(popAdapter);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // 使用showAtLocation
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());


    }

    public void prepareAlbums() {
        // Only the first call fills the map and the list; later calls reuse them. The all-pictures
        // key maps to allImages itself, not to a copy.
        if (popupAlbums.size() <= 0) {
            popupAlbums.put(getString(R.string.all_picture), allImages);
            popupNames.add(getString(R.string.all_picture));
            popupAlbums.putAll(albumMap);
            popupNames.addAll(albumNames);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Taps take effect only while remaining lies between 0 and maxCount.
        if (remaining<=maxCount&&remaining>=0){
            // The checkmark is toggled directly on the tapped cell instead of rebinding it.
            ImageView iv = (ImageView) v.findViewById(R.id.item_custom_album_opt);
            // contains and remove rely on ImageEntity.equals, so preselected entities read from
            // the Intent match only if equals compares their content.
            if (selected.contains(shownImages.get(position))) {
                iv.setVisibility(View.GONE);
                selected.remove(shownImages.get(position));
                remaining++;
                customAlbumChoice.setText(getString(R.string.finish) + "(" + (maxCount - remaining) + "/" + maxCount + ")");
            } else {
                // When nothing remains, taps on unselected images do nothing, which enforces the
                // limit.
                if (remaining != 0) {
                    iv.setVisibility(View.VISIBLE);
                    remaining--;
                    customAlbumChoice.setText(getString(R.string.finish) + "(" + (maxCount - remaining) + "/" + maxCount + ")");
                    ImageEntity item = shownImages.get(position);
                    selected.add(item);
                }
            }

        }

    }
}

/*
 * Shows a keyword search screen with two lists of tappable words: search history from ShareHelper,
 * redrawn on each resume, and hot words, fetched through HotWordService at most once per
 * ONE_DAY_MILLIS and otherwise read from the cached copy. Both lists are stored as single
 * semicolon-separated strings and drawn by showKeywords with the last entry first. Every way of
 * searching, whether the IME search key, the search button or a word tap, goes through search,
 * which updates the history string before opening ProductListActivity with the trimmed keyword.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.HotWordInfo;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.HotWordService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.FlowLayout;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
 * @describe 关键词搜素组件
 */
public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";

    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_history_container)
    FlowLayout flowHistory;
    @BindView(R.id.ll_hot_container)
    FlowLayout flowHot;
    @BindView(R.id.et_keywords)
    EditText etKeywords;
    @BindView(R.id.img_back)
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initView();
    }


    /**
     * Fetches hot words asynchronously; on success it stores the current time and the hotSearch
     * string together, and initView uses that pair to decide whether the cache is still fresh.
     * Errors are only logged, leaving flowHot as it was.
     */
    private void loadHotWords() {
        Retrofit retrofit = RetrofitService.getInstance();
        HotWordService service = retrofit.create(HotWordService.class);
        Call<BaseCallResult<HotWordInfo>> baseBeanCall = service.getHotWords();
        BaseCallBack baseCallBack = new BaseCallBack<BaseCallResult<HotWordInfo>>() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<BaseCallResult<HotWordInfo>> response) {
                // Saved as decimal milliseconds text, which initView later reads back with
                // Long.parseLong.
                ShareHelper.saveRequestTime(SearchActivity.this,System.currentTimeMillis()+"");
                String hotSearch = response.body().data.hotSearch;
                ShareHelper.saveHotSearch(SearchActivity.this,hotSearch);
                showKeywords(hotSearch, flowHot);
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                LogUtils.logError(TAG, errorMessage);
            }

            @Override
            public void onHttpError() {

            }

            @Override
            public void onFailure(Call<BaseCallResult<HotWordInfo>> call, Throwable t) {
                super.onFailure(call, t);
                LogUtils.logError(TAG, t.toString());
            }
        };
        baseBeanCall.enqueue(baseCallBack);
    }



    /**
     * Redrawn on every resume, so a word added by search before leaving appears when the user
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(ShareHelper.getHistory(this))){
            showKeywords(ShareHelper.getHistory(this),flowHistory);
        }
    }

    private void initView() {
        // A missing time or missing hot-word string forces a fetch. Otherwise the age is the
        // absolute difference from now, so a saved time in the future also counts as elapsed; at
        // or above ONE_DAY_MILLIS the words are fetched again, below it the cached string is shown
        // with no request.
        if(TextUtils.isEmpty(ShareHelper.getRequestTime(this))||TextUtils.isEmpty(ShareHelper.getHotSearch(this))){
            loadHotWords();
        }else {
            Long spaceTime = Math.abs(Long.parseLong(ShareHelper.getRequestTime(this)) - System.currentTimeMillis());
            if(spaceTime>=EwormConstant.ONE_DAY_MILLIS){
                loadHotWords();
            }else {
                showKeywords(ShareHelper.getHotSearch(SearchActivity.this),flowHot);
            }
        }


        etKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        search(etKeywords.getText().toString());
                        break;
                }
                return true;
            }
        });

        // Clearing the text also fires onTextChanged with an empty sequence, which hides this icon
        // again.
        ivCancel.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etKeywords.setText("");
            }
        }));
        tvSearch.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etKeywords.getText().toString());
            }
        }));

        imgBack.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(SearchActivity.this);
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                onBackClick();
            }
        }));


        etKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds at least one character.
                if (s.length() != 0) {
                    ivCancel.setVisibility(View.VISIBLE);
                } else {
                    ivCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




    }

    /**
     * Clears the layout, turns full-width semicolons into ASCII ones, splits, and adds one word
     * view per non-empty entry walking from the last entry to the first. Example: "a;b；c" becomes
     * a, b, c and is shown as c, b, a, so the most recent history entry, appended last by search,
     * appears first.
     */
    private void showKeywords(String keywords, FlowLayout flowLayout) {
        flowLayout.removeAllViews();//先清空所有view
        keywords = keywords.replaceAll("；", ";");
        String[] keys = keywords.split(";");
        for (int i = keys.length - 1; i >= 0; i--) {
            String key = keys[i];
            // Empty pieces from doubled or trailing separators, as in "a;;b", are skipped.
            if (!TextUtils.isEmpty(key)) {
                //初始化view
                final View view = View.inflate(this, R.layout.item_search_key_word, null);
                final TextView word = (TextView) view.findViewById(R.id.tv_word);
                word.setText(key);
                word.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped word runs the same search path as typed input, so it also moves
                        // to the end of the history.
                        search(word.getText().toString().trim());
                    }
                }));

                ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gives each word 12 dp of right and 8 dp of bottom spacing, converted to pixels
                // for the device density.
                lp.setMargins(0,0, Utils.dpToPx(this, 12.0F), Utils.dpToPx(this, 8.0F));

                // Inserting at getChildCount appends, so children end up in loop order, last entry
                // first.
                flowLayout.addView(view, Math.max(0, flowLayout.getChildCount()), lp);
            }
        }
    }

    /**
     * Hides the keyboard and rejects blank input, then updates history: an identical entry is
     * removed, the oldest is dropped when 10 remain, and the keyword goes to the end. Example:
     * history a;b;c with search b becomes a;c;b.
     */
    private void search(String keywords) {
        Utils.hideSoftInput(this);
        if (TextUtils.isEmpty(keywords)||TextUtils.isEmpty(keywords.trim())){
            Utils.showToast(this, getString(R.string.search_empty_hit));
            return;
        }

        String history = ShareHelper.getHistory(SearchActivity.this);
        if (!TextUtils.isEmpty(history)){
            String[] entries = history.split(";");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < entries.length; i++) {
                list.add(entries[i]);
            }

            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                // The untrimmed keyword is compared and stored, so " b" and "b" are separate
                // entries; only the Intent extra is trimmed.
                if (keywords.equals(list.get(i))){
                    index = i;
                    break;
                }
            }

            if (index!=-1)//包含该字符串
                list.remove(index);
            // Checked after removing a duplicate, so repeating a stored word never drops the
            // oldest; with 10 distinct entries a new word removes index 0 and the list stays at
            // 10.
            if (list.size()>=10)//历史记录最多10条
                list.remove(0);//移除头部

            list.add(keywords);
            String joined = "";
            for (String str: list) {
                joined+=str+";";
            }
            // Removes the trailing separator; the list is never empty here because keywords was
            // just added.
            joined = joined.substring(0, joined.length()-1);
            history = joined;
        }else {
            // On the first search the history is the bare keyword with no separator.
            history = keywords;
        }

        // Saved before ProductListActivity opens, so onResume shows the new entry when the user
        // comes back.
        ShareHelper.saveHistory(this,history);

        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra("keyword", keywords.trim());
        startActivity(intent);

    }
}

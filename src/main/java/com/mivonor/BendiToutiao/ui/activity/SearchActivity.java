/*
 * Runs the search screen. init reads the search type from the launching Intent, wires the search
 * button, the cancel button and the keyboard's search key, then puts the tag fragment into
 * search_fl_content. A tag click, other than a public-account tag, and a typed keyword both end in
 * showResult, which hides the keyboard and swaps in a results fragment built from a
 * SearchRequestModel. Only one fragment sits in the container at a time, and no transaction is
 * added to the back stack.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.model.entity.result.SearchRequestModel;
import com.mivonor.BendiToutiao.ui.fragment.SearchNewsResultsFragment;
import com.mivonor.BendiToutiao.ui.fragment.SearchTagFragment;

/**
 * 搜索：先显示热门标签（SearchTagFragment），输入关键词或点标签后显示搜索结果（SearchNewsResultsFragment）。
 * search_type 1 为新闻，2 为视频；标签类型 2 为公众号，点击进入公众号主页。
 */
public class SearchActivity extends BaseNoMvpActivity implements View.OnClickListener {

    /**
     * Intent extra key that is written by launcher and read back in init.
     */
    private static final String KEY_SEARCH_TYPE = "search_type";
    /**
     * Tag type that opens the public-account page instead of running a search.
     */
    private static final int TAG_TYPE_PUBLIC = 2;

    /**
     * Starts at 1 and is overwritten in init from the Intent.
     */
    private int mSearchType = 1;
    private EditText mEtKeyword;

    /**
     * A Context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is
     * added; an Activity context starts the screen in its own task.
     */
    public static void launcher(Context context, int searchType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY_SEARCH_TYPE, searchType);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A caller that passes no extra gets type 1.
        mSearchType = getIntent().getIntExtra(KEY_SEARCH_TYPE, 1);
        mEtKeyword = (EditText) findViewById(R.id.search_et_keyword);
        findViewById(R.id.search_tv_search).setOnClickListener(this);
        findViewById(R.id.search_tv_cancel).setOnClickListener(this);
        // Returning true consumes only the IME search action; any other action returns false and
        // keeps its default handling.
        mEtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword();
                    return true;
                }
                return false;
            }
        });
        showTagFragment();
    }

    private void showTagFragment() {
        SearchTagFragment tagFragment = new SearchTagFragment();
        tagFragment.setSearchType(mSearchType);
        tagFragment.setListener(new SearchTagFragment.OnSearchTabClickListener() {
            @Override
            public void onSearchTabClick(int tagType, String tabId, String tabName) {
                // For a public-account tag, tabId is passed to PublicDetailActivity with 0 as the
                // last argument, and the search box is left unchanged.
                if (tagType == TAG_TYPE_PUBLIC) {
                    PublicDetailActivity.launch(SearchActivity.this, tabId, 0);
                } else {
                    // Other tags fill the box with the tag name and move the cursor to its end; a
                    // null name skips setSelection, whose length call would throw.
                    mEtKeyword.setText(tabName);
                    if (tabName != null) {
                        mEtKeyword.setSelection(tabName.length());
                    }
                    // Tag searches pass true and the tag id, while typed searches in searchKeyword
                    // pass false and null.
                    showResult(new SearchRequestModel(true, tabName, mSearchType, tabId));
                }
            }
        });
        replaceContent(tagFragment);
    }

    private void searchKeyword() {
        // Surrounding spaces are trimmed, so "  abc " searches "abc", and an input of only spaces
        // counts as empty and shows the toast.
        String keyword = mEtKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        showResult(new SearchRequestModel(false, keyword, mSearchType, null));
    }

    private void showResult(SearchRequestModel searchRequestModel) {
        // The keyboard is hidden before the results fragment replaces the tags.
        hideKeyboard();
        replaceContent(SearchNewsResultsFragment.getInstance(searchRequestModel));
    }

    /**
     * commitAllowingStateLoss lets the swap go through even after the activity has saved its
     * state; in that case the swap may be lost if the activity is restored.
     */
    private void replaceContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_fl_content, fragment)
                .commitAllowingStateLoss();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the hide call is skipped instead of throwing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtKeyword.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv_search:
                searchKeyword();
                break;
            // Cancel hides the keyboard first, then closes the screen.
            case R.id.search_tv_cancel:
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
    }
}

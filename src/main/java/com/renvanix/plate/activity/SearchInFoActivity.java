/*
 * Runs a search screen: a text box above a tab strip and a ViewPager whose pages are search
 * fragments picked by a type key. ininlayout fills the tab titles and the position-to-type map,
 * wires the views, then opens the tab matching the intent's "type" extra and prefills the box from
 * its "name" extra. A search hides the keyboard and routes by the type at the shared
 * SHTApp.cIndex. For "shop" it calls the shop fragment directly; for the other types it sends a
 * message to a handler supplied through a setter. A text watcher shows the search and clear
 * buttons only while the box holds text.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.fragment.NewKDSearch;
import com.renvanix.plate.fragment.SearchKuaiDianFragment;
import com.renvanix.plate.fragment.SearchTuanGouFragment;
import com.renvanix.plate.fragment.SearchYuYueFragment;
import com.renvanix.plate.userdefineview.PagerSlidingTabStrip;
import com.renvanix.plate.util.LogcatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：搜索界面
 */
public class SearchInFoActivity extends FragmentActivity implements View.OnClickListener {

    //返回按钮
    private ImageView top_backs;
    //input输入框
    private EditText edit_top;
    //清除输入框
    private FrameLayout deleteedittext;
    //搜索按钮
    private Button btn_search;
    //搜索文字
    private String searchString;
    //viewpager
    private ViewPager pager;
    //标签导航栏
    private PagerSlidingTabStrip tabs;

    //团购fragment
    private SearchTuanGouFragment tuanGouFragment;
    //外卖fragment
    private NewKDSearch kdSearch;
    //快点fragment
    private SearchKuaiDianFragment kuaiDianFragment;
    //预约fragment
    private SearchYuYueFragment yuYueFragment;

    //团购handler
    private Handler tuanGouHandler;
    //快点handler
    private Handler kuaiDianHandler;
    //预约handler
    private Handler yuYueHandler;

    //返回input输入框
    public String getSearchString() {
        // Returns the live, trimmed contents of the text box, not the searchString field, so
        // setSearchString has no effect on this result.
        return edit_top.getText().toString().trim();
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    /**
     * The three handlers come from outside through these setters; while one is still null,
     * doSearch sends nothing for that type.
     */
    public void setTuanGouHandler(Handler tuanGouHandler) {
        this.tuanGouHandler = tuanGouHandler;
    }

    public void setKuaiDianHandler(Handler kuaiDianHandler) {
        this.kuaiDianHandler = kuaiDianHandler;
    }

    public void setYuYueHandler(Handler yuYueHandler) {
        this.yuYueHandler = yuYueHandler;
    }

    //标签导航title的集合
    private List<String> titleListNew = new ArrayList<>();
    //标签导航title的数据map
    private HashMap<Integer, String> titleMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ininlayout, since every findViewById there depends on it.
        super.onCreate(savedInstanceState);
        LogcatUtil.println(getLocalClassName() + ",onCreate");
        setContentView(R.layout.activity_searchinfo);
        ininlayout();
    }

    public void ininlayout() {
        //activity初始赋值当前的位置为0
        SHTApp.cIndex = 0;
        // TextUtils.isEmpty is true for both null and "", so either case falls back to "group".
        if (TextUtils.isEmpty(SHTApp.search_default_type)) {
            SHTApp.search_default_type = "group";
        }
        //给标签导航栏赋值
        titleListNew.add("团购");
        // Index i in titleListNew is the tab title for key i in titleMap; the adapter takes its
        // page count from the list and its fragment from the map, so both must be filled together.
        // Both are appended to, not reset, so this should run once per instance.
        titleListNew.add("外卖");
        //给标签导航title map赋值
        titleMap.put(0, "group");
        titleMap.put(1, "shop");

        top_backs = (ImageView) findViewById(R.id.top_backs);
        edit_top = (EditText) findViewById(R.id.edit_top);
        // The watcher is set by a field initializer, so it already exists here; attaching it
        // before the setText below lets the prefilled text drive button visibility.
        edit_top.addTextChangedListener(watcher);
        pager = (ViewPager) findViewById(R.id.pager);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        top_backs.setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);

        setTabsValue();
        String searchSting = getIntent().getStringExtra("name");
        String type = getIntent().getStringExtra("type");
        // A missing or unknown type falls back to tab 0; for example "shop" maps to tab 1.
        pager.setCurrentItem(getPageIndex(type));
        // This fires the watcher: a non-empty "name" shows the search and clear buttons, and an
        // absent one leaves the box empty and hides them.
        edit_top.setText(searchSting);
    }

    /**
     * 根据搜索的类型来设置标签
     *
     * @param value
     * @return
     */
    private int getPageIndex(String value) {
        // Linear scan over the map's entries, returning the key of the first value equal to the
        // argument; equals(null) is false, so a null argument ends at 0.
        for (Map.Entry<Integer, String> item : titleMap.entrySet()) {
            if (item.getValue().equals(value)) {
                return item.getKey();
            }
        }
        return 0;
    }

    /**
     * 设置tab的属性
     */
    private void setTabsValue() {

        // The display metrics turn dp and sp values into pixels for this screen, and the int cast
        // truncates. For example, at density 2.0 the 4 dp indicator becomes 8 px and the 1 dp
        // underline becomes 2 px.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线的透明度
        tabs.setDividerColor(0);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                //隐藏软键盘
                View view = getWindow().peekDecorView();
                // peekDecorView returns null if the window has no decor view yet, in which case
                // hiding the keyboard is skipped.
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;

            case R.id.btn_search:
                //搜索按钮操作
                doSearch(edit_top.getText().toString().trim());
                break;
            case R.id.deleteedittext:
                // Clearing the text also fires the watcher, which hides the search button; the
                // clear button is hidden here as well.
                edit_top.setText("");
                deleteedittext.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 对搜索结果操作
     *
     * @param searchString
     */
    private void doSearch(String searchString) {
        // The keyboard is hidden first so the results are not covered by it.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The type comes from the shared SHTApp.cIndex, which ininlayout resets to 0, so cIndex
        // must be a key of titleMap. For example, cIndex 1 gives "shop" and calls kdSearch
        // directly instead of sending a message.
        String type1 = titleMap.get(SHTApp.cIndex);
        if (type1.equals("group")) {
            if (tuanGouHandler != null) {
                tuanGouHandler.sendEmptyMessage(3);
            }
        } else if (type1.equals("shop")) {
            // The shop page must already have been created, through getItem or instantiateItem,
            // for kdSearch to be set.
            kdSearch.doSearch();
        } else if (type1.equals("meal")) {
            if (kuaiDianHandler != null) {
                kuaiDianHandler.sendEmptyMessage(11);
            }
        } else if (type1.equals("appoint")) {
            if (yuYueHandler != null) {
                yuYueHandler.sendEmptyMessage(12);
            }
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The raw, untrimmed text is tested, so text made only of spaces counts as non-empty
            // and keeps both buttons visible.
            String tm = editable.toString();
            if (tm == "" || tm == null || tm.equals("")) {
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
            } else {
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
            }
        }
    };

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleListNew.get(position);
        }

        @Override
        public int getCount() {
            return titleListNew.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds without
            // calling getItem, for example after a restore. Capturing it here keeps kdSearch
            // pointing at the live shop page.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof NewKDSearch) {
                kdSearch = (NewKDSearch) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the manager has no fragment for this position; each type's fragment
            // is created once and kept in its field, and an unknown type yields null.
            String currentType = titleMap.get(position);
            if (currentType.equals("group")) {
                if (tuanGouFragment == null) {
                    tuanGouFragment = new SearchTuanGouFragment();
                }
                return tuanGouFragment;
            } else if (currentType.equals("shop")) {
                if (kdSearch == null) {
                    kdSearch = new NewKDSearch();
                }
                return kdSearch;

            } else if (currentType.equals("meal")) {
                if (kuaiDianFragment == null) {
                    kuaiDianFragment = new SearchKuaiDianFragment();
                }
                return kuaiDianFragment;

            } else if (currentType.equals("appoint")) {
                if (yuYueFragment == null) {
                    yuYueFragment = new SearchYuYueFragment();
                }
                return yuYueFragment;
            } else {
                return null;
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes at once and consumes the event; all other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();//这里重写返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a city picker. A header holds the current city, recently chosen cities from the local
 * database and hot cities; below it is an alphabetical sectioned list with a letter side bar for
 * jumping. doAction fills the recent grid from DBSelectInfo, then asks ActionUtil for the city
 * list. Its success posts the result to handler, which unpacks a list: element 0 holds hot cities,
 * 1 the sections, 2 the side-bar letters and 3 a letter-to-position map. Each pick goes through
 * TurnTo, which saves the city, records it in history, updates the SHTApp globals when the id
 * differs, and finishes with result 100.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.City;
import com.renvanix.plate.adapter.CurentCityAdapter;
import com.renvanix.plate.adapter.HotCityAdapter;
import com.renvanix.plate.adapter.zuijingHotCityAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.CityFatherModel;
import com.renvanix.plate.model.CityListModel;
import com.renvanix.plate.store.ChooseAddressGPSStore;
import com.renvanix.plate.userdefineview.PinnedHeaderListView;
import com.renvanix.plate.userdefineview.SectionedBaseAdapter;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.DBSelectInfo;
import com.renvanix.plate.util.LogcatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("all")
@Deprecated
public class ChangeCityActivity extends BaseActivity implements View.OnClickListener, OnQuickSideBarTouchListener {
    /**
     * Side-bar letters, taken from element 2 of the loaded list; initAllCity appends to this list.
     */
    private ArrayList<String> customLetters = new ArrayList<String>();
    private PinnedHeaderListView recyclerView;
    /**
     * Sections of the alphabetical list, taken from element 1 of the loaded list. rightAdapter
     * reads them as CityFatherModel sections whose son lists hold City rows.
     */
    private LinkedList<City> citiesList = new LinkedList<City>();
    private GridView zuijingcitygridview, hotcitygridview, curentcitygridview;
    private rightAdapter adapter;
    private LinearLayout no_data;
    private LinearLayout progressing;
    private FrameLayout loading;
    TextView title;
    ImageView top_backs;
    private ActionUtil actionUtil;
    private zuijingHotCityAdapter zuijingHotCityAdapter;
    private HotCityAdapter hotCityAdapter;
    private CurentCityAdapter curentCityAdapter;
    private LayoutInflater inflater;
    private ChooseAddressGPSStore addressGPSStore;
    private View headView;
    private List MLIST;
    private DBSelectInfo dbSelectInfo;
    private LinearLayout li_zuijin;

    @Override
    public void ininlayout() {
        LogcatUtil.println(getLocalClassName() + ",ininlayout");
        addressGPSStore = new ChooseAddressGPSStore(getApplicationContext());
        title = (TextView) findViewById(R.id.title);
        // The title shows SHTApp.area_name, while the current-city grid shows area_name2 and picks
        // area_id2.
        title.setText("当前城市-" + SHTApp.area_name);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        loading = (FrameLayout) findViewById(R.id.loading);
        no_data = (LinearLayout) loading.findViewById(R.id.no_data);
        progressing = (LinearLayout) loading.findViewById(R.id.progressing);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        inflater = LayoutInflater.from(this);
        recyclerView = (PinnedHeaderListView) findViewById(R.id.recyclerView);
        actionUtil = ActionUtil.getInstance();
        dbSelectInfo = new DBSelectInfo(getApplicationContext());
        hotCityAdapter = new HotCityAdapter(getApplicationContext());
        curentCityAdapter = new CurentCityAdapter(getApplicationContext());
        zuijingHotCityAdapter = new zuijingHotCityAdapter(getApplicationContext());

        curentCityAdapter.setName(SHTApp.area_name2);
        headView = inflater.inflate(R.layout.choosecity, null);
        hotcitygridview = (GridView) headView.findViewById(R.id.hotcitygridview);
        curentcitygridview = (GridView) headView.findViewById(R.id.curentcitygridview);
        zuijingcitygridview = (GridView) headView.findViewById(R.id.zuijingcitygridview);
        li_zuijin = (LinearLayout) headView.findViewById(R.id.li_zuijin);

        hotcitygridview.setAdapter(hotCityAdapter);
        curentcitygridview.setAdapter(curentCityAdapter);
        zuijingcitygridview.setAdapter(zuijingHotCityAdapter);
        // The header with the three grids is added here, but the list's adapter is only set later
        // in initAllCity, once data arrives.
        recyclerView.addHeaderView(headView);

        // This grid ignores the clicked position and always picks SHTApp.area_name2 and area_id2.
        curentcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TurnTo(SHTApp.area_name2, SHTApp.area_id2);
            }
        });
        hotcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the hot list, which was set from element 0 of the
                // loaded data.
                CityListModel cityListModel = (CityListModel) hotCityAdapter.getList().get(position);
                TurnTo(cityListModel.area_name, cityListModel.area_id);
            }
        });
        zuijingcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityListModel cityListModel = (CityListModel) zuijingHotCityAdapter.getList().get(position);
                TurnTo(cityListModel.area_name, cityListModel.area_id);
            }
        });
        doAction();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_changecity;
    }


    /**
     * Fills the recent-cities grid from the history table. A null or empty result hides the whole
     * recent section instead.
     */
    private void getDbCity() {
        List<CityListModel> listForCity = dbSelectInfo.getHistorySearchListForCity();
        if (listForCity != null && listForCity.size() != 0) {
            zuijingHotCityAdapter.setList(listForCity);
            zuijingHotCityAdapter.notifyDataSetChanged();
        } else {
            li_zuijin.setVisibility(View.GONE);
        }
    }

    /**
     * Local history is shown first, then the remote list is requested. The listener passes a
     * success on to handler as message 1.
     */
    private void doAction() {
        getDbCity();
        actionUtil.getCityList();
        actionUtil.setCityList(new InterFaces.getCityList() {
            @Override
            public void success(List list) {
                Message message = new Message();
                message.obj = list;
                message.what = 1;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void faild() {
                // On failure the progress view is swapped for the no-data view inside loading, and
                // loading stays visible.
                progressing.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unpacks the list from getCityList: element 0 feeds the hot grid, and the whole list goes to
     * initAllCity, which builds the side bar and the sectioned list before loading is hidden.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                MLIST = (List) msg.obj;
                hotCityAdapter.setList((List) MLIST.get(0));
                hotCityAdapter.notifyDataSetChanged();
                initAllCity((List) msg.obj);
                loading.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Maps a letter to a list position, taken from element 3. It is null until data arrives, which
     * onLetterChanged checks before scrolling.
     */
    private HashMap<String, Integer> letterMap;

    /**
     * Reads elements 3, 2 and 1 of the loaded list, appends the letters and sections to the
     * existing lists, gives the bar its letters, and sets a new rightAdapter on the list.
     */
    private void initAllCity(List list) {
        letterMap = (HashMap<String, Integer>) list.get(3);

        List<String> strings = (List<String>) list.get(2);//letters

        customLetters.addAll(strings);
        List listAll = (List) list.get(1);
        citiesList.addAll(listAll);
        quickSideBarView.setLetters(customLetters);
        adapter = new rightAdapter(this, citiesList);
        recyclerView.setAdapter(adapter);
        loading.setVisibility(View.GONE);
    }


    /**
     * Sectioned adapter over citiesList. Each CityFatherModel is one section, with its name as the
     * header and its son list as the rows; getSectionCount returns 0 for a null list.
     */
    class rightAdapter extends SectionedBaseAdapter {
        private List<CityFatherModel> list;

        public List getList() {
            return list;
        }

        public rightAdapter(Context context, List list) {
            this.list = list;
        }

        @Override
        public Object getItem(int section, int position) {
            return list.get(section).getSonList().get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // Item ids are positions within a section, so the same id repeats across sections.
            return position;
        }

        @Override
        public int getSectionCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public int getCountForSection(int section) {
            return list.get(section).getSonList().size();
        }

        /**
         * Holds the last bound City and is overwritten on each getItemView. Click listeners look
         * up their own row again rather than reading this field.
         */
        City city;

        @Override
        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
            ListRight item = null;
            // Rows are recycled through the ListRight holder stored as the view's tag, so only new
            // views are inflated and searched for the name view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.citybottom, parent, false);
                item = new ListRight();
                item.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(item);
            } else {
                item = (ListRight) convertView.getTag();
            }
            city = (City) list.get(section).getSonList().get(position);

            item.name.setText(city.getName());
            // A fresh listener is set on every bind, so a recycled view picks the City at its
            // current section and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    City city = (City) list.get(section).getSonList().get(position);
                    TurnTo(city.getName(), city.getArea_id());
                }
            });
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(R.layout.view_header, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            // Header views are reused when given, made non-clickable, and filled with the
            // section's name.
            layout.setClickable(false);
            CityFatherModel cityFatherModel = list.get(section);
            ((TextView) layout.findViewById(R.id.name)).setText(cityFatherModel.getName());

            return layout;
        }
    }


    /**
     * Builds one standalone row for the CityListModel at position in sonList. The row shows
     * area_name and calls TurnTo with that city's name and id when tapped.
     */
    private View getSonCityViews(List sonList, int position) {
        final CityListModel cityListModel = (CityListModel) sonList.get(position);
        View view = inflater.inflate(R.layout.citybottom, null);
        ((TextView) view.findViewById(R.id.name)).setText(cityListModel.area_name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TurnTo(cityListModel.area_name, cityListModel.area_id);
            }
        });
        return view;
    }

    /**
     * Records the chosen city and closes the screen with result 100. Note that area_name2 holds
     * the current SHTApp.area_id, not a name.
     */
    private void TurnTo(String area_name, String area_id) {
        String area_name2 = SHTApp.area_id;

        // The store is written even when the name or id is empty.
        addressGPSStore.putString("addressName", area_name);
        addressGPSStore.putString("addressId", area_id);
        addressGPSStore.commit();

        // Only a non-empty name and id go into history. The globals and the three change flags are
        // set only when the id differs from the current area_id: picking id "A" while area_id is
        // "A" records history but changes no globals.
        if (!TextUtils.isEmpty(area_name) && !TextUtils.isEmpty(area_id)) {
            dbSelectInfo.insertHistorySearchForCity(area_name, area_id);

            if (!area_id.equals(area_name2)) {
                SHTApp.isChangCity = true;
                SHTApp.isChangCityForKuaiDian = true;
                SHTApp.isChangCityForSY = true;
                SHTApp.area_name = area_name;
                SHTApp.area_id = area_id;
            }
        }
        // The hotel list, which starts this screen for a result, reads the chosen city from these.
        setResult(100, new Intent().putExtra("name", area_name).putExtra("area_id", area_id));
        finish();
    }


    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The field is cleared after removing its messages, so any later posts through it are
        // skipped instead of running on a dead screen.
        handler = null;
        super.onDestroy();
    }

    /**
     * View holder for one city row, kept as that row view's tag.
     */
    class ListRight {
        TextView name;
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        //有此key則获取位置并滚动到该位置
        if (letterMap != null && letterMap.containsKey(letter)) {
            recyclerView.setSelection(letterMap.get(letter) + position);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The tips view is visible only while the bar is being touched.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    private QuickSideBarTipsView quickSideBarTipsView;
    private QuickSideBarView quickSideBarView;
}

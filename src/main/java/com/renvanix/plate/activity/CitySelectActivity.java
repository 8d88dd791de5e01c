/*
 * Lets the user pick a town through province, city, district and town lists, or take the GPS
 * located town, and writes the choice into SHTApp's static fields before finishing. ininlayout
 * requests the province list; if Constant.AREA_LIST is not cached yet, the full area list is
 * fetched before initAdapter wires the lists. Cities and districts are filtered from the cached
 * area list by parent id, while towns are requested from the server for the chosen district.
 * isChangCityForSY is set true when a location is chosen and false when the user backs out.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.AreaGridAdapter;
import com.renvanix.plate.adapter.AreaListAdapter;
import com.renvanix.plate.http.HttpCallbackListener;
import com.renvanix.plate.http.HttpCode;
import com.renvanix.plate.http.HttpHelper;
import com.renvanix.plate.model.Area;
import com.renvanix.plate.model.AreaAll;
import com.renvanix.plate.service.LocService;
import com.renvanix.plate.util.Constant;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.ToastUtils;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener, HttpCallbackListener {

    TextView title;
    ImageView top_backs;
    ImageView iv_change;
    TextView tv_choose_loc_name;
    TextView tv_gps_loc_name;
    LinearLayout ll_gps_layout;
    private LinearLayout ll_page1;
    private LinearLayout ll_page2;
    ListView lv_province;
    ListView lv_district;
    ListView lv_town;
    GridView gv_city;
    private AreaListAdapter provinceAdapter;
    private AreaGridAdapter cityAdapter;
    private AreaListAdapter districtAdapter;
    private AreaListAdapter townAdapter;
    private ArrayList<Area> provinces;

    /**
     * Working choice, seeded with the app's current city; copied back into SHTApp only when a town
     * is tapped.
     */
    private String cityId = SHTApp.city_id;
    private String cityName = SHTApp.CityName;
    /**
     * Cleared whenever a new city is picked; set from the tapped district and used as the parent
     * id for the town request.
     */
    private String districtId = "";
    private String districtName = "";
    private Intent locServiceIntent;

    @Override
    public int getConentLayout() {
        return R.layout.act_city_select;
    }

    @Override
    public void ininlayout() {
        LogcatUtil.println(getLocalClassName() + ",ininlayout");
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        iv_change = (ImageView) findViewById(R.id.iv_change);
        iv_change.setOnClickListener(this);
        tv_choose_loc_name = (TextView) findViewById(R.id.tv_choose_loc_name);
        // Shows district and town joined by a dash, such as "X-Y", or only the town name when the
        // district is empty.
        tv_choose_loc_name.setText(TextUtils.isEmpty(SHTApp.district_name) ? SHTApp.area_name : SHTApp.district_name
                + "-" + SHTApp.area_name);
        tv_gps_loc_name = (TextView) findViewById(R.id.tv_gps_loc_name);
        // LocService is started when no located district or town exists yet, and also when a
        // location exists but is not valid.
        if (TextUtils.isEmpty(LocService.LOC_DISTRICT) && TextUtils.isEmpty(LocService.LOC_TOWN)) {
            if (locServiceIntent == null)
                locServiceIntent = new Intent(this, LocService.class);
            startService(locServiceIntent);
        } else {
            if (!SHTApp.LOC_VALID) {
                if (locServiceIntent == null)
                    locServiceIntent = new Intent(this, LocService.class);
                startService(locServiceIntent);
            }
            tv_gps_loc_name.setText(TextUtils.isEmpty(LocService.LOC_DISTRICT) ? LocService.LOC_TOWN
                    : (LocService.LOC_DISTRICT + "-" + LocService.LOC_TOWN));
        }
        // Dark grey text for a valid location and light grey otherwise; when not valid, tapping it
        // shows a toast instead of switching.
        tv_gps_loc_name.setTextColor(SHTApp.LOC_VALID ? 0xff333333 : 0xff999999);
        ll_gps_layout = (LinearLayout) findViewById(R.id.ll_gps_layout);
        ll_gps_layout.setOnClickListener(this);
        ll_page1 = (LinearLayout) findViewById(R.id.ll_page1);
        ll_page2 = (LinearLayout) findViewById(R.id.ll_page2);
        lv_province = (ListView) findViewById(R.id.lv_province);
        lv_district = (ListView) findViewById(R.id.lv_district);
        lv_town = (ListView) findViewById(R.id.lv_town);
        gv_city = (GridView) findViewById(R.id.gv_city);

        // Opens on page 2, the district and town lists for the current city; the province and city
        // page is reached through iv_change.
        changeView(1);
        doRequest(HttpCode.GET_PROVINCE);

    }

    /**
     * Builds all four adapters and their click handlers, so it needs both provinces and a
     * non-empty Constant.AREA_LIST; onSuccess calls it only after both are set. It ends by listing
     * districts for the current cityId.
     */
    private void initAdapter() {
        provinceAdapter = new AreaListAdapter(this);
        provinceAdapter.setNeedSelete(true);
        lv_province.setAdapter(provinceAdapter);
        cityAdapter = new AreaGridAdapter(this);
        gv_city.setAdapter(cityAdapter);
        districtAdapter = new AreaListAdapter(this);
        districtAdapter.setNeedSelete(true);
        lv_district.setAdapter(districtAdapter);
        townAdapter = new AreaListAdapter(this);
        lv_town.setAdapter(townAdapter);

        provinceAdapter.setItems(provinces);
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceAdapter.setSelPosition(position);
                Area provinceArea = (Area) provinceAdapter.getItem(position);
                ArrayList<Area> area_list = new ArrayList<Area>();
                String areaId = provinceArea.getArea_id();
                // Province ids 1 to 4 are offered as their own single city entry; any other
                // province lists the cached areas whose parent id matches it.
                if (areaId.equals("1") || areaId.equals("2") || areaId.equals("3") || areaId.equals("4")) {
                    area_list.add(provinceArea);
                } else {
                    for (Area item : Constant.AREA_LIST) {
                        if (item.getArea_pid().equals(areaId)) {
                            area_list.add(item);
                        }
                    }
                }
                cityAdapter.setItems(area_list);
            }
        });
        // Picking a city resets the district choice and the town list, returns to page 2 and lists
        // that city's districts from the cached areas.
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area cityArea = (Area) cityAdapter.getItem(position);
                cityId = cityArea.getArea_id();
                cityName = cityArea.getArea_name();
                districtId = "";
                districtName = "";
                townAdapter.setItems(new ArrayList<Area>());
                changeView(1);
                initDistrictAdapter();
            }
        });
        lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Towns are not cached; each district tap requests that district's children and
                // onSuccess fills the town list.
                districtAdapter.setSelPosition(position);
                Area districtArea = (Area) districtAdapter.getItem(position);
                districtId = districtArea.getArea_id();
                districtName = districtArea.getArea_name();
                doRequest(HttpCode.GET_AREA_CHILD);
            }
        });
        lv_town.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a town commits the whole chain: city and district from the working
                // fields, town name, url and id from the row, with name and id also written to
                // area_name2 and area_id2, then flags the change and closes.
                Area townArea = (Area) townAdapter.getItem(position);

                SHTApp.CityName = cityName;
                SHTApp.city_id = cityId;
                SHTApp.district_name = districtName;
                SHTApp.district_id = districtId;
                SHTApp.area_name = townArea.getArea_name();
                SHTApp.area_url = townArea.getArea_url();
                SHTApp.area_name2 = townArea.getArea_name();
                SHTApp.area_id = townArea.getArea_id();
                SHTApp.area_id2 = townArea.getArea_id();

                SHTApp.isChangCityForSY = true;
                CitySelectActivity.this.finish();
            }
        });
        initDistrictAdapter();
    }

    /**
     * Districts are the cached areas whose parent id equals cityId; an empty or unknown cityId
     * gives an empty list.
     */
    private void initDistrictAdapter() {
        ArrayList<Area> area_list = new ArrayList<Area>();
        for (Area item : Constant.AREA_LIST) {
            if (item.getArea_pid().equals(cityId)) {
                area_list.add(item);
            }
        }
        districtAdapter.setItems(area_list);
    }

    /**
     * Index 1 shows page 2 with the change icon; any other index shows page 1 and hides the icon.
     * Selection highlights are cleared each time, and the adapters are null-checked because this
     * also runs before initAdapter.
     */
    private void changeView(int index) {
        title.setText("当前城市-" + cityName);
        if (provinceAdapter != null)
            provinceAdapter.setSelPosition(-1);
        if (districtAdapter != null)
            districtAdapter.setSelPosition(-1);
        iv_change.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        ll_page1.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        ll_page2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // Backing out records that no new location was chosen.
                SHTApp.isChangCityForSY = false;
                this.finish();
                break;
            case R.id.iv_change:
                changeView(2);
                break;
            case R.id.ll_gps_layout:
                // The located town is used only when the location is marked valid; city, district
                // and town names and ids are copied from LocService as a town tap would copy them.
                if (SHTApp.LOC_VALID) {
                    SHTApp.district_name = LocService.LOC_DISTRICT;
                    SHTApp.area_url = LocService.AREA_URL;
                    SHTApp.district_id = LocService.DISTRICT_ID;
                    SHTApp.area_name = LocService.LOC_TOWN;
                    SHTApp.CityName = LocService.LOC_CITY;
                    SHTApp.city_id = LocService.CITY_ID;
                    SHTApp.area_name2 = LocService.LOC_TOWN;
                    SHTApp.area_id = LocService.TOWN_ID;
                    SHTApp.area_id2 = LocService.TOWN_ID;
                    SHTApp.isChangCityForSY = true;
                    CitySelectActivity.this.finish();
                } else {
                    ToastUtils.showToast(this, "当前乡镇暂未开通服务");
                }

                break;
        }
    }

    /**
     * Issues one of three area requests through HttpHelper; results come back in onSuccess,
     * onFailure or onError under the same operation tag.
     */
    private void doRequest(int operation_tag) {
        switch (operation_tag) {
            case HttpCode.GET_AREA_ALL:
                HttpHelper.getInstance(this).request(operation_tag, UrlUtil.GET_AREA_ALL, null, this, null,
                        AreaAll.class, false);
                break;
            case HttpCode.GET_PROVINCE:
                // The province list is requested as the children of id 0.
                HttpHelper.getInstance(this).request(operation_tag, UrlUtil.GET_AREA_CHILD + 0, null, this, null,
                        AreaAll.class, false);
                break;
            case HttpCode.GET_AREA_CHILD:
                // Uses the districtId set by the district tap just before this call.
                HttpHelper.getInstance(this).request(operation_tag, UrlUtil.GET_AREA_CHILD + districtId, null, this,
                        null, AreaAll.class, false);
                break;
        }
    }

    @Override
    public void onSuccess(int operation_tag, Object operation_type, Object data) {
        switch (operation_tag) {
            case HttpCode.GET_AREA_ALL:
                if (data != null) {
                    // The full area list is kept in the shared Constant.AREA_LIST, so later
                    // openings of this screen skip this request while it stays non-empty.
                    Constant.AREA_LIST = ((AreaAll) data).getAll_city();
                    if (Constant.AREA_LIST != null && Constant.AREA_LIST.size() > 0) {
                        initAdapter();
                    } else {
                        ToastUtils.showToast(this, "城市数据加载失败，请稍候重试");
                        finish();
                        return;
                    }
                } else {
                    ToastUtils.showToast(this, "城市数据加载失败，请稍候重试");
                    finish();
                }
                break;
            case HttpCode.GET_AREA_CHILD:
                if (data != null) {
                    // A null town list leaves the current rows in place; the town list is already
                    // emptied when a city is picked.
                    ArrayList<Area> townArea = ((AreaAll) data).getAll_city();
                    if (townArea != null) {
                        townAdapter.setItems(townArea);
                    }
                }
                break;
            case HttpCode.GET_PROVINCE:
                if (data != null) {
                    // Provinces are stored first; the full area list is fetched only when it is
                    // not cached, and that request's success then runs initAdapter.
                    provinces = ((AreaAll) data).getAll_city();
                    if (Constant.AREA_LIST != null && Constant.AREA_LIST.size() > 0) {
                        initAdapter();
                    } else {
                        doRequest(HttpCode.GET_AREA_ALL);
                    }
                } else {
                    ToastUtils.showToast(this, "城市数据加载失败，请稍候重试");
                    finish();
                }

                break;

        }
    }

    /**
     * Any request failure shows the message and closes the screen without changing SHTApp.
     */
    @Override
    public void onFailure(int operation_tag, String msg) {
        ToastUtils.showToast(this, msg);
        finish();
    }

    @Override
    public void onError(int operation_tag, Object operation_type, String msg) {
        ToastUtils.showToast(this, msg);
        finish();
    }

}

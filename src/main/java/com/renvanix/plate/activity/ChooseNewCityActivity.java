/*
 * Shows cities grouped under letter headers with a letter side bar, and hands the tapped city back
 * to the caller. onCreate binds the views and calls doAction, which posts a form request through
 * the app's shared Volley queue. The response is parsed on a new thread into letterMap,
 * customLetters and cityFtherList, and mHandler then installs the side bar letters and the adapter
 * on the main thread. Dragging the side bar scrolls the list by way of letterMap. Tapping a city
 * sets result code 100 with name, area_id and area_url extras and finishes.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.City;
import com.renvanix.plate.model.CityFatherModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.PinnedHeaderListView;
import com.renvanix.plate.userdefineview.SectionedBaseAdapter;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNewCityActivity extends BaseActivityForSwipeBack implements View.OnClickListener,
        OnQuickSideBarTouchListener {
    private QuickSideBarView quickSideBarView;
    private QuickSideBarTipsView quickSideBarTipsView;
    private PinnedHeaderListView recyclerView;
    private rightAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Maps each letter that has cities to the count of cities under all earlier letters. It is
     * filled during parsing and read by onLetterChanged. For example, with 3 cities under A and 2
     * under B, A maps to 0, B to 3 and C to 5.
     */
    private HashMap<String, Integer> letterMap = new HashMap<String, Integer>();
    protected CustomProgress dialog;
    /**
     * Letters in A to Z order that have at least one city; the side bar is given this list after
     * parsing so it shows only letters present.
     */
    private ArrayList<String> customLetters = new ArrayList<String>();
    /**
     * One entry per letter section, each holding that letter's cities in response order; the
     * adapter reads this list directly.
     */
    private List<CityFatherModel> cityFtherList = new ArrayList<CityFatherModel>();
    /**
     * Created on the main thread, so messages sent from the parsing thread are handled here on the
     * main thread, where views may be touched. Message 1 installs the side bar letters and a new
     * adapter; message 2 only closes the progress dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    hideProgressDialog();
                    quickSideBarView.setLetters(customLetters);
                    adapter = new rightAdapter(ChooseNewCityActivity.this, cityFtherList);
                    recyclerView.setAdapter(adapter);
                }
                    break;
                case 2: {
                    hideProgressDialog();
                }
                    break;

            }
        }

    };
    /**
     * Fixed A to Z order in which the response's result object is probed; keys other than these 26
     * letters are never read, and sections appear in this order whatever order the server used.
     */
    private static final ArrayList<String> letterList = new ArrayList<String>(
            Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
                    "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogcatUtil.println(getLocalClassName() + ",onCreate");
        setContentView(R.layout.activity_choosecity);
        dialog = new CustomProgress(this);
        ((TextView) findViewById(R.id.title)).setText("切换城市");
        findViewById(R.id.top_backs).setOnClickListener(this);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        // The activity itself receives letter changes and touch state from the side bar.
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        recyclerView = (PinnedHeaderListView) findViewById(R.id.recyclerView);
        inflater = LayoutInflater.from(this);
        // Starts the load as soon as the views exist; the list stays empty until the handler gets
        // message 1.
        doAction();
    }

    private static final String TAG = "GETCITYLIST";

    /**
     * Shows a cancelable progress dialog, cancels any earlier request carrying the same tag so at
     * most one is queued from this screen, then queues a POST whose response is parsed off the
     * main thread.
     */
    private void doAction() {
        showProgressDialog("加载中...", true);
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest sq = new StringRequest(Request.Method.POST, UrlUtil.getAllCityList(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String arg0) {
                // Volley delivers the response on the main thread; parsing runs on a separate
                // thread and reports back only through mHandler.
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(arg0);
                            int code = jsonObj.optInt("errorCode");
                            String msg = jsonObj.optString("errorMsg");
                            // Only a reply with errorCode 0 and errorMsg exactly "success" is
                            // parsed; any other reply falls through to message 2, which closes the
                            // dialog and leaves the list empty.
                            if (code == 0 && !TextUtils.isEmpty(msg) && msg.equals("success")) {
                                JSONObject jsoResult = jsonObj.optJSONObject("result");
                                if (jsoResult == null)
                                    return;

                                // Running count of cities across the letters handled so far; it
                                // grows once per city in the inner loop, and its value when a
                                // letter starts is what letterMap records.
                                int totalIndex = 0;
                                letterMap.clear();
                                Iterator<String> it = letterList.iterator();
                                while (it.hasNext()) {
                                    String letter = it.next();
                                    JSONArray jarrCitys = jsoResult.optJSONArray(letter);
                                    // A letter missing from the result or holding an empty array
                                    // gets no section, no side bar entry and no letterMap key.
                                    if (jarrCitys == null || jarrCitys.length() == 0)
                                        continue;
                                    if (!letterMap.containsKey(letter)) {
                                        letterMap.put(letter, totalIndex);
                                    }

                                    int count = jarrCitys.length();
                                    customLetters.add(letter);

                                    CityFatherModel fatherModel = new CityFatherModel();
                                    fatherModel.setName(letter);
                                    List<City> contents = new ArrayList<City>();
                                    // Each city becomes a City tagged with its section letter;
                                    // missing fields come back from optString as empty strings
                                    // instead of failing.
                                    for (int i = 0; i < count; i++, totalIndex++) {
                                        JSONObject jsoCity = jarrCitys.optJSONObject(i);
                                        City city = new City();
                                        city.setName(jsoCity.optString("area_name"));
                                        city.setArea_id(jsoCity.optString("area_id"));
                                        city.setPhone(jsoCity.optString("phone"));
                                        city.setArea_url(jsoCity.optString("area_url"));
                                        city.setFirstLetter(letter);
                                        contents.add(city);
                                    }
                                    fatherModel.setSonList(contents);
                                    cityFtherList.add(fatherModel);
                                }
                                // Tells the main thread to install the parsed letters and
                                // sections.
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            // A malformed body is logged and the dialog is closed through message
                            // 2.
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(2);
                        }
                        mHandler.sendEmptyMessage(2);
                    }
                });
                t.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network or server error only the dialog is closed; the list stays empty and
                // no retry is made.
                hideProgressDialog();
            }
        }) {
            // Form parameters sent with the POST: device id, app type and version, plus the login
            // ticket only when one is set.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                return map;
            }
        };
        // The tag lets both doAction and onDestroy cancel this request through cancelAll.
        sq.setTag(TAG);
        SHTApp.getHttpQueue().add(sq);// 加入请求队列
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:

                finish();
                break;
        }
    }


    /**
     * Does nothing when no dialog exists; onCreate creates it before doAction runs.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (dialog == null)
            return;

        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Changes the text of a dialog already on screen without showing it again.
     */
    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();

        }
    }

    /**
     * Two level adapter for the pinned header list: each section is a CityFatherModel for one
     * letter and its rows are that letter's City entries, read straight from the list passed to
     * the constructor.
     */
    class rightAdapter extends SectionedBaseAdapter {
        private List<CityFatherModel> list;
        private City city;

        public List getList() {
            return list;
        }

        /**
         * The context argument is not kept; row views come from the activity's inflater.
         */
        public rightAdapter(Context context, List list) {

            this.list = list;
        }

        @Override
        public Object getItem(int section, int position) {
            return list.get(section).getSonList().get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // Ids are unique only within a section, since the position is returned unchanged.
            return position;
        }

        @Override
        public int getSectionCount() {

            // A null list yields no sections, so nothing is shown.
            if (list == null)
                return 0;
            return list.size();
        }

        @Override
        public int getCountForSection(int section) {

            return list.get(section).getSonList().size();
        }

        @Override
        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its ListRight holder when one is given, so the name view
            // is looked up once per row view.
            ListRight holder;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.citybottom, parent, false);
                holder = new ListRight();
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (ListRight) view.getTag();
            }
            city = (City) list.get(section).getSonList().get(position);
            holder.name.setText(city.getName());
            // A new listener is set on every bind, so a recycled row reports the section and
            // position it now shows; on tap it looks the city up again and returns it through
            // TurnTo.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    City ser = (City) list.get(section).getSonList().get(position);
                    TurnTo(ser.getName(), ser.getArea_id(), ser.getArea_url());
                }
            });
            return view;
        }

        @Override
        public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Headers are inflated from view_header with no parent and reused when the list
                // passes a recycled one back.
                layout = (LinearLayout) inflator.inflate(R.layout.view_header, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            // Headers are marked not clickable; only city rows get a click listener in this
            // adapter.
            layout.setClickable(false);

            CityFatherModel fatherModel = list.get(section);
            ((TextView) layout.findViewById(R.id.name)).setText(fatherModel.getName());
            return layout;
        }

    }

    /**
     * Row holder stored in each row view's tag so the name view is not searched for on every bind.
     */
    class ListRight {
        TextView name;
    }

    @Override
    public void onDestroy() {
        // Cancels a pending load, then drops queued handler messages so none runs against a
        // destroyed screen, and closes the dialog.
        SHTApp.getHttpQueue().cancelAll(TAG);
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Shows the touched letter in the tips view and, if that letter has cities, jumps the list.
     * The target is the letter's letterMap value plus the side bar position, minus one, floored at
     * zero: with 3 cities under A and B at side bar position 1, B selects 3 + 1 - 1 = 3.
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        // 有此key则获取位置并滚动到该位置  
        if (letterMap.containsKey(letter)) {
            int currentSection = letterMap.get(letter) + position;
            int uselessSections = (currentSection - 1) < 0 ? 0 : (currentSection - 1);
            recyclerView.setSelection(uselessSections);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The letter bubble is visible only while a finger is on the side bar.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the chosen city with result code 100 and closes this screen; the extras carry only
     * name, area_id and area_url.
     */
    private void TurnTo(String name, String area_id, String area_url) {

        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("area_id", area_id);
        intent.putExtra("area_url", area_url);
        setResult(100, intent);
        finish();

    }

}

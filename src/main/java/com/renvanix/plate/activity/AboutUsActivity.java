/*
 * Shows a list of about-us entries and opens the web page of whichever entry is tapped. ininlayout
 * sets the title, wires the back button and list adapter, then asks the ActionUtil singleton for
 * the entries and registers a callback for the result. A successful result travels as a Message
 * with what 1 to mHandler, whose handleMessage puts the list into the adapter and refreshes the
 * rows. Taps read the model at the tapped position from the same adapter list and pass its url to
 * WebViewActivity under the key "url".
 */
package com.renvanix.plate.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.AboutUsAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AboutUsModel;
import com.renvanix.plate.util.ActionUtil;

import java.util.List;

/***
 * 关于我们页面
 *
 *
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ListView mlistview;
    private AboutUsAdapter adapter;
    private ImageView top_backs;//返回按钮
    private TextView title;//标题
    private ActionUtil actionUtil;

    @Override
    public void ininlayout() {
        // Only asks the VM to collect garbage; the VM may ignore it.
        System.gc();

        title = (TextView) findViewById(R.id.title);
        title.setText("关于我们");

        top_backs = (ImageView) findViewById(R.id.top_backs);

        mlistview = (ListView) findViewById(R.id.mlistview);
        adapter = new AboutUsAdapter(this);
        mlistview.setAdapter(adapter);

        top_backs.setOnClickListener(this);

        actionUtil = ActionUtil.getInstance();
        actionUtil.aboutUs();
        // The callback never touches the adapter itself; it posts the list to mHandler, so the
        // adapter update runs in handleMessage on the thread that created mHandler.
        actionUtil.setAboutUs(new InterFaces.interAboutUs() {
            @Override
            public void success(List list) {
                Message msg = new Message();
                msg.obj = list;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void faild() {

            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes adapter.getList() directly, so the rows shown must come from
                // that same list.
                AboutUsModel model = (AboutUsModel) adapter.getList().get(position);
                openActivity(WebViewActivity.class, "url", model.url);
            }
        });
    }

    /**
     * Handles only what 1; obj is cast unchecked to a list of AboutUsModel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<AboutUsModel> list = (List<AboutUsModel>) msg.obj;
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }
    };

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
        return R.layout.activity_aboutus;
    }

    @Override
    public void onDestroy() {
        // The content view is swapped for destorylayout before the base class's onDestroy runs.
        setContentView(R.layout.destorylayout);
        super.onDestroy();
    }

}

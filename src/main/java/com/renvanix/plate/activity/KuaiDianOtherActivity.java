/*
 * Bare screen that only gives BaseActivity the meal layout; ininlayout does no setup.
 */
package com.renvanix.plate.activity;

import com.renvanix.plate.R;

//订餐点外卖其它栏目界面
public class KuaiDianOtherActivity extends BaseActivity {

    @Override
    public void ininlayout() {

    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_meal;
    }

}

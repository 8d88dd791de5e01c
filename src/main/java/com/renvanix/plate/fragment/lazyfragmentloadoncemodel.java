/*
 * Shows a one-time toast once the fragment has its view and the inherited isVisible flag is true.
 * onCreateView marks the view as created and calls lazyLoad, which posts message 1 to the handler.
 * The handler runs initlayout, which sets isPrepared so every later lazyLoad call returns early.
 */
package com.renvanix.plate.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvanix.plate.R;

public class lazyfragmentloadoncemodel extends LazyFragment {

    private boolean isPrepared;
    private boolean isViewCreated;
    private View view;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initlayout();
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchtuangou, null);
        // This must be set before lazyLoad runs, or the guard would return and the first visible
        // load would be skipped.
        isViewCreated = true;
        lazyLoad();
        return view;
    }


    @Override
    protected void lazyLoad() {
        // Load only once, after the view exists and while the fragment is visible
        if (isPrepared || !isVisible || !isViewCreated) {
            return;
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void initlayout() {
        Toast.makeText(getActivity(), "开始加载", Toast.LENGTH_SHORT).show();
        isPrepared = true;
    }
}

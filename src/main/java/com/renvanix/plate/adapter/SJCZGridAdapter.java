package com.renvanix.plate.adapter;

import android.content.Context;

/**
 * Grid of a merchant's licence and certificate images; each element of the list is an image URL,
 * shown like the merchant photo grid.
 */
public class SJCZGridAdapter extends SJGridAdapter {

    public SJCZGridAdapter(Context mycontext) {
        // All loading and binding comes from SJGridAdapter.
        super(mycontext);
    }
}

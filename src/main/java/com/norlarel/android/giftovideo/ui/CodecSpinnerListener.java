/*
 * Copies the codec spinner's position into the owning fragment's codec field, which the convert
 * click passes to the converter. Positions other than 0 and 1 leave the field unchanged.
 */
package com.norlarel.android.giftovideo.ui;

import android.view.View;
import android.widget.AdapterView;

class CodecSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GifConvertFragment owner;

    CodecSpinnerListener(GifConvertFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch(position) {
            case 0:
                this.owner.codec = 0;
                break;
            case 1:
                this.owner.codec = 1;
        }

    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}

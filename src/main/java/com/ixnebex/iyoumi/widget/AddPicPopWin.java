/*
 * Popup window for picking a picture: it wires three rows of the supplied content view to itself
 * and relays each tap to one callback of the listener given at construction.
 */
package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.view.View;

import com.ixnebex.iyoumi.R;

public class AddPicPopWin extends BasePopWindow implements View.OnClickListener {

    public interface OnAddPicClickListener {
        /**
         * 去照相
         */
        void takePhotoClick();

        /**
         * 去选择图片
         */
        void selectPhotoClick();

        /**
         * 取消
         */
        void cancelClick();
    }

    private OnAddPicClickListener mListener;

    public AddPicPopWin(Context context, View contentView, OnAddPicClickListener listener) {
        super(context, contentView);
        // Assigned after the base constructor has already run initEvent, which works because
        // onClick reads the field only when a row is tapped.
        mListener = listener;
    }

    @Override
    protected void initParms() {

    }

    @Override
    protected void initEvent() {
        // 设置监听器
        findViewById(R.id.take_photo_relative).setOnClickListener(this);
        findViewById(R.id.select_photo_relative).setOnClickListener(this);
        findViewById(R.id.cancel_relative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener taps do nothing, and ids other than the three rows fall through the
        // switch untouched.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.take_photo_relative:
                    mListener.takePhotoClick();
                    break;
                case R.id.select_photo_relative:
                    mListener.selectPhotoClick();
                    break;
                case R.id.cancel_relative:
                    mListener.cancelClick();
                    break;
            }
        }
    }
}

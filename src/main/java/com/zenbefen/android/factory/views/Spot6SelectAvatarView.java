/*
 * Builds an avatar-source chooser from a layout with a title, a gallery row, a camera row and a
 * cancel button, and reports the choice through a listener. Gallery reports position 0 and camera
 * reports 1, each followed by goFinish(); cancel calls only goFinish(). Clicks do nothing until a
 * listener is set.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modspotstyle6.R;

public class Spot6SelectAvatarView extends LinearLayout {
    private TextView cancle;
    private TextView dialog_title;
    private LinearLayout select_gallery_layout;
    private LinearLayout select_camera_layout;
    private OnAvatarSelectListener avatarSelectListener;

    private View rootView;

    public Spot6SelectAvatarView(Context context, String title) {
        super(context);
        initView(context, title);
    }

    private void initView(Context mContext, String title) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is inflated with no parent and then added as this LinearLayout's child, so
        // the layout_ attributes on the XML root are not applied.
        rootView = inflater.inflate(R.layout.spot6_select_avatar_layout, null);
        select_gallery_layout = (LinearLayout) rootView.findViewById(R.id.select_gallery_layout);
        select_camera_layout = (LinearLayout) rootView.findViewById(R.id.select_camera_layout);
        cancle = (TextView) rootView.findViewById(R.id.dialog_cancel_btn);
        dialog_title = (TextView) rootView.findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        // The click handlers read avatarSelectListener when a click happens, so the listener can
        // be set after construction.
        setListens();
        addView(rootView);
    }


    private void setListens() {
        select_gallery_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarSelectListener != null) {
                    avatarSelectListener.onAvatarSelect(0);
                    avatarSelectListener.goFinish();
                }
            }
        });

        select_camera_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (avatarSelectListener != null) {
                    avatarSelectListener.onAvatarSelect(1);
                    avatarSelectListener.goFinish();
                }
            }
        });


        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarSelectListener != null) {
                    avatarSelectListener.goFinish();
                }
            }
        });
    }

    /**
     * A replaced listener takes effect on the next click; with null, all three buttons do nothing.
     */
    public void setOnAvatarSelectListener(OnAvatarSelectListener avatarSelectListener) {
        this.avatarSelectListener = avatarSelectListener;
    }

    /**
     * position is 0 for gallery and 1 for camera. goFinish follows each choice and is also the
     * only callback for cancel.
     */
    public interface OnAvatarSelectListener {
        void onAvatarSelect(int position);

        void goFinish();
    }
}

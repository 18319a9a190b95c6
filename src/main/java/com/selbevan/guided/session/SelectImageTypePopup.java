/*
 * Wraps a CustomPopup offering two choices, taking a photo or choosing from the library, and
 * forwards each tap to an OnClickListener before dismissing the popup. The constructor inflates
 * the layout and wires both rows in initView, so the popup is ready before any show call. The show
 * overloads place the popup using the anchor given at construction. The two title setters return
 * the same instance so calls can be chained before showing.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.popup.CustomPopup;

public class SelectImageTypePopup {

    private TextView tvChooseFromLib;
    private TextView tvTakePhoto;
    private OnClickListener listener;
    private CustomPopup customPopup;
    private Context context;
    private View anchor;

    public SelectImageTypePopup(Context mContext, OnClickListener mListener, View view) {
        super();

        this.context = mContext;
        this.listener = mListener;
        this.anchor = view;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.select_image_view, null);

        initView(layout);
    }

    /**
     * The click handlers read the listener field when tapped. If it is null, a tap does nothing
     * and the popup stays open.
     */
    private void initView(View layout) {
        this.customPopup = new CustomPopup(context, layout, null);
        LinearLayout layoutTakePhoto = (LinearLayout) layout
                .findViewById(R.id.ll_take_photo);
        tvTakePhoto = (TextView) layout
                .findViewById(R.id.tvTakePhoto);
        tvChooseFromLib = (TextView) layout
                .findViewById(R.id.tvChooseFromLib);
        // The listener runs before the popup is dismissed.
        layoutTakePhoto.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.takePhotoClickListener();
                    customPopup.dismiss();
                }
            }
        });

        LinearLayout layoutChooseFrmLib = (LinearLayout) layout
                .findViewById(R.id.ll_choose_from_lib);
        layoutChooseFrmLib.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.chooseFromLibrary();
                    customPopup.dismiss();
                }
            }
        });



    }

    /**
     * This receives the user's choice. Each method is called once per tap on its row.
     */
    public interface OnClickListener {

        void takePhotoClickListener();

        void chooseFromLibrary();
    }

    public void show() {
        this.customPopup.showAtLocation(anchor);
    }

    public void show(int gravity) {
        this.customPopup.showAtLocation(anchor, gravity);
    }

    /**
     * The view passed in and the stored construction anchor are both handed to CustomPopup, and
     * the stored anchor is not replaced.
     */
    public void show(View anchor) {
        this.customPopup.showAtLocation(anchor, this.anchor);
    }

    /**
     * This returns this so it can be chained with the other setter before show.
     */
    public SelectImageTypePopup setTakePhotoViewTitle(String title) {
        tvTakePhoto.setText(title);
        return this;
    }

    public SelectImageTypePopup setChooseFromLibraryTilte(String title) {
        tvChooseFromLib.setText(title);
        return this;
    }


}

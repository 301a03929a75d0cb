/*
 * Feeds a ViewPager one page for each drawable id in the array. Each page inflates
 * xml_fullscreen_image, shows its image, and has a close button that finishes the owning activity.
 * A page's view is its own key: instantiateItem returns the inflated view, isViewFromObject
 * compares by identity, and destroyItem removes that same view.
 */
package com.belrania.making;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrania.R;

public class Adapter_FullScreenImageAdapter extends PagerAdapter {

    private Activity _activity;
    private int[] _imageResIds;
    private LayoutInflater inflater;

    // constructor
    public Adapter_FullScreenImageAdapter(Activity activity,
                                          int[] imageResIds) {
        this._activity = activity;
        this._imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        // One page per id, so an empty array yields no pages.
        return this._imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgDisplay;
        Button btnClose;

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the view can be added to the pager explicitly below.
        View viewLayout = inflater.inflate(R.layout.xml_fullscreen_image, container,
                false);

        imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
        btnClose = (Button) viewLayout.findViewById(R.id.btnClose);

        // The pager passes positions from 0 to getCount() - 1, which index the id array directly.
        imgDisplay.setImageResource(_imageResIds[position]);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _activity.finish();
            }
        });

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    /**
     * The cast requires the root of xml_fullscreen_image to be a RelativeLayout; any other root
     * type throws ClassCastException when a page is removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}

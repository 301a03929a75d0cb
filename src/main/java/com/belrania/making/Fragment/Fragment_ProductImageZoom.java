package com.belrania.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belrania.Class_Global;
import com.belrania.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the picture at Class_Global.IMAGE_URL + the "imagePath" argument over the whole screen,
 * or the noimage placeholder when it can't load. Back returns to the screen beneath.
 */
public class Fragment_ProductImageZoom extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xml_product_image_zoom, container, false);
        ImageView ivZoom = rootView.findViewById(R.id.ivZoom);
        String imagePath = getArguments() != null ? getArguments().getString("imagePath", "") : "";
        Picasso.with(getActivity()).load(Class_Global.IMAGE_URL + imagePath).error(R.mipmap.noimage).into(ivZoom);
        return rootView;
    }
}

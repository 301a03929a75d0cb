/*
 * Inflates the about-us layout without attaching it to the container and returns it as this
 * fragment's view, also creating a connection detector bound to the host activity.
 */
package com.belrania.making.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belrania.R;
import com.belrania.utils.Class_ConnectionDetector;

public class Fragment_About_US extends Fragment {
    View myview;
    Class_ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_about_us, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        return myview;
    }
}

/*
 * Hosts the main screens in one activity. onCreate fills the app bar slot in Class_Global, starts
 * both location sources in static fields that other code can read, and puts the categories into
 * content_frame on a first start only. Menu choices go through openFragment, which keeps the back
 * stack at most one entry deep, so Back from any top screen lands on the categories. The
 * back-stack listener restores the home header whenever the stack empties.
 */
package com.belrania.making.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrania.Class_Global;
import com.belrania.R;
import com.belrania.making.Fragment.Fragment_About_US;
import com.belrania.making.Fragment.Fragment_Category_Product;
import com.belrania.making.Fragment.Fragment_Categorys;
import com.belrania.making.Fragment.Fragment_Contact_Us;
import com.belrania.making.Fragment.Fragment_Expense_Master;
import com.belrania.making.Fragment.Fragment_My_Profile;
import com.belrania.making.Fragment.Fragment_Pin_Location;
import com.belrania.utils.CheckUpdate;
import com.belrania.utils.GPSTracker;
import com.belrania.utils.GetLocationUsingGoogleApi;

/**
 * Home screen: an app bar with the screen's header above content_frame, which holds every
 * fragment. The options menu opens each top screen; the categories come first.
 */
public class Act_Home extends AppCompatActivity {
    /**
     * Both location sources are static, so each Act_Home created replaces the instances that other
     * classes read.
     */
    public static GetLocationUsingGoogleApi getLocationUsingGoogleApi;
    public static GPSTracker gpsTracker;
    public TextView tvHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);
        tvHeader = findViewById(R.id.tvHeader);
        Class_Global.ll_appbar = findViewById(R.id.ll_appbar);
        getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        gpsTracker = new GPSTracker(this);
        new CheckUpdate(this, this);
        // Back (or "Home") to the categories names them again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) tvHeader.setText(R.string.menu_home);
        });
        // On recreation the fragment manager restores content_frame's fragment by itself, so
        // adding the categories again would put a second one on top.
        if (savedInstanceState == null) {
            tvHeader.setText(R.string.menu_home);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new Fragment_Categorys()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment fragment;
        if (id == R.id.menu_home) {
            // The categories at the bottom of the back stack are shown again, not replaced.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Popping an empty stack changes nothing and the listener doesn't fire, but the header
            // already reads home then, set either at start or by the listener.
            return true;
        } else if (id == R.id.menu_categories) fragment = new Fragment_Category_Product();
        else if (id == R.id.menu_profile) fragment = new Fragment_My_Profile();
        else if (id == R.id.menu_pin_location) fragment = new Fragment_Pin_Location();
        else if (id == R.id.menu_expenses) fragment = new Fragment_Expense_Master();
        else if (id == R.id.menu_contact_us) fragment = new Fragment_Contact_Us();
        else if (id == R.id.menu_about_us) fragment = new Fragment_About_US();
        else return super.onOptionsItemSelected(item);
        // Every listed item reaches here with a new fragment, and its menu title becomes the
        // header.
        openFragment(fragment, item.getTitle());
        return true;
    }

    /**
     * Clears the back stack and shows a top screen over the categories, to which Back returns.
     */
    private void openFragment(Fragment fragment, CharSequence header) {
        tvHeader.setText(header);
        FragmentManager fm = getSupportFragmentManager();
        // Popping first keeps the back stack one entry deep: after Profile then Expenses the stack
        // holds only Expenses, and Back shows the categories rather than Profile. The pop is
        // queued before the replace, so both run in that order.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }
}

/*
 * Checks a remote server for the app's latest version name and offers a store link when it differs
 * from the installed one. The constructor reads the last recorded time from the checkUpdate
 * preferences and fires the request only when more than an hour has passed since then. The
 * response handler parses the reply and calls displayUpdateDialog, which compares versions and
 * builds the dialog. The time is stamped only on a match, an empty version or a "NOT NOW" tap, so
 * failures and unanswered checks are retried on the next construction. The context must be able to
 * host an AlertDialog.
 */
package com.belrania.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdate {

    private Context context;
    private Activity activity;

    public CheckUpdate(Context context,Activity activity) {
        this.context = context;
        this.activity=activity;

        SharedPreferences checkUpdate=context.getSharedPreferences("checkUpdate",Context.MODE_PRIVATE);
        long lastUpdateTime=checkUpdate.getLong("lastUpdateTime",0);
        // An hour is 60*60*1000 = 3,600,000 ms. With no saved time the default of 0 puts
        // nextUpdateTime far in the past, so the first run always checks.
        long nextUpdateTime=lastUpdateTime+(60*60*1000);
        long currentUpdateTime=System.currentTimeMillis();
        if (nextUpdateTime<currentUpdateTime){
            checkAppVersion();
        }
    }

    private void checkAppVersion(){
        try {
            final String appID=context.getApplicationContext().getPackageName();

            StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://appupdate.example/mobileapp/MobileAppCheckVersion.php?action=checkUpdate", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response!=null && response.trim().length()>0){
                        // Quotes are stripped and the text is split on '#'. For the reply "2.1#1",
                        // 2.1 is the latest version and the update is mandatory. Any other second
                        // field makes it optional, and a reply with fewer than two fields is
                        // dropped without stamping a time.
                        String versionDetails=response.trim().replaceAll("\"","");
                        String temp[]=versionDetails.split("#");
                        if (temp.length>=2) {
                            String latestVersion=temp[0];
                            boolean strictToUpdate=temp[1].trim().equals("1");

                            displayUpdateDialog(latestVersion,strictToUpdate);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Errors are ignored and no time is saved, so the next construction checks again.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params=new HashMap<>();
                    params.put("packageName",appID);

                    return params;
                }

            };
            // Sets a 25-second timeout and one retry; with a backoff multiplier of 1.0, the
            // retry's timeout grows to 50 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayUpdateDialog(String latestVersion, final boolean strictToUpdate){
        try {
            final String appID=context.getApplicationContext().getPackageName();

            if (latestVersion!=null && latestVersion.trim().length()>0){

                PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
                String currentVersion=packageInfo.versionName;

                // Version names are compared as trimmed strings, not as numbers, so any
                // difference, older or newer, counts as an update.
                if (!latestVersion.trim().equals(currentVersion.trim())){

                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setTitle("App Update Available");
                    builder.setCancelable(false);
                    builder.setMessage("You are using "+currentVersion+" version\n"+latestVersion+" version is available\nDo you want to download it?");

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                try {
                                    // Tries the store app's market URI first and falls back to the
                                    // web page if no activity can handle it.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appID)));

                                }catch (ActivityNotFoundException ac){
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appID)));

                                }
                                // In strict mode the activity closes once the store opens. No time
                                // is saved, so the dialog returns on the next check.
                                if (strictToUpdate) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog cannot be cancelled, so in strict mode YES is the only way out of
                    // it.
                    if (!strictToUpdate) {
                        builder.setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining delays the next check by an hour from now.
                                saveLastUpdateTime();
                            }
                        });
                    }

                    builder.show();
                }
                else {
                    saveLastUpdateTime();
                }

            }
            else {
                saveLastUpdateTime();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit writes synchronously, on the calling thread.
     */
    public void saveLastUpdateTime(){
        SharedPreferences.Editor checkUpdate=context.getSharedPreferences("checkUpdate",Context.MODE_PRIVATE).edit();
        checkUpdate.putLong("lastUpdateTime",System.currentTimeMillis());
        checkUpdate.commit();
    }
}

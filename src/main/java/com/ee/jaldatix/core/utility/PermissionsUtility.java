/*
 * Checks and requests Android runtime permissions for the hosting activity and interprets the
 * result callback. The constructor decides whether runtime checks apply (API 23 and above) and
 * fills the location permission list only when routes are enabled. checkPermissions counts grants
 * and, if any are missing, asks only for the denied ones through requestPermission. The activity
 * is expected to forward its onRequestPermissionsResult here, and can call showMessage to explain
 * and ask again. Separate helpers check storage and fine location without requesting anything.
 */
package com.ee.jaldatix.core.utility;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtility {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; any other code
     * yields false there.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    private static final int PERMISSION_ALL_FILES = 2296;

    private String[] permissions;
    private Activity act;
    /**
     * Runtime permissions exist from API 23 (M); below that checkPermissions reports granted
     * without checking.
     */
    private Boolean permissionsRequired=false;

    public PermissionsUtility(Activity act) {
        this.act = act;

        permissionsRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        // With routes disabled the list stays null, and checkPermissions returns true without
        // requesting anything.
        if (CoreConstant.isRouteEnabled)  {

            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
    }

    /**
     * Counts granted entries; if the count differs from the list length, for example 1 of 2
     * location permissions, it starts a request and returns false. True means nothing is needed;
     * after false the answer arrives later through onRequestPermissionsResult.
     */
    public Boolean checkPermissions() {
        int temp = 0;

        if (permissionsRequired) {

            if (null != permissions && permissions.length > 0) {

                Log.d("permission","checkPermissions: "+permissions[0]);

                for (String p : permissions){
                    Log.d("permission","checkPermissions: "+p);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && act.getApplicationContext().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                        ++temp;
                    }
                }
            }

            // A null list skips this branch, so no request is made and the method reports true.
            if (null != permissions && temp != permissions.length){
                requestPermission();
                return false;
            }
        }
        return true;
    }


    /**
     * Returns true as soon as either storage permission is granted, not only when both are; below
     * API 23 it returns true without checking.
     */
    public Boolean checkPermissions_done() {
        Boolean ret = true;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsRequired) {
                for (int current_permission = 0; current_permission < permissions.length; current_permission++) {
                    String p = permissions[current_permission];
                    if (act.getApplicationContext().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                        return ret;
                    }
                }
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Needs both read and write storage granted, checked through ContextCompat against the
     * activity; below API 23 it returns true.
     */
    public boolean checkPermissions_done11() {
        boolean result = true;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result1 = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);
            int result2 = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            result = result1 == PackageManager.PERMISSION_GRANTED &&
                    result2 == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }

    /**
     * Same shape as checkPermissions_done with a single entry, so true means fine location is
     * granted or the device is below API 23.
     */
    public Boolean checkPermissions_location() {
        Boolean ret = true;
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsRequired) {
                for (int current_permission = 0; current_permission < permissions.length; current_permission++) {
                    String p = permissions[current_permission];
                    if (act.getApplicationContext().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                        return ret;
                    }
                }
            }
            ret = false;
        }
        return ret;
    }


    /**
     * Builds the same request as requestPermission, asking only for entries from the constructor's
     * list that are still denied.
     */
    private void requestPermission_withAndroid11() {
        List<String> permissionsArray_pending = new ArrayList<String>();


        for (int i = 0; i < permissions.length; i++) {
            if (permissionsRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? act.getApplicationContext().checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED : false) {
                permissionsArray_pending.add(permissions[i]);
            }
        }

        String pending_permission[] = new String[permissionsArray_pending.size()];

        for (int i = 0; i < permissionsArray_pending.size(); i++) {
            pending_permission[i] = permissionsArray_pending.get(i);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            act.requestPermissions(pending_permission, PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Narrows the list to entries still denied so granted ones are not asked again; permissions
     * must be non-null, which checkPermissions ensures before calling. Below API 23 the ternary
     * yields false and the list stays empty.
     */
    private void requestPermission() {
        List<String> permissionsArray_pending = new ArrayList<String>();



        for (int i = 0; i < permissions.length; i++) {
            if (permissionsRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? act.getApplicationContext().checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED : false) {
                permissionsArray_pending.add(permissions[i]);
            }
        }

        // Copied into a plain array because Activity.requestPermissions takes String[]; its length
        // equals the pending count, for example 1 when only coarse location is denied.
        String pending_permission[] = new String[permissionsArray_pending.size()];

        for (int i = 0; i < permissionsArray_pending.size(); i++) {
            pending_permission[i] = permissionsArray_pending.get(i);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            act.requestPermissions(pending_permission, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true only for PERMISSION_REQUEST_CODE with a non-empty result set whose checked
     * entries are all granted; Android delivers empty arrays when the request is cancelled, which
     * gives false.
     */
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean ret = false;

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    Boolean state = true;
                    for (int ii = 0; ii < permissions.length; ii++) {
                        Log.e("permission","here" + grantResults[ii]);
                        // With routes enabled and several permissions, the last entry's result is
                        // not checked: for [fine, coarse] with results [granted, denied] state
                        // stays true, while a single-permission request is checked in full.
                        // Without routes every entry must be granted.
                        if(CoreConstant.isRouteEnabled ? (ii < permissions.length-1 || permissions.length == 1)&&grantResults[ii]!=PackageManager.PERMISSION_GRANTED : grantResults[ii]!=PackageManager.PERMISSION_GRANTED ){
                            state = false;
                        }
                    }

                    if(state) {
                        ret = true;
                    }
                }
                break;
        }
        return ret;
    }

    /////////////////////ALERT Code/////////////////////
    public void showMessage() {
        Log.d("mytag","showMessage: PU: "+ act.getResources().getString(R.string.ok_text));
        // The OK button reruns checkPermissions, which requests again whatever is still denied.
        showMessageOKCancel(act.getResources().getString(R.string.permissions_required),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkPermissions();
                        }
                    }
                });
    }

    /**
     * Builds and shows a dialog whose cancel button only dismisses it; a missing string resource
     * is logged and no dialog appears. Like any dialog it must be shown on the UI thread while the
     * activity is alive.
     */
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        try {
            Log.d("mytag","showMessageOKCancel: PU: "+ act.getResources().getString(R.string.ok_text));
            AlertDialog alertDialog = new AlertDialog.Builder(act)
                    .setMessage(message)
                    .setPositiveButton(act.getResources().getString(R.string.ok_text), okListener)
                    .setNegativeButton(act.getResources().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.d("mytag","showMessageOKCancel: PU: EXC: "+ e);
        }
    }
}

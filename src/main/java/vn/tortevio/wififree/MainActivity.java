/*
 * Builds the launcher list once in onCreate: if fine-location permission is granted it takes the
 * GPS provider's last known fix, asks DatabaseHandler for the stored wifi within RADIUS_KM of it,
 * and hands the result to WifiAdapter.
 */
package vn.tortevio.wififree;

import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import vn.tortevio.wififree.adapter.WifiAdapter;
import vn.tortevio.wififree.database.DatabaseHandler;
import vn.tortevio.wififree.model.WifiObject;

/**
 * Launcher: lists the stored wifi within RADIUS_KM of the last known location, nearest first.
 */
public class MainActivity extends ListActivity {

    /**
     * Radius in kilometres passed to getWifiByDistance; rows farther than this from the fix are
     * left out of the list.
     */
    private static final double RADIUS_KM = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        List<WifiObject> listWifi = new ArrayList<>();
        // Stays null without the permission or when GPS has no cached fix; either way the adapter
        // gets the empty list and no query runs.
        Location location = null;
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location != null) {
            listWifi = databaseHandler.getWifiByDistance(location.getLatitude(), location.getLongitude(), RADIUS_KM);
        }
        setListAdapter(new WifiAdapter(this, listWifi));
    }
}

/*
 * Asks for fine and coarse location permission, then runs the same action whether permission is
 * granted or denied. That action builds a BDLocation from the first enabled provider that has a
 * cached fix and reverse-geocodes it into an address. Because denial also reaches locate, locate
 * checks fine location itself and returns an empty BDLocation without it. No new fix is requested;
 * only last known positions are read.
 */
package com.robot.td.minirobot.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.util.List;

/**
 * The user's position: asks the location permission, then hands the action the last fix that the
 * device's location service knows, with its address (an empty location when refused or unknown).
 */
public class LocationUtils {

    public interface LocationAction {
        void onLocation(BDLocation location);
    }

    public static void requestLocation(final Activity activity, final LocationAction action) {
        // One action is registered for both onGranted and onDenied, so the caller's action runs on
        // either answer.
        Action<List<String>> then = new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                action.onLocation(locate(activity));
            }
        };
        AndPermission.with(activity).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION).onGranted(then).onDenied(then).start();
    }

    private static BDLocation locate(Activity activity) {
        BDLocation location = new BDLocation();
        if (!PermissionUtils.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return location;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; the first one that has a cached fix is
        // used, and the break below ends the loop.
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix == null) {
                continue;
            }
            location.setLatitude(fix.getLatitude());
            location.setLongitude(fix.getLongitude());
            try {
                // Asks for at most one address. A geocoder IOException is only logged, which
                // leaves the location with coordinates but no address.
                List<android.location.Address> found = new Geocoder(activity).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    location.setAddr(new Address.Builder().setCountry(a.getCountryName()).setProvince(a.getAdminArea())
                            .setCity(a.getLocality()).setDistrict(a.getSubLocality()).setStreet(a.getThoroughfare())
                            .setStreetNumber(a.getSubThoroughfare()).build());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        }
        return location;
    }
}

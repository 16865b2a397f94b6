/*
 * Collects nearby access points from Wi-Fi scans as WifiPositions. onResume registers a broadcast
 * receiver and requests a scan. Each getLocation returns a copy of the last accepted scan and then
 * requests a new one, so a call sees results from earlier scans. The receiver accepts scan results
 * at most once per 10 seconds, replacing mWifiList, and tracks the supplicant state in a flag.
 * onStop unregisters the receiver.
 */
package de.norlevex.locationlibrary.finder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;

import de.norlevex.locationlibrary.manager.LocationManager;
import de.norlevex.locationlibrary.model.Position;
import de.norlevex.locationlibrary.model.WifiPosition;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Get positions from Surrounded Wifi
 */
public class SurroundedWifiPositionFinder implements LocationFinder {

    private static final String TAG = "SurroundedWifiPositionFinder";
    /**
     * Time in milliseconds of the last accepted scan result; it starts at 0, so the first result
     * is always taken, and it lives in the outer class so the throttle carries over when a new
     * receiver is registered.
     */
    private long mOldTime;


    private WifiManager mWifiManager;
    private Activity mActivity;

    private WifiReceiver mWifiReceiver;

    /**
     * Replaced in place by the receiver rather than reassigned, so it stays the same list for the
     * finder's lifetime.
     */
    private List<Position> mWifiList;


    @Override
    public void onCreate(LocationManager iLocationManager) {
        mActivity = iLocationManager.getContext();

        mWifiList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        registerWifiReceiver();
    }

    @Override
    public void onStop() {
        unregisterWifiReceiver();
    }

    @Override
    public void onDestroy() {
        mActivity = null;
    }

    @Override
    public List<Position> getLocation() {
        List<Position> positionList = new ArrayList<>();
        // Copying means the caller's list is unaffected when the receiver later clears and refills
        // mWifiList.
        positionList.addAll(mWifiList);
        // mWifiManager is set only in registerWifiReceiver, so onResume must run before
        // getLocation.
        startWifiScan();

        return positionList;

    }

    public void registerWifiReceiver() {

        // Unregistering first ensures that repeated onResume calls do not leave several receivers
        // registered on the activity.
        unregisterWifiReceiver();

        mWifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiReceiver = new WifiReceiver();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        // Registered on the activity, so the receiver belongs to that activity and must be removed
        // before it goes away.
        mActivity.registerReceiver(mWifiReceiver, intentFilter);

        // start first wifi scan
        startWifiScan();
    }

    public void unregisterWifiReceiver() {

        if (mWifiReceiver != null) {

            try {
                // mWifiReceiver is not reset after unregistering, so a second onStop tries again;
                // the exception this raises, such as for a receiver that is not registered, is
                // caught and logged.
                mActivity.unregisterReceiver(mWifiReceiver);
            } catch (Exception e) {
                Timber.e("unregisterWifiReceiver: exception");
            }
        }
    }

    public void startWifiScan() {
        mWifiManager.startScan();
    }

    public class WifiReceiver extends BroadcastReceiver {

        boolean scanning;
        private long lasttime = 0;


        // Takes the scan results over at most every 10 seconds and tracks the supplicant scanning state
        @Override
        public void onReceive(Context c, Intent intent) {

            String action = intent.getAction();

            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                long newtime = System.currentTimeMillis();
                // Results arriving within 10 s of the last accepted one are dropped; for example,
                // with mOldTime at 1000, a result at 9000 is ignored and one at 11001 is taken.
                if (newtime > (mOldTime + 10000)) {
                    mOldTime = newtime;


                    List<ScanResult> nwlist = mWifiManager.getScanResults();
                    List<Position> positions = new ArrayList<>();

                    for (ScanResult t : nwlist) {

                        Position wifiPosition = new WifiPosition(t.SSID, t.BSSID);
                        positions.add(wifiPosition);
                    }
                    // The list is cleared only after the new positions are built, so the
                    // replacement happens in two quick steps on the receiver's thread.
                    mWifiList.clear();
                    mWifiList.addAll(positions);

                }


            } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // The new supplicant state arrives as a parcelable extra of the broadcast; a
                // DISCONNECTED state clears the scanning flag and SCANNING sets it.
                SupplicantState supl_state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (supl_state == SupplicantState.DISCONNECTED) {

                    scanning = false;

                    new CountDownTimer(1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (scanning) {

                            }
                        }
                    }.start();


                } else if (supl_state == SupplicantState.SCANNING) {
                    scanning = true;

                }

            } else if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
            }
        }
    }
}

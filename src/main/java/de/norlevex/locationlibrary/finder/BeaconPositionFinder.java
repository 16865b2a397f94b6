/*
 * Collects the beacons found by AltBeacon ranging in a region that is limited to one fixed UUID,
 * and reports what was seen across the last three ranging results. The BeaconManager is static and
 * shared by all instances, and it is configured only on the first onCreate. onResume binds this
 * object as consumer; the library then calls onBeaconServiceConnect, which installs a range
 * notifier and starts ranging. Each ranging result replaces the oldest entry of a fixed-length
 * history, and onStop resets that history to empty scans and unbinds. getLocation merges the
 * history without duplicates, and the Context and bindService methods forward to the activity so
 * the library can bind its service.
 */
package de.norlevex.locationlibrary.finder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import de.norlevex.locationlibrary.manager.LocationManager;
import de.norlevex.locationlibrary.model.BeaconPosition;
import de.norlevex.locationlibrary.model.Position;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconPositionFinder implements LocationFinder, BeaconConsumer {

    public static final String BEACON_ARRAYLIST = "BEACON_ARRAYLIST";
    public static final String BEACON_NOTIFICATION = "BEACON_NOTIFICATION";
    /**
     * Length of the scan history and number of most recent ranging results merged by getLocation.
     */
    private static final int NUMBEROFUSEDSCANS = 3;


    private Activity mActivity;
    /**
     * Static, so the parser and scan periods set on first creation stay in effect for every later
     * instance; changing the public period fields after that has no effect on the manager.
     */
    private static BeaconManager sBeaconManager;
    /**
     * Scan history, oldest first; onCreate and onStop fill it with NUMBEROFUSEDSCANS empty lists,
     * and the notifier keeps that length by removing one entry for each one it adds.
     */
    private LinkedList<ArrayList<BeaconPosition>> mLinkedList = new LinkedList<>();
    private Region mRegion;

    /**
     * Milliseconds; with the background values the library scans for 5 s and then pauses 55 s,
     * giving one scan cycle per minute.
     */
    public static long BACKGROUNDSCANPERIOD = 5000;
    public static long BACKGROUNDPAUSEPERIOD = 55000;

    /**
     * In the foreground, 5 s of scanning alternate with 5 s of pause, giving a ranging result
     * roughly every 10 s.
     */
    public static long FOREGROUNDSCANPERIOD = 5000;
    public static long FOREGROUNDPAUSEPERIOD = 5000;


    public static String BEACON_UUID = "20CAE8A0-A9CF-11E3-A5E2-0800200C9A66";

    @Override
    public void onCreate(LocationManager iLocationManager) {
        mActivity = iLocationManager.getContext();


        for (int i = 0; i < NUMBEROFUSEDSCANS; i++) {
            mLinkedList.add(i, new ArrayList<BeaconPosition>());
        }

        // Null major and minor identifiers match any value, so every beacon with BEACON_UUID falls
        // in this region.
        mRegion = new Region("myRangingUniqueId", Identifier.parse(BEACON_UUID), null, null);

        // Only the first instance configures the shared manager, which prevents the parser from
        // being added again on each onCreate.
        if (sBeaconManager == null) {
            sBeaconManager = BeaconManager.getInstanceForApplication(mActivity.getApplication());
            sBeaconManager.getBeaconParsers().add(new BeaconParser()
                    .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));


            sBeaconManager.setBackgroundScanPeriod(BACKGROUNDSCANPERIOD);
            sBeaconManager.setBackgroundBetweenScanPeriod(BACKGROUNDPAUSEPERIOD);

            sBeaconManager.setForegroundScanPeriod(FOREGROUNDSCANPERIOD);
            sBeaconManager.setForegroundBetweenScanPeriod(FOREGROUNDPAUSEPERIOD);
        }


    }

    @Override
    public void onResume() {
        // Binding is asynchronous; ranging starts only when the library calls back
        // onBeaconServiceConnect.
        sBeaconManager.bind(this);
    }

    @Override
    public void onStop() {
        // reset the scan history to empty scans
        mLinkedList.clear();
        for (int i = 0; i < NUMBEROFUSEDSCANS; i++) {
            mLinkedList.add(i, new ArrayList<BeaconPosition>());
        }

        // Unbinding ends this consumer's connection, so no more ranging results update the freshly
        // cleared history.
        sBeaconManager.unbind(this);

    }

    @Override
    public void onDestroy() {
        mActivity = null;
    }


    @Override
    public List<Position> getLocation() {
        // The first non-empty scan is copied whole, and later scans add only entries that contains
        // (equals) does not already find. For example, scans [A,B], [], [B,C] produce [A,B] after
        // the first step, no change after the second, and [A,B,C] after the third.
        List<Position> positions = new ArrayList<>();
        for (int i = 0; i < NUMBEROFUSEDSCANS; i++) {
            if (positions.size() == 0) {
                positions.addAll(mLinkedList.get(i));
            } else {
                for (BeaconPosition beaconPosition : mLinkedList.get(i)) {
                    if (!positions.contains(beaconPosition)) {
                        positions.add(beaconPosition);
                    }
                }
            }
        }
        return positions;
    }


    @Override
    public void onBeaconServiceConnect() {
        sBeaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                ArrayList<Beacon> list = new ArrayList<>();
                list.addAll(beacons);
                ArrayList<BeaconPosition> mBeaconList = new ArrayList<>();
                for (Beacon listItem : list) {
                    // Uppercasing with a fixed locale gives the same result on every device
                    // locale, in the same form as BEACON_UUID.
                    String beaconUuid = listItem.getId1().toString().toUpperCase(Locale.GERMANY);
                    String beaconMajor = listItem.getId2().toString();
                    String beaconMinor = listItem.getId3().toString();

                    BeaconPosition beaconPosition = new BeaconPosition(beaconUuid, beaconMajor, beaconMinor);
                    mBeaconList.add(beaconPosition);
                }
                // Dropping the oldest scan before appending keeps the history at its fixed length,
                // so getLocation always reads indices 0 to NUMBEROFUSEDSCANS-1.
                mLinkedList.removeFirst();
                mLinkedList.add(mBeaconList);
            }

        });

        // If the RemoteException is thrown it is ignored, and no ranging results arrive until the
        // next bind.
        try {
            sBeaconManager.startRangingBeaconsInRegion(mRegion);
        } catch (RemoteException iE) {
        }
    }


    /**
     * These BeaconConsumer methods delegate to the activity, so they work only between onCreate
     * and onDestroy, which sets mActivity to null.
     */
    @Override
    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection iServiceConnection) {
        mActivity.unbindService(iServiceConnection);

    }

    @Override
    public boolean bindService(Intent iIntent, ServiceConnection iServiceConnection, int iFlags) {
        return mActivity.bindService(iIntent, iServiceConnection, iFlags);

    }
}

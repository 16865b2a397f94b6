package de.selvavex.app._app;

import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.usecases.magazineOverview.MagazineOverviewFragment;

import timber.log.Timber;

/**
 * MyApplication as a new process starts it. Robolectric makes a new Application for each test in
 * one JVM, where what a process keeps in statics (Picasso's singleton and Timber's trees, which
 * MyApplication.onCreate sets once per process, the local broadcast receivers, the location found)
 * would be there already.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            for (Field field : new Field[]{Picasso.class.getDeclaredField("singleton"),
                    LocalBroadcastManager.class.getDeclaredField("mInstance"),
                    MagazineOverviewFragment.class.getDeclaredField("myLocation")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LocationManagerSelvaVex.myLocation = null;
        AppStatus.APPFRESHSTARTED = true;
        Timber.uprootAll();
        super.onCreate();
    }
}

package de.selvavex.app._app;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * MyApplication as a new process starts it. Robolectric makes a new Application for each test in
 * one JVM, where the Picasso singleton and the Timber trees that MyApplication.onCreate sets once
 * per process would be there already.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Timber.uprootAll();
        super.onCreate();
    }
}

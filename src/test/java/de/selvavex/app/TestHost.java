package de.selvavex.app;

import java.io.IOException;
import java.net.URL;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import de.selvavex.app.service.JsonSpiceService;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android and the backend give the app here: starts the replacement server
 * (stubs/java/backend) once per test JVM on the port of the SERVER_ADRESS setting, which the pom
 * points at a free port of this machine, and has RoboSpice's bindService reach the app's
 * JsonSpiceService, as Android would.
 */
public final class TestHost {

    public static BackendServer server;

    public static BackendServer start() {
        if (System.getProperty("backend.started") == null) {
            try {
                server = BackendServer.start(new URL(BuildConfig.SERVER_ADRESS).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("backend.started", "true");
        }
        Application app = RuntimeEnvironment.getApplication();
        JsonSpiceService service = Robolectric.setupService(JsonSpiceService.class);
        // as on Android, unbinding (RoboSpice's, when an activity stops) reports no disconnected service
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JsonSpiceService.class),
                service.onBind(new Intent(app, JsonSpiceService.class)));
        return server;
    }

    private TestHost() {
    }
}

package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Instance ID (a service, not rebuilt here): the push token comes from the
 * system property "firebase.token"; with none set the task fails.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = System.getProperty("firebase.token");
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalStateException("Kein Firebase-Token gesetzt (firebase.token)"));
        }
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}

package de.selvavex.app.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.okhttp.OkHttpClient;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

import timber.log.Timber;

/**
 * Helper class to login gracefully with Retrofit components.
 */
public class ReloginManager {

    /**
     * the constant default server url
     */
    public final static String GENERAL_SERVER_URL = BuildConfig.SERVER_ADRESS;
    /**
     * the constant main api endpoint URL
     */
    public final static String SERVER_ENDPOINT = GENERAL_SERVER_URL + "json_main.php";
    public final static String LOKALIZATION_END_POINT = GENERAL_SERVER_URL + "localization.php";
    /**
     * Retrofit componentes to call from main activity
     */
    private MainPhp main;
    private MainActivity activity;
    private final SharedPreferences sharedPreferences;
    private final String share_email;
    private final String share_password;

    public ReloginManager(MainActivity activity) {
        this.activity = activity;
        // Credentials are read once from the same preferences file AccountFragment uses. Changes
        // saved later are not seen by this instance.
        sharedPreferences = MyApplication.getContext().getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
        share_email = sharedPreferences.getString("EMAIL", "");
        share_password = sharedPreferences.getString("PASSWORD", "");

            // Retrofit definieren
            OkHttpClient okHttpClient = new OkHttpClient();
            // Every call through this client, including the relogin, passes through
            // ResponseInterceptor.
            okHttpClient.interceptors().add(new ResponseInterceptor());
            OkClient client = new OkClient(okHttpClient);

            RestAdapter adapter = new RestAdapter.Builder()
                    .setClient(client)
                    .setEndpoint(ReloginManager.SERVER_ENDPOINT)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .build();
            // The path "/" in MainPhp resolves against SERVER_ENDPOINT, so login posts to
            // json_main.php.
            main = adapter.create(MainPhp.class);
    }


    /**
     * Relogin is done in a rxjava pipeline. Since many places act on errors, we have to have singular places where
     * the relogin request is sent.
     *
     * @return true if a relogin was performed, false if the current cookie is still fresh
     */

    public Observable<Boolean> reLogin() {
       // Only a cookie at least 15 minutes old triggers a network login. Otherwise false is
       // emitted at once, without a request.
       if (currentCookieIstooOld()) {
                activity.showLoading(activity.getString(R.string.load_data));
                // The loading indicator is shown on the calling thread before subscription. The
                // login runs on the io scheduler and the result arrives on the main thread. The
                // response body is discarded, so success always maps to true and a failed call
                // reaches the subscriber as an error.
                return Observable.just(true)
                        .map(b ->  main.login("readerLogin", new LoginRequest(share_email,share_password,"6","android")))
                        .map(dec -> true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        }
        else return Observable.just(false);
    }

    /**
     * If cookie time is 15 minutes or more, try to refresh
     *
     * @return boolean that cookie is too old
     */

    private boolean currentCookieIstooOld() {
        // Float minutes since the cookie was set, e.g. 900000 ms elapsed gives 15.0, which counts
        // as too old.
        float min = (System.currentTimeMillis() - MyApplication.cookieTimeSet) / 60000.0F;
        Timber.d("Set-Cookie currentCookie minutes=" + min);
        return min >= 15.0;
    }
}

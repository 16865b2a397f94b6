/*
 * Singleton that turns server interface constants into RoboSpice requests and passes most parsed
 * replies on to DataManager. init must run first with the MainActivity, because most request paths
 * use its SpiceManager to execute. buildRequest maps the constant through getf to a function name.
 * It wraps that name, the JSON body and the session cookie in a TemplateRequest, and a
 * Template_Listener built for the same constant is given to the SpiceManager as its listener. The
 * RestTemplate that a TemplateRequest configures is stored here through setRestTemplate, so later
 * requests reuse it.
 */
package de.selvavex.app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.controller.ImageManager;
import de.selvavex.app.interfaces.JSON;
import de.selvavex.app.json.HotspotGetAllActive_JSON;
import de.selvavex.app.json.HotspotTypeGetAll_JSON;
import de.selvavex.app.json.IncompleteReaderAddJSON;
import de.selvavex.app.json.MagazineCategoryGetAll_JSON;
import de.selvavex.app.json.MagazinePublishedGetAllByHotspotId_JSON;
import de.selvavex.app.json.MagazinePublishedGetAllByHotspotId_Response;
import de.selvavex.app.json.MagazinePublishedGetAllByIdWithLimit_JSON;
import de.selvavex.app.json.MagazineReadAddToHotspot_JSON;
import de.selvavex.app.json.ReaderGetByIdAndEmail_JSON;
import de.selvavex.app.json.ReaderSetInformationAndAddress_JSON;
import de.selvavex.app.model.Account;
import de.selvavex.app.request_listener.Template_Listener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.client.RestTemplate;

import timber.log.Timber;

public enum RequestManager {
    INSTANCE;

    /**
     * Set only by init; executeRequest, the Request_ methods and getRestTemplate dereference it,
     * so calling them before init fails with a NullPointerException.
     */
    private MainActivity mainActivity;
    private RestTemplate restTemplate;
    /**
     * Opened by the first init call only; a later init with another activity keeps the preferences
     * from the first one.
     */
    SharedPreferences mPrefs = null;

    // Maps a server interface to the name of the server function ("" if unknown)
    private static String getf(AppConstants.SERVER_INTERFACE sinterface) {
        // TemplateRequest sends this name as the form field f. An interface with no case here,
        // such as FILEMANAGERGETCOVERBYMAGAZINEPUBLICATIONIDASJSON, keeps the empty value, which
        // buildRequest treats as a missing function.
        String f = "";
        switch (sinterface) {
            case LOGOUT:
                f = "logout";
                break;
            case HOTSPOTTYPEGETALL:
                f = "hotspotTypeGetAll";
                break;
            case HOTSPOTGETALLACTIVE:
                f = "hotspotGetAllActive";
                break;
            case READERGETBYIDANDEMAIL:
                f = "readerGetByIdAndEmail";
                break;
            case READERSETINFORMATIONANDADDRESS:
                f = "readerSetInformationAndAddress";
                break;
            case MAGAZINEPUBLISHEDGETALLBYIDWITHLIMIT:
                f = "magazinePublishedGetAllByIdWithLimit";
                break;
            case MAGAZINEPUBLISHEDGETALLLASTBYHOTSPOTID:
                f = "magazinePublishedGetAllLastByHotspotId";
                break;
            case MAGAZINEREADADDTOHOTSPOT:
                f = "magazineReadAddToHotspot";
                break;
            case MAGAZINECATEGORYGETALLACTIVE:
                f = "magazineCategoryGetAllActive";
                break;
            case FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONID:
                f = "fileManagerGetJpegByMagazinePublicationId";
                break;
            case FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONIDASAES:
                f = "fileManagerGetJpegByMagazinePublicationIdAsAes";
                break;
            case FILEMANAGERGETTHUMBNAILSBYMAGAZINEPUBLICATIONID:
                f = "fileManagerGetThumbnailsByMagazinePublicationId";
                break;
            case FILEMANAGERGETCOVERBYMAGAZINEPUBLICATIONIDASAES:
                f = "fileManagerGetCoverByMagazinePublicationIdAsAes";
                break;
        }
        return f;
    }

    public interface onSuccessListener {
        public void onSuccess(JSON result);

        public void progress(float percentage);
    }

    /**
     * The locally cached path calls the InputStream overload directly.
     */
    public interface onBitmapSuccessListener {
        public void onBitmapSuccess(Bitmap bitmap);

        public void onBitmapSuccess(InputStream bitmap);


    }

    public void init(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // The null check stops repeated init calls from reopening the preferences.
        if (mPrefs == null) {
            mPrefs = mainActivity.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE); // 0 - for private mode
        }
    }
    // ---------------------------------------------------------------------------------------------
    // ---------------------------------- REQUESTS -------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    public SpringAndroidSpiceRequest<JSON> buildRequest(AppConstants.SERVER_INTERFACE sinterface, String json) {

        // An unmapped interface logs an error and yields null instead of a request.
        if (getf(sinterface).equals("")) {
            Timber.e("FUNKTION FEHLT");
            return null;
        }


        // MyApplication.cookie is read at build time, so a request built before the session cookie
        // is stored carries the older value.
        return new TemplateRequest(mainActivity, MyApplication.cookie, getf(sinterface), json, sinterface);
    }

    public boolean isInit() {
        return mainActivity != null;
    }

    /**
     * The listener gets the interface constant so it can tell which reply type it is handling.
     */
    public void executeRequest(AppConstants.SERVER_INTERFACE sinterface, String json) {
        SpringAndroidSpiceRequest<JSON> request = buildRequest(sinterface, json);
        Template_Listener rl = new Template_Listener(sinterface);
        mainActivity.getSpiceManager().execute(request, rl);
    }

    /**
     * Same as executeRequest, but runs on a SpiceManager the caller supplies instead of the one
     * from MainActivity.
     */
    public void executeRequestWith(SpiceManager spiceManager, AppConstants.SERVER_INTERFACE sinterface, String json) {
        SpringAndroidSpiceRequest<JSON> request = buildRequest(sinterface, json);
        Template_Listener rl = new Template_Listener(sinterface);
        spiceManager.execute(request, rl);
    }

    public void Request_MagazinePublishedGetAllByHotspotId(int idHotspot) {
        // The id is sent as a JSON string; idHotspot 12 gives {"id_hotspot":"12"}.
        executeRequest(AppConstants.SERVER_INTERFACE.MAGAZINEPUBLISHEDGETALLLASTBYHOTSPOTID, "{\"id_hotspot\":\"" + idHotspot + "\"}");

    }


    public void Request_FileManagerGetJpegByMagazinePublicationIdAsAes(int id_magazine_publication, int page, final onBitmapSuccessListener listener) {
        // A high-quality page already on disk skips the network.
        Boolean checkIfFileExists = ImageManager.INSTANCE.checkIfFileExists(id_magazine_publication, page, ImageManager.imageType.HQ);
        if (!checkIfFileExists) {
            SpringAndroidSpiceRequest<JSON> request = buildRequest(AppConstants.SERVER_INTERFACE.FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONIDASAES, "{\"id_magazine_publication\":\"" + id_magazine_publication + "\",\"page\":\"" + page + "\"}");
            Template_Listener rl = new Template_Listener(AppConstants.SERVER_INTERFACE.FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONIDASAES, listener);
            // The listener keeps the publication id and page alongside the returned bytes.
            rl.setGetjpegidandpage(id_magazine_publication, page);
            mainActivity.getSpiceManager().execute(request, rl);
        } else {
            InputStream imageInputStream = ImageManager.INSTANCE.getImageInputStream(id_magazine_publication, page, ImageManager.imageType.HQ);
            // Runs synchronously on the caller's thread, unlike the network branch, which calls
            // back later.
            listener.onBitmapSuccess(imageInputStream);

        }
    }

    public void Request_MagazinePublishedGetAllByIdWithLimit(int idMagazine) {

        // Asks for the first publication only; idMagazine 7 gives
        // {"id_magazine":"7","limit_min":"0","limit_max":"1"}.
        SpringAndroidSpiceRequest<JSON> buildRequest = INSTANCE.buildRequest(AppConstants.SERVER_INTERFACE.MAGAZINEPUBLISHEDGETALLBYIDWITHLIMIT, "{\"id_magazine\":\"" + idMagazine + "\",\"limit_min\":\"0\",\"limit_max\":\"1\"}");
        Template_Listener rl = new Template_Listener(AppConstants.SERVER_INTERFACE.MAGAZINEPUBLISHEDGETALLBYIDWITHLIMIT);
        rl.setMagidwithlimit(idMagazine);
        // idMagazine, boxed, is the cache key, so the same magazine within one hour is served from
        // cache without a new network call.
        mainActivity.getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(buildRequest, idMagazine, DurationInMillis.ONE_HOUR, rl);

    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------- Request SUCCESS_LISTENER -------------------------------------
    // ---------------------------------------------------------------------------------------------
    public void Success_Request_readerSetInformation(ReaderSetInformationAndAddress_JSON result, Account acc) {
        DataManager.INSTANCE.setAccount(acc);
    }

    public void Success_Request_userinfo(ReaderGetByIdAndEmail_JSON response) {
        DataManager.INSTANCE.setAccount(response.getAccount());
    }


    public void Success_Request_hotspotGetAllActive(HotspotGetAllActive_JSON response) {
        DataManager.INSTANCE.Success_Request_hotspotGetAllActive(response);
    }

    public void Success_Request_hotspotTypeGetAll(HotspotTypeGetAll_JSON result) {
        DataManager.INSTANCE.Success_Request_hotspotTypeGetAll(result);
    }

    public void Success_Request_magazineCategoryGetAll(MagazineCategoryGetAll_JSON result) {
        DataManager.INSTANCE.setMagazineCategoryList(result.getResponse());
    }

    public void Success_Request_magazinePublishedGetAllByHotspotId(MagazinePublishedGetAllByHotspotId_JSON result) {
        // The reply is not bound to a typed field, so the list is read from the untyped additional
        // properties under "response".
        final Map<String, Object> response = result.getAdditionalProperties();
        ArrayList<MagazinePublishedGetAllByHotspotId_Response> list = new ArrayList<>();
        try {
            // A non-list value under "response" makes this cast throw, which sends control to the
            // catch block.
            ArrayList<LinkedHashMap<String, String>> maplist = (ArrayList<LinkedHashMap<String, String>>) response.get("response");
            for (LinkedHashMap<String, String> map : maplist) {
                MagazinePublishedGetAllByHotspotId_Response resp = new MagazinePublishedGetAllByHotspotId_Response();
                resp.setIdMagazine(map.get("id_magazine"));
                resp.setDateOfPublication(map.get("date_of_publication"));
                resp.setIdMagazinePublication(map.get("id_magazine_publication"));
                resp.setIdMagazineType(map.get("id_magazine_type"));
                resp.setIdPublisher(map.get("id_publisher"));
                resp.setName(map.get("name"));
                resp.setPageMax(map.get("page_max"));
                resp.setIdsMagazineCategory(map.get("ids_magazine_category"));
                resp.setOverallTimeRead(map.get("overall_time_read"));
                resp.setIsFavourite(map.get("isFavorite"));
                resp.setMagazineLanguage(map.get("magazine_language"));
                list.add(resp);
            }

        } catch (Exception e) {
            // The server sent an error object instead of a list
            if (response.get("response") instanceof Map) {
                // Only a map-shaped error reply is logged; any other failure is swallowed
                // silently.
                Map<?, ?> map = (Map<?, ?>) response.get("response");

                Timber.e("code: " + map.get("code"));
                Timber.e("message: " + map.get("message"));
            }
        } finally {

            // Runs even after an exception, so DataManager always receives a list: empty, or
            // holding the entries added before the failure.
            DataManager.INSTANCE.Success_Request_magazinePublishedGetAllByHotspotId(list);
        }
    }

    public void Success_Request_magazinePublishedGetAllByIdWithLimit(MagazinePublishedGetAllByIdWithLimit_JSON result, int idMagazine) {
        DataManager.INSTANCE.Success_Request_magazinePublishedGetAllByIdWithLimit(result, idMagazine);
    }


    // LOGOUT
    public void Success_Request_logout() {

    }

    /**
     * If nothing is stored yet, an IP_Request is queued with no listener, and the field is
     * returned as it is right now, which may still be null. TemplateRequest copes with a null
     * value by configuring its own template.
     */
    public RestTemplate getRestTemplate() {
        if (this.restTemplate != null) {
            return this.restTemplate;
        }
        mainActivity.getSpiceManager().execute(new IP_Request(mainActivity), null);
        return this.restTemplate;
    }

    public void successRequestIncompleteReaderAdd(IncompleteReaderAddJSON json) {

    }


    public void Success_Request_magazineReadAddToHotspot(MagazineReadAddToHotspot_JSON json) {

    }


    /**
     * Called from TemplateRequest.initResttemplate so the configured template is shared by all
     * later requests.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }


    public MainActivity getMainActivity() {
        return mainActivity;
    }

}

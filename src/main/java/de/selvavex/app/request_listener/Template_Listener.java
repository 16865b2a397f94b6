/*
 * Single RoboSpice listener shared by many server calls. In onRequestSuccess, the SERVER_INTERFACE
 * value given at construction chooses which RequestManager or MainActivity handler gets the
 * response, cast to that call's JSON type. Some calls need extra context that a setter must supply
 * before the response arrives. That field starts at null or -1, and a case that finds it unset
 * only logs an error. After the switch, an optional onSuccessListener gets the raw response in
 * every case. Failures skip all of this and show an error dialog on the main activity.
 */
package de.selvavex.app.request_listener;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.selvavex.app._app.AppConstants;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.interfaces.JSON;
import de.selvavex.app.json.HotspotGetAllActive_JSON;
import de.selvavex.app.json.HotspotTypeGetAll_JSON;
import de.selvavex.app.json.MagazineCategoryGetAll_JSON;
import de.selvavex.app.json.MagazinePublishedGetAllByHotspotId_JSON;
import de.selvavex.app.json.MagazinePublishedGetAllByIdWithLimit_JSON;
import de.selvavex.app.json.MagazineReadAddToHotspot_JSON;
import de.selvavex.app.json.MyByteArray;
import de.selvavex.app.json.ReaderGetByIdAndEmail_JSON;
import de.selvavex.app.json.ReaderSetInformationAndAddress_JSON;
import de.selvavex.app.model.Account;
import de.selvavex.app.network.RequestManager;

import timber.log.Timber;

public class Template_Listener implements RequestListener<JSON> {

    private RequestManager.onSuccessListener onSuccessListener = null;
    private RequestManager.onBitmapSuccessListener onBitmapSuccessListener = null;
    private Account account = null;//muss gesetzt werden
    private int magidwithlimit = -1;//muss gesetzt werden
    private int getjpegid = -1;//muss gesetzt  werden
    private int getPubId = -1;//muss gesetzt  werden
    private int getjpgpage = -1;//muss gesetzt  werden
    private int pageMax = -1;
    /**
     * Read from RequestManager once, when the listener is built. The failure path and the two file
     * cases call this stored reference.
     */
    private MainActivity activity = RequestManager.INSTANCE.getMainActivity();
    private AppConstants.SERVER_INTERFACE serverinterface;

    public Template_Listener(AppConstants.SERVER_INTERFACE serverinterface) {
        this.serverinterface = serverinterface;
    }

    /**
     * Only this constructor sets onBitmapSuccessListener; with the others, the JPEG case passes
     * null on.
     */
    public Template_Listener(AppConstants.SERVER_INTERFACE serverinterface, RequestManager.onBitmapSuccessListener onBitmapSuccessListener) {
        this.onBitmapSuccessListener = onBitmapSuccessListener;
        this.serverinterface = serverinterface;
    }

    /**
     * Only this constructor sets onSuccessListener; the other two leave it null, so no extra
     * callback runs.
     */
    public Template_Listener(AppConstants.SERVER_INTERFACE serverinterface, RequestManager.onSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
        this.serverinterface = serverinterface;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.showErrorDialog(spiceException.getLocalizedMessage());
    }

    @Override
    public void onRequestSuccess(JSON responce) {
        // The response must be the JSON class that matches serverinterface, or the cast throws
        // ClassCastException. For values not listed here, only the onSuccessListener call below
        // runs.
        switch (serverinterface) {
            case HOTSPOTGETALLACTIVE:
                RequestManager.INSTANCE.Success_Request_hotspotGetAllActive((HotspotGetAllActive_JSON) responce);
                break;
            case HOTSPOTTYPEGETALL:
                RequestManager.INSTANCE.Success_Request_hotspotTypeGetAll((HotspotTypeGetAll_JSON) responce);
                break;
            case READERGETBYIDANDEMAIL:
                RequestManager.INSTANCE.Success_Request_userinfo((ReaderGetByIdAndEmail_JSON) responce);
                break;
            case READERSETINFORMATIONANDADDRESS:
                // Skips the handler when setAccount was never called. Otherwise the account goes
                // to RequestManager along with the response.
                if (account == null) {
                    Timber.e("userInfo wurde nicht gesetzt");
                    break;
                }
                RequestManager.INSTANCE.Success_Request_readerSetInformation((ReaderSetInformationAndAddress_JSON) responce, account);
                break;
            case MAGAZINECATEGORYGETALLACTIVE:
                RequestManager.INSTANCE.Success_Request_magazineCategoryGetAll((MagazineCategoryGetAll_JSON) responce);
                break;
            case MAGAZINEPUBLISHEDGETALLLASTBYHOTSPOTID:
                RequestManager.INSTANCE.Success_Request_magazinePublishedGetAllByHotspotId((MagazinePublishedGetAllByHotspotId_JSON) responce);
                break;
            case MAGAZINEPUBLISHEDGETALLBYIDWITHLIMIT:
                // -1 marks an unset id, so setMagidwithlimit must run before the response comes
                // back.
                if (magidwithlimit == -1) {
                    Timber.e("magidwithlimit wurde nicht gesetzt");
                    break;
                }
                RequestManager.INSTANCE.Success_Request_magazinePublishedGetAllByIdWithLimit((MagazinePublishedGetAllByIdWithLimit_JSON) responce, magidwithlimit);
                break;
            case MAGAZINEREADADDTOHOTSPOT:
                RequestManager.INSTANCE.Success_Request_magazineReadAddToHotspot((MagazineReadAddToHotspot_JSON) responce);
                break;
            case FILEMANAGERGETJPEGBYMAGAZINEPUBLICATIONIDASAES:
                // Both the id and the page come from setGetjpegidandpage, and either left at -1
                // skips the handler. For example, id 42 and page 3 reach the activity together
                // with the byte array and the bitmap callback.
                if (getjpegid == -1 || getjpgpage == -1) {
                    Timber.e("getjpegid oder/und getjpgpage wurde nicht gesetzt");
                    break;
                }
                activity.Success_Request_FileManagerGetJpegByMagazinePublicationIdAsAes((MyByteArray) responce, getjpegid, getjpgpage, onBitmapSuccessListener);
                break;
            case FILEMANAGERGETCOVERBYMAGAZINEPUBLICATIONIDASAES:
                // Needs setGetPubId; the cover bytes go to the activity with that publication id.
                if (getPubId == -1) {
                    Timber.e("getPubId wurde nicht gesetzt");
                    break;
                }
                activity.Success_Request_FileManagerGetCoverByMagazinePublicationIdAsAes((MyByteArray) responce, getPubId);
                break;
            case LOGOUT:
                RequestManager.INSTANCE.Success_Request_logout();
                break;
        }
        // Runs after the switch even when a guard above logged an unset value and skipped its
        // handler.
        if (onSuccessListener != null) {
            onSuccessListener.onSuccess(responce);
        }
    }


    /**
     * The setters below fill the context fields that the guarded cases check. Call them before the
     * request's response is delivered.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    public void setMagidwithlimit(int magidwithlimit) {
        this.magidwithlimit = magidwithlimit;
    }

    public void setGetjpegidandpage(int jpegid, int page) {
        this.getjpegid = jpegid;
        this.getjpgpage = page;
    }

    public void setGetPubId(int pubId) {
        this.getPubId = pubId;
    }

    public void setGetPageMax(int pageMax) {
        this.pageMax = pageMax;
    }
}

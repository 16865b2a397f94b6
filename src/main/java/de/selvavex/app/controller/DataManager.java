/*
 * Holds the app's hotspot, magazine, category and account data in memory as a single enum
 * instance, which server responses fill and screens read. Each Success_Request_* method turns a
 * response into model objects, stores them in the shared maps and lists, and then notifies
 * listeners, which read the new state back through the getters. init must run before the other
 * methods, because it creates the maps and listener lists they use. Listeners kept in a list
 * register by adding themselves to the list a getter returns. Listeners kept in a single field are
 * set through a setter that replaces the previous one.
 */
package de.selvavex.app.controller;

import android.location.Location;
import android.util.SparseArray;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.json.HotspotGetAllActive_JSON;
import de.selvavex.app.json.HotspotGetAllActive_Response;
import de.selvavex.app.json.HotspotTypeGetAll_JSON;
import de.selvavex.app.json.HotspotTypeGetAll_Response;
import de.selvavex.app.json.MagazinePublishedGetAllByHotspotId_Response;
import de.selvavex.app.json.MagazinePublishedGetAllByIdWithLimit_JSON;
import de.selvavex.app.model.Account;
import de.selvavex.app.model.Hotspot;
import de.selvavex.app.model.Magazine;
import de.selvavex.app.model.MagazineCategory;
import de.selvavex.app.model.MagazineIssue;
import de.selvavex.app.model.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * This is a DataManager which works as Singleton
 */
public enum DataManager {
    /**
     * The single enum constant gives one shared instance that the JVM creates lazily and that
     * cannot be instantiated a second time.
     */
    INSTANCE;

    /**
     * Every active hotspot, keyed by hotspot id. It is rebuilt as a whole on each hotspot
     * response.
     */
    private SparseArray<Hotspot> hotspotSparseArray;
    /**
     * Cached copy of the hotspots without the test type. Null means the cache must be rebuilt; a
     * new hotspot response sets it back to null.
     */
    private SparseArray<Hotspot> hotspotSparseArrayfiltered;
    private LinkedList<MagazineCategory> magazineCategoryList;
    private List<Hotspot> hotspotList;
    private List<Hotspot> hotspotListSortedByDistance;
    /**
     * Filled only by the List overload of filterOutType, which writes its result here as well as
     * returning it.
     */
    private ArrayList<Hotspot> hotspotListSortedByDistancefiltered;
    private List<MagazineIssue> magazinePurchasedList;
    /**
     * Magazine issues keyed by publication id. Entries build up across responses and are never
     * cleared here.
     */
    private SparseArray<MagazineIssue> MagazineIssueSparseArray;
    /**
     * One Magazine per magazine id. Each one collects the publication ids of its issues as
     * responses arrive.
     */
    private SparseArray<Magazine> MagazineSparseArray;
    private List<onHotspotsTypesChangedListener> onHotspotsTypesChangedListeners;
    private List<onHotspotsChangedListener> onHotspotsChangedListeners;
    private List<onMagazinesChangedListener> onMagazinesChangedListeners;
    private List<onMagazinesCategoryChangedListener> onMagazinesCategoryChangedListenerList;
    private onMagazinesPurchaseChangedListener onMagazinesPurchaseChangedListener;
    private onMagazinesProfileChangedListener onMagazinesProfileChangedListener;
    /**
     * Issues from the latest by-hotspot response. Each response replaces this list with a new
     * object instead of clearing it.
     */
    private ArrayList<MagazineIssue> magazineHotspotArrayList;
    private List<onFavouritesChangedListener> mOnFavouritesChangedListeners;
    private onFavouritesChangedListener mOnFavouritesChangedListener;
    private MainActivity mActiviy;
    /**
     * Maps a hotspot type id to its icon string.
     */
    private SparseArray<String> hotspotTypesSparseArray;
    private onAccountChangedListener onAccountChangedListener;
    private Account account;

    /**
     * Also drops every listener registered in the list-based listener fields, because it replaces
     * those lists with new empty ones. Calling it again discards stored magazines and hotspots in
     * the same way.
     */
    public void init(MainActivity activity) {
        Timber.d("init() mainActivity != null %s", activity != null);
        mActiviy = activity;

        //initializing Member vars
        MagazineIssueSparseArray = new SparseArray<>();
        MagazineSparseArray = new SparseArray<>();
        hotspotSparseArray = new SparseArray<>();
        hotspotTypesSparseArray = new SparseArray<>();
        onHotspotsChangedListeners = new ArrayList<>();
        onHotspotsTypesChangedListeners = new ArrayList<>();
        onMagazinesCategoryChangedListenerList = new ArrayList<>();
        onMagazinesChangedListeners = new ArrayList<>();
        magazinePurchasedList = new ArrayList<>();

    }

    /**
     * Get the distance from one location to another in km
     *
     * @param lat1 Latitude 1
     * @param lng1 Longitude 1
     * @param lat2 Latitude 2
     * @param lng2 Longitude 2
     * @return the distance in km
     */
    public static float distFrom(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of mean Earth radius. For example, points at 0° and 1°
        // latitude on the same meridian give dLat ≈ 0.017453 rad, a ≈ 7.615e-5, c ≈ 0.017453, and
        // so about 111.19 km.
        double earthRadius = 6371; //kilometers
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // atan2 of √a and √(1−a) keeps c within 0..π. This avoids the domain problems that asin
        // can have when rounding pushes a slightly above 1.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (earthRadius * c);
    }

    /**
     * Creates a list of objects from the given {@link SparseArray}
     *
     * @param array the given sparsearray*
     * @param <C>   any type you want
     * @return the list created from the {@link SparseArray}
     */
    public static <C> List<C> asList(SparseArray<C> array) {
        // Null input gives a null result, not an empty list.
        if (array == null) return null;
        List<C> arrayList = new ArrayList<>(array.size());
        // SparseArray keeps its keys in ascending order, so the list comes out ordered by key, not
        // by insertion. getMagazineArrayList relies on the result being an ArrayList.
        for (int i = 0; i < array.size(); i++) {
            arrayList.add(array.valueAt(i));
        }
        return arrayList;
    }

    /**
     * Stores the active hotspots from the given response
     *
     * @param response the given response
     */
    public void Success_Request_hotspotGetAllActive(HotspotGetAllActive_JSON response) {
        // Parsing runs before any field is assigned. A malformed number therefore throws out of
        // this method and leaves the previous hotspots and the cache as they were.
        hotspotList = convertHotspotResponseListtoHotspotList(response.getResponse());
        hotspotSparseArray = convertHotspotArrayListtoHotspotSparseArray(hotspotList);
        // Clears the filtered cache so that the next filtered read rebuilds it from the new
        // hotspots.
        hotspotSparseArrayfiltered = null;
        // Listeners run only after both stores are replaced, so reads made from a callback see the
        // new data.
        notifyHotspotListeners();

    }

    /**
     * Notify all listeners registered to the manager, that the list of hotspots has changed
     */
    public void notifyHotspotListeners() {
        for (onHotspotsChangedListener listener : onHotspotsChangedListeners) {
            if (listener != null) {
                listener.onHotspotsChanged();
            }
        }
    }

    /**
     * Notify all listeners registered to the manager, that the list of Hotspot Types has changed
     */
    public void notifyHotspotTypesListeners() {
        for (onHotspotsTypesChangedListener listener : onHotspotsTypesChangedListeners) {
            if (listener != null) {
                listener.onHotspotsTypesChanged();
            }
        }
    }

    /**
     * Notify all listeners, that the list of Magazines has changed
     */
    public void notifyMagazinesListener(ArrayList<MagazineIssue> magazineHotspotArrayList) {
        for (onMagazinesChangedListener listener : onMagazinesChangedListeners) {
            if (listener != null) {
                listener.onMagazinesChanged(magazineHotspotArrayList);
            }
        }
    }

    /**
     * Notify all listeners, that the list of Magazine Categories has changed
     */
    public void notifyMagazineCategoriesListeners() {
        for (onMagazinesCategoryChangedListener listener : onMagazinesCategoryChangedListenerList) {
            // Every entry is called directly, so only non-null listeners may be added to this
            // list.
            listener.onMagazinesCategoryChanged();
        }
    }

    /**
     * Notify all listeners, that the list of Magazine Purchases has changed
     */
    public void notifyMagazinesPurchaseListener() {
        // Only one purchase listener is kept. Setting a new one replaces the old one.
        if (onMagazinesPurchaseChangedListener != null)
            onMagazinesPurchaseChangedListener.onMagazinesPurchaseChanged();
    }

    public void notifyMagazinesProfileListener(int nr_of_purchases) {
        onMagazinesProfileChangedListener.onMagazinesProfileChanged(nr_of_purchases);

    }

    public void notifyAccountListeners(Account account) {
        if (onAccountChangedListener != null)
            onAccountChangedListener.onAccountChanged(account);
    }

    /**
     * Sends the whole hotspot issue list, not only the changed issue.
     */
    private void notifyFavouriteListeners(ArrayList<MagazineIssue> mArrayList) {
        if (null != mOnFavouritesChangedListener) {
            mOnFavouritesChangedListener.onFavouritesChanged(mArrayList);
        }
    }

    public void Success_Request_magazinePublishedGetAllByHotspotId(ArrayList<MagazinePublishedGetAllByHotspotId_Response> response) {
        fillMagazineSparseArraybyHotspotId(response);
    }

    /**
     * Entries without a publisher id are skipped. All numbers are parsed before anything is
     * stored, so an entry with a malformed number is logged and dropped without touching the
     * stores, and the loop goes on with the next entry.
     */
    public void fillMagazineSparseArraybyHotspotId(ArrayList<MagazinePublishedGetAllByHotspotId_Response> response) {
        List<Integer> magazinePublicationIdList = new ArrayList();
        //Clear old ArrayList for refresh
        magazineHotspotArrayList = new ArrayList<>();

        for (MagazinePublishedGetAllByHotspotId_Response magazinePublishedGetAllByHotspotIdResponse : response) {
            try {
                int magazineid;
                magazineid = Integer.parseInt(magazinePublishedGetAllByHotspotIdResponse.getIdMagazine());
                String magazine_name = magazinePublishedGetAllByHotspotIdResponse.getName();
                if (magazinePublishedGetAllByHotspotIdResponse.getIdPublisher() != null) {


                    int publisherid;
                    publisherid = Integer.parseInt(magazinePublishedGetAllByHotspotIdResponse.getIdPublisher());
                    int typeId;
                    typeId = Integer.parseInt(magazinePublishedGetAllByHotspotIdResponse.getIdMagazineType());

                    int publicationId;
                    publicationId = Integer.parseInt(magazinePublishedGetAllByHotspotIdResponse.getIdMagazinePublication());
                    String dateOfPublication = magazinePublishedGetAllByHotspotIdResponse.getDateOfPublication();
                    int pageMax;
                    pageMax = Integer.parseInt(magazinePublishedGetAllByHotspotIdResponse.getPageMax());
                    boolean isFavourite = magazinePublishedGetAllByHotspotIdResponse.isFavourite();
                    String magazineLanguage = magazinePublishedGetAllByHotspotIdResponse.getMagazineLanguage();
                    long time;
                    time = 0;
                    // A missing or unparseable read time falls back to 0 and does not drop the
                    // entry.
                    if (magazinePublishedGetAllByHotspotIdResponse.getOverallTimeRead() != null) {
                        try {
                            time = Long.parseLong(magazinePublishedGetAllByHotspotIdResponse.getOverallTimeRead());
                        } catch (Exception e) {

                        }
                    }
                    HashSet<Integer> set = new HashSet<>();
                    if (null != magazinePublishedGetAllByHotspotIdResponse.getIdsMagazineCategory()) {
                        // Category ids come as a comma-separated string. For example, "3,7,3"
                        // gives the set {3, 7}. A non-numeric part makes the whole entry fail and
                        // be logged.
                        String[] ids = magazinePublishedGetAllByHotspotIdResponse.getIdsMagazineCategory().split(",");
                        for (String id : ids) {
                            set.add(Integer.parseInt(id));
                        }
                    }

                    MagazineIssue newMagazine = new MagazineIssue(magazineid, publicationId, dateOfPublication, pageMax, "0", "", magazine_name, time, isFavourite, magazineLanguage, set);
                    // A Magazine already stored under this magazine id gets the publication id
                    // added; a fresh one is built only for a new magazine id.
                    Magazine magazine = MagazineSparseArray.get(magazineid);
                    if (magazine == null) magazine = new Magazine(magazineid, magazine_name, publisherid, typeId, set);
                    magazine.addPublicationId(publicationId, newMagazine.getDateOfPublication());
                    // The put is needed only for a newly created Magazine. For an existing one it
                    // stores the same object again.
                    MagazineSparseArray.put(magazineid, magazine);
                    magazineHotspotArrayList.add(newMagazine);
                    // A publication id seen before is overwritten, so the newest response wins.
                    MagazineIssueSparseArray.put(publicationId, newMagazine);
                    magazinePublicationIdList.add(publicationId);
                }
            } catch (Exception e) {
                Timber.d("fillMagazineSparseArraybyHotspotId Exception for Magazine: " + magazinePublishedGetAllByHotspotIdResponse.getName() + " \n" + e.getMessage());
                Timber.e(e);
            }
        }
        // Notifies listeners even when every entry was skipped, passing an empty list.
        notifyMagazinesListener(magazineHotspotArrayList);

    }

    public void Success_Request_hotspotTypeGetAll(HotspotTypeGetAll_JSON response) {
        setHotspotTypes(response);
        notifyHotspotTypesListeners();
    }

    public void Success_Request_magazinePublishedGetAllByIdWithLimit(MagazinePublishedGetAllByIdWithLimit_JSON response, int magazineId) {

        // Only the first element of the response is used, so the list must be non-empty.
        int pageMax = Integer.parseInt(response.getResponse().get(0).getPage_max());
        // Being outside a known location counts as online viewing.
        boolean isOnline = !LocationManagerSelvaVex.isInLocation();
        // A page count of 0 means there is nothing to show. It is logged and no viewer is opened.
        if (pageMax != 0) {
            if (mActiviy != null) {
                mActiviy.startViewerActivity(Integer.parseInt(response.getResponse().get(0).getIdMagazinePublication()), pageMax, isOnline);
            }
        } else {
            Timber.e("Success_Request_magazinePublishedGetAllByIdWithLimit pageMax = 0!");
        }

    }

    /**
     * Returns the fixed string "NONAME" for an unknown magazine id, never null.
     */
    public String getMagNameById(int id) {
        Magazine mag = MagazineSparseArray.get(id);
        if (mag != null) {
            return mag.getName();
        } else
            return "NONAME";
    }

    /**
     * Returns -1 for an unknown publication id.
     */
    public int getMagIdByPublicationId(int id) {
        MagazineIssue mag = MagazineIssueSparseArray.get(id);
        if (mag != null) {
            return mag.getIdMagazine();
        } else
            return -1;
    }

    public void setHotspotTypes(HotspotTypeGetAll_JSON response) {
        List<HotspotTypeGetAll_Response> hotspotTypeGetAllResponseList = response.getResponse();
        int listsize = 0;
        // Builds a fresh map, so types missing from the new response do not linger. A duplicate id
        // keeps the icon of its last occurrence.
        hotspotTypesSparseArray = new SparseArray<>();
        listsize = hotspotTypeGetAllResponseList.size();
        for (int i = 0; i < listsize; i++) {
            int id = Integer.parseInt(hotspotTypeGetAllResponseList.get(i).getId());
            String icon = hotspotTypeGetAllResponseList.get(i).getIcon();
            hotspotTypesSparseArray.put(id, icon);
        }
    }

    private SparseArray<Hotspot> convertHotspotArrayListtoHotspotSparseArray(List<Hotspot> hotspotlist) {
        SparseArray<Hotspot> hotspotSparseArray;
        hotspotSparseArray = new SparseArray<>();
        // Hotspots with the same id collapse to the one that comes last in the list.
        for (Hotspot hotspot : hotspotlist) {
            hotspotSparseArray.put(hotspot.getId(), hotspot);
        }
        return hotspotSparseArray;
    }

    private List<Hotspot> convertHotspotResponseListtoHotspotList(List<HotspotGetAllActive_Response> response) {
        List<Hotspot> hotspotList;
        hotspotList = new ArrayList<>();
        int listsize = response.size();

        for (int i = 0; i < listsize; i++) {
            //populate new hotspot from HotspotGetAllActive_Response
            int id = Integer.parseInt(response.get(i).getId());
            String nameApp = response.get(i).getNameApp();
            int typeid = Integer.valueOf(response.get(i).getType());
            String addressStreet = response.get(i).getAddressStreet();
            String addressHouseNr = response.get(i).getAddressHouseNr();
            String addressCity = response.get(i).getAddressCity();
            String addressZip = response.get(i).getAddressZip();
            // The country is a fixed value and is not taken from the response.
            String addressCountry = "Deutschland";
            double latitude = Double.parseDouble(response.get(i).getLatitude());
            double longitude = Double.parseDouble(response.get(i).getLongitude());
            int radius = response.get(i).getRadius();
            String bssids = "";
            String beacons = "";
            String ssid;
            // Missing BSSIDs and beacons become empty strings. The SSID is passed on as given and
            // may be null.
            if (response.get(i).getBssids() != null) {
                bssids = (String) response.get(i).getBssids();
            }

            ssid = response.get(i).getSsid();
            if (response.get(i).getBeacons() != null) {
                beacons = (String) response.get(i).getBeacons();
            }

            // Street and house number are joined with one space. If the house number is empty, the
            // address keeps a trailing space.
            Hotspot hotspot = new Hotspot(id, typeid, nameApp, addressStreet + " " + addressHouseNr,
                    addressCity, addressZip, addressCountry, latitude, longitude, bssids, ssid, beacons, radius);

            hotspotList.add(hotspot);
        }
        return hotspotList;
    }

    /**
     * Writes each hotspot's distance in km into the Hotspot object itself. If the location or the
     * list is null, it logs and returns the input unchanged.
     */
    private List<Hotspot> calculateDistancetoHotspots(List<Hotspot> hotspotList, Location mylocation) {
        if ((mylocation != null) && (hotspotList != null)) {
            double myLat = mylocation.getLatitude();
            double myLong = mylocation.getLongitude();

            for (Hotspot hotspot : hotspotList) {
                hotspot.setDistance(distFrom(myLat, myLong, hotspot.getLatitude(), hotspot.getLongitude()));
            }
        } else {
            Timber.e("mylocation=null oder hotspotList=null");
        }
        return hotspotList;
    }

    /**
     * Sorts the given list in place using Hotspot's natural ordering, and returns that same list.
     */
    private List<Hotspot> sortHotspotListByDistance(List<Hotspot> hotspotList) {
        if (hotspotList != null) {
            Collections.sort(hotspotList);
        } else {
            Timber.e("hotspotListe=null");
        }
        return hotspotList;
    }

    /**
     * Duplicate purchases of one magazine are collapsed through the set, so each magazine appears
     * once. The order follows HashSet iteration, not purchase order. An id with no stored Magazine
     * adds a null entry.
     */
    public ArrayList<Magazine> getPurchasedMagazinesList() {
        ArrayList<Magazine> mList = new ArrayList<>();
        HashSet<Integer> mIntegerHashSet = new HashSet<>();

        //Create Set of different IDs:
        for (MagazineIssue magazineIssue : magazinePurchasedList) {
            mIntegerHashSet.add(magazineIssue.getIdMagazine());
        }

        //Retrieve corresponding Magazines from Magazine list, that includes all available issues.
        for (int i : mIntegerHashSet) {
            mList.add(MagazineSparseArray.get(i));
        }

        return mList;
    }

    /**
     * Keeps the purchase order of the matching issues. An unknown id gives an empty list.
     */
    public ArrayList<MagazineIssue> getPurchasedMagazinesIssueListbyMagId(int magId) {
        ArrayList<MagazineIssue> mList = new ArrayList<>();

        //Retrieve issues that match the specified ID from magazinePurchasedList.
        for (MagazineIssue magazineIssue : magazinePurchasedList) {
            if (magazineIssue.getIdMagazine() == magId) {
                mList.add(magazineIssue);
            }
        }

        return mList;
    }

    public SparseArray<Hotspot> getHotspotSparseArray() {
        return hotspotSparseArray;
    }

    public SparseArray<Hotspot> getHotspotSparseArraywithout(int notwantedtype) {
        // The filtered array is computed on the first call and then reused by later calls until
        // new hotspots arrive.
        if (hotspotSparseArrayfiltered == null) {
            //return only hotspots that are not type 5
            hotspotSparseArrayfiltered = filterOutType(getHotspotSparseArray(), Hotspot.HOTSPOTTYP_TEST);

        }
        return hotspotSparseArrayfiltered;
    }

    /**
     * Falls back to filtering live when no cache exists. That call also stores the cache, because
     * filterOutType writes the field. Each returned hotspot gets a Type built from its type id and
     * icon, and the icon is null if the types have not been loaded.
     */
    public List<Hotspot> getHotspotsWithout(int notwantedtype) {
        List<Hotspot> hotspotList;
        if (hotspotSparseArrayfiltered == null) {
            //return only hotspots that are not type 5
            hotspotList = asList(filterOutType(getHotspotSparseArray(), Hotspot.HOTSPOTTYP_TEST));
        } else {
            hotspotList = asList(hotspotSparseArrayfiltered);
        }
        for (Hotspot h : hotspotList) {
            String type = hotspotTypesSparseArray.get(h.getTypeId());

            // Changes the shared Hotspot objects, so the type is also visible through
            // getHotspotSparseArray and getHotspotList.
            h.setType(new Type(h.getTypeId(), type));
        }
        return hotspotList;
    }

    private SparseArray<Hotspot> filterOutType(SparseArray<Hotspot> hotspots, int notWantedType) {
        // Assigns the cache field as a side effect, so any caller of this overload also refreshes
        // the cached filtered array.
        hotspotSparseArrayfiltered = new SparseArray<>();
        for (int index = 0; index < hotspots.size(); index++) {
            // Reads each value through its key. Keys come from the hotspot id, so the filtered
            // array keeps the same keys.
            Hotspot h = hotspots.get(hotspots.keyAt(index));
            if (h.getTypeId() != notWantedType) {
                hotspotSparseArrayfiltered.put(h.getId(), h);
            }
        }
        return hotspotSparseArrayfiltered;
    }

    private List<Hotspot> filterOutType(List<Hotspot> hotspotlist, int notWantedType) {
        hotspotListSortedByDistancefiltered = new ArrayList<>();
        for (Hotspot h : hotspotlist) {
            if (h.getTypeId() != notWantedType) {
                hotspotListSortedByDistancefiltered.add(h);
            }
        }
        return hotspotListSortedByDistancefiltered;
    }

    public void setOnMagazinesProfileChangedListener(onMagazinesProfileChangedListener listener) {
        this.onMagazinesProfileChangedListener = listener;
    }

    public SparseArray<String> getHotspotTypesSparseArray() {
        return hotspotTypesSparseArray;
    }

    public List<onHotspotsChangedListener> getOnHotspotsChangedListeners() {
        return onHotspotsChangedListeners;
    }

    public void setOnMagazinesPurchaseChangedListener(onMagazinesPurchaseChangedListener listener) {
        onMagazinesPurchaseChangedListener = listener;
    }

    public void setOnAccountChangedListener(onAccountChangedListener listener) {
        this.onAccountChangedListener = listener;
    }

    public SparseArray<MagazineIssue> getMagazineIssueSparseArray() {
        return MagazineIssueSparseArray;
    }

    public void setMagazineIssueSparseArray(SparseArray<MagazineIssue> sparseArray) {
        this.MagazineIssueSparseArray = sparseArray;
    }

    public SparseArray<Magazine> getMagazineSparseArray() {
        return MagazineSparseArray;
    }

    /**
     * The unchecked cast holds because asList always builds an ArrayList. The order follows
     * ascending magazine id.
     */
    public ArrayList getMagazineArrayList() {
        return (ArrayList<Magazine>) DataManager.asList(MagazineSparseArray);
    }

    /**
     * Gathers the stored issues for every publication id of the magazine and sorts them by
     * MagazineIssue's natural ordering. A publication id with no stored issue adds a null.
     */
    public ArrayList<MagazineIssue> getMagazineIssueArrayList(int id) {
        ArrayList<MagazineIssue> mList = new ArrayList<>();
        for (int publication_id : MagazineSparseArray.get(id).getPublicationIds()) {
            mList.add(MagazineIssueSparseArray.get(publication_id));
        }
        Collections.sort(mList);
        return mList;
    }

    public Account getAccount() {
        return this.account;
    }

    /**
     * Listeners run right after the field is set, so getAccount already returns the new value
     * inside the callback.
     */
    public void setAccount(Account account) {
        this.account = account;
        notifyAccountListeners(account);
    }

    public List<MagazineCategory> getMagazineCategoryList() {
        return this.magazineCategoryList;
    }

    /**
     * Copies the input into a new LinkedList, so the caller's list is never reordered. The input
     * needs at least one element, because inserting at index 1 into an empty list throws
     * IndexOutOfBoundsException.
     */
    public void setMagazineCategoryList(List<MagazineCategory> list) {
        magazineCategoryList = new LinkedList<>(list);
        Collections.sort(magazineCategoryList, new Comparator<MagazineCategory>() {
            @Override
            public int compare(MagazineCategory magazineCategory, MagazineCategory t1) {
                // Ids 35, 13 and 37 are fixed to the front in that order, and the rest follow by
                // name. For example, ids {7 "Zeit", 13, 8 "Auto", 35} sort to 35, 13, Auto, Zeit.
                if (magazineCategory.getId() == 35) {
                    return -1;
                } else if (t1.getId() == 35) {
                    return 1;
                } else if (magazineCategory.getId() == 13) {
                    return -1;
                } else if (t1.getId() == 13) {
                    return 1;
                } else if (magazineCategory.getId() == 37) {
                    return -1;
                } else if (t1.getId() == 37) {
                    return 1;
                } else
                    return magazineCategory.getName().compareTo(t1.getName());
            }
        });
        // The "all" entry goes in second place, right after the first sorted category.
        magazineCategoryList.add(1, MagazineCategory.getCategoryAll());
        notifyMagazineCategoriesListeners();
    }

    public List<onMagazinesCategoryChangedListener> getOnMagazinesCategoryChangedListenerList() {
        return onMagazinesCategoryChangedListenerList;
    }

    /**
     * Returns an empty list before the first by-hotspot response, and otherwise the live list.
     */
    public ArrayList<MagazineIssue> getMagazineHotspotArrayList() {
        if (magazineHotspotArrayList == null)
            return new ArrayList<>();
        return magazineHotspotArrayList;
    }

    /**
     * Sets the flag on the issue stored under this publication id and on every issue in the
     * hotspot list with the same id, so both views agree. Then it notifies the single favourite
     * listener.
     */
    public void addFavourite(int id) {
        MagazineIssue mPublished = MagazineIssueSparseArray.get(id);
        mPublished.setFavorite(true);
        MagazineIssueSparseArray.put(id, mPublished);
        for (MagazineIssue newMagazine : magazineHotspotArrayList) {
            if (newMagazine.getIdMagazinePublication() == id) {
                newMagazine.setFavorite(true);
            }
        }
        notifyFavouriteListeners(magazineHotspotArrayList);
    }

    /**
     * Mirrors addFavourite, clearing the flag in both places before notifying.
     */
    public void removeFavourite(int id) {
        MagazineIssue mPublished = MagazineIssueSparseArray.get(id);
        mPublished.setFavorite(false);
        MagazineIssueSparseArray.put(id, mPublished);
        for (MagazineIssue newMagazine : magazineHotspotArrayList) {
            if (newMagazine.getIdMagazinePublication() == id) {
                newMagazine.setFavorite(false);
            }
        }
        notifyFavouriteListeners(magazineHotspotArrayList);
    }

    /**
     * Returns the live list, so callers register by adding to it. It is null until init has run.
     */
    public List<onMagazinesChangedListener> getOnMagazinesChangedListeners() {
        Timber.d("getOnMagazinesChangedListeners onMagazinesChangedListeners == null %s", onMagazinesChangedListeners == null);
        return onMagazinesChangedListeners;
    }

    public void setOnFavouritesChangedListener(onFavouritesChangedListener onFavouritesChangedListener) {
        this.mOnFavouritesChangedListener = onFavouritesChangedListener;
    }

    /**
     * Null until the first hotspot response, which replaces the list as a whole.
     */
    public List<Hotspot> getHotspotList() {
        return hotspotList;
    }

    public interface onHotspotsChangedListener {
        void onHotspotsChanged();
    }

    public interface onHotspotsTypesChangedListener {
        void onHotspotsTypesChanged();
    }

    public interface onMagazinesChangedListener {
        void onMagazinesChanged(ArrayList<MagazineIssue> mList);
    }

    public interface onMagazinesCategoryChangedListener {
        void onMagazinesCategoryChanged();
    }

    public interface onMagazinesPurchaseChangedListener {
        void onMagazinesPurchaseChanged();
    }

    public interface onFavouritesChangedListener {
        void onFavouritesChanged(ArrayList<MagazineIssue> mList);
    }

    public interface onMagazinesProfileChangedListener {
        /**
         * Receives the count passed to notifyMagazinesProfileListener.
         */
        void onMagazinesProfileChanged(int nr_of_published);
    }

    public interface onAccountChangedListener {
        void onAccountChanged(Account mAccount);
    }

}

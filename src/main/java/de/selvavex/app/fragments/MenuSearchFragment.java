/*
 * Shows hotspots in a searchable list. When the view is created it takes DataManager's hotspot
 * list and drops type id 5 unless AppConfig.SHOW_TESTHOTSPOTS is set. If a last known location
 * exists, it stores each hotspot's distance and sorts the list. The result is copied into a
 * SingleItemListAdapter, and typed text is lowercased and passed to the adapter's filter. A tapped
 * hotspot goes to the listener set through setMyOnclickListener, if any, and the keyboard is then
 * hidden. The location client comes from MainActivity, so that class must host the fragment.
 */
package de.selvavex.app.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConfig;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.adapter.SingleItemListAdapter;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.helper.KeyboardHelper;
import de.selvavex.app.model.Hotspot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Stellt die Suchansicht für Hotspots dar
 */
public class MenuSearchFragment extends Fragment {

    /**
     * The trailing space separates the tag from the message when the two are concatenated in log
     * calls.
     */
    public static final String TAG = "MenuSearchFragment ";

    private EditText editTextSearch;
    private ListView listView;
    /**
     * Created in onCreate, so it exists when onCreateView builds the adapter; rows are later
     * replaced through the adapter by addArrayListtoSearchPopup.
     */
    private ArrayList<Hotspot> arraylistallhotspots;
    private SingleItemListAdapter hotspotadapter;
    private MyOnclickListener myOnclickListener;
    /**
     * Looked up lazily from the host and then cached by getGoogleApiClient.
     */
    private GoogleApiClient mGoogleApiClient;

    public interface MyOnclickListener {
        void onClick(Hotspot hotspot);
    }

    public MenuSearchFragment() {
    }

    public static MenuSearchFragment newInstance() {
        return new MenuSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arraylistallhotspots = new ArrayList<Hotspot>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_search_list, null);

        hotspotadapter = new SingleItemListAdapter(getActivity(), arraylistallhotspots,
                R.layout.menu_search_listitem, R.id.menu_search_listitem_name,
                R.id.menu_search_listitem_city, R.id.menu_search_listitem_distance);

        editTextSearch = view.findViewById(R.id.menu_search_edittext);
        initEditSearchText();

        listView = view.findViewById(R.id.menu_search_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap only hides the keyboard.
                if (myOnclickListener != null) {
                    Hotspot tmphotspot = (Hotspot) parent.getItemAtPosition(position);
                    myOnclickListener.onClick(tmphotspot);
                }
                KeyboardHelper.hideSoftKeyboard(getActivity(), getView());
            }
        });
        listView.setAdapter(hotspotadapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Abfrage um die TestHotspots in der Suchfunktion anzuzeigen oder nicht
        List<Hotspot> hotspotList = new ArrayList<>();
        if (AppConfig.SHOW_TESTHOTSPOTS) {
            hotspotList = DataManager.INSTANCE.getHotspotList();

        } else {
            // filterOutType builds a new list, so the list returned by DataManager is not shrunk.
            hotspotList = filterOutType(DataManager.INSTANCE.getHotspotList(), 5);
        }

        // getLastLocation can return null, for example when no fix exists yet; the list then keeps
        // its source order and gets no distances.
        Location mylocation = LocationServices.FusedLocationApi.getLastLocation(getGoogleApiClient());

        if (mylocation != null)
            hotspotList = sortHotspotListByDistance(calculateDistancetoHotspots(hotspotList, mylocation));

        addArrayListtoSearchPopup(hotspotList);
    }

    /**
     * get or restore GoogleApiClient
     */
    private GoogleApiClient getGoogleApiClient() {
        if (mGoogleApiClient != null) {
            return mGoogleApiClient;
        }

        // The cast throws ClassCastException if the host is not MainActivity.
        mGoogleApiClient = ((MainActivity) getActivity()).getLocationManager().getGoogleApiClient();

        return mGoogleApiClient;
    }

    /**
     * Berechnet die Entfernung von der aktuellen GPS-Position zum Hotspot in km
     */
    private List<Hotspot> calculateDistancetoHotspots(List<Hotspot> hotspotList, Location mylocation) {

        // With a null location or list, the list is only logged and then returned as it came in.
        if (mylocation != null && hotspotList != null) {
            double mylat = mylocation.getLatitude();
            double mylng = mylocation.getLongitude();
            for (Hotspot tmphotspot : hotspotList) {
                float distance = distFrom(mylat, mylng, tmphotspot.getLatitude(), tmphotspot.getLongitude());
                tmphotspot.setDistance(distance);
            }
        } else {
            Timber.e("calculateDistancetoHotspots mylocation=null oder hotspotList=null");
        }

        return hotspotList;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371, in km. Example: (0,0) to (1,0)
     * gives dLat = 0.017453 rad, a = sin²(0.0087266) ≈ 7.615e-5, c ≈ 0.017453, so the result is
     * about 111.19 km.
     */
    public static float distFrom(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371; //kilometers
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (earthRadius * c);
    }

    /**
     * Sortiert die Liste nach Entfernungen auf den naechsten Hotspot
     */
    private List<Hotspot> sortHotspotListByDistance(List<Hotspot> hotspotListe) {
        if (hotspotListe != null) {
            // Sorts in place using Hotspot's own compareTo and returns the same list object.
            Collections.sort(hotspotListe);
        } else {
            Timber.e("sortHotspotListByDistance hotspotListe=null");
        }
        return hotspotListe;
    }

    /**
     * Entfernt einen Hotspottype aus der Liste
     */
    private List<Hotspot> filterOutType(List<Hotspot> hotspotList, int id) {
        List<Hotspot> filteredList = new ArrayList<>();
        for (Hotspot tmphotspot : hotspotList) {
            if (tmphotspot.getTypeId() != id) {
                filteredList.add(tmphotspot);
            }
        }
        return filteredList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void addArrayListtoSearchPopup(List<Hotspot> hotspotArrayList) {
        // Requires onCreateView to have run, so that listView and its adapter exist; otherwise the
        // call only logs.
        if (hotspotArrayList != null && listView != null && listView.getAdapter() != null) {

            ((SingleItemListAdapter) listView.getAdapter()).clear();
            ((SingleItemListAdapter) listView.getAdapter()).addAll(hotspotArrayList);
            ((SingleItemListAdapter) listView.getAdapter()).notifyDataSetChanged();

        } else {
            Timber.e(TAG + "addArrayListtoSearchPopup hotspotArrayList=null");
        }
    }


    /********************************** EDITSEARCHTEXT ******************************************/

    private void initEditSearchText() {

        // setCompoundDrawables uses the drawable's bounds as given, so the clear icon gets its
        // intrinsic size here.
        final Drawable x = getResources().getDrawable(android.R.drawable.presence_offline);
        x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

        // The clear icon starts hidden; onTextChanged shows it once there is text.
        editTextSearch.setCompoundDrawables(null, null, null, null);
        editTextSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable; when it is absent there is nothing to tap.
                if (editTextSearch.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A tap counts only inside the icon's width from the right padding edge. Example:
                // width 500, paddingRight 20 and icon 40 clear on x > 440. Returning false leaves
                // normal touch handling, such as cursor placement, in place.
                if (event.getX() > editTextSearch.getWidth() - editTextSearch.getPaddingRight() - x.getIntrinsicWidth()) {
                    editTextSearch.setText("");
                    editTextSearch.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });

        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only actions that carry a KeyEvent with the Enter key code are consumed; editor
                // actions with a null event fall through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    KeyboardHelper.hideSoftKeyboard(getActivity(), getView());
                    return true;
                }
                return false;
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale before being handed to the adapter's filter.
                String text = editTextSearch.getText().toString().toLowerCase(Locale.getDefault());
                getListAdapter().filter(text);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText("") from the clear tap, so the icon is
                // shown only while text exists.
                editTextSearch.setCompoundDrawables(null, null, editTextSearch.getText().toString().equals("") ? null : x, null);
            }
        });
    }

    public SingleItemListAdapter getListAdapter() {
        // listView is null until onCreateView has run.
        return (SingleItemListAdapter) listView.getAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setMyOnclickListener(MyOnclickListener myOnclickListener) {
        // Read at tap time, so it can be set or replaced at any point.
        this.myOnclickListener = myOnclickListener;
    }
}

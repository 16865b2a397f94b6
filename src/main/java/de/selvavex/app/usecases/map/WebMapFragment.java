/*
 * Shows a web map page in a WebView and bridges it to native code. After each page load, injected
 * scripts raise an 'isMobile' window event and point button clicks at the "Android" JavaScript
 * interface. That interface moves each call to the UI thread: onClicked fills and shows the
 * hotspot popup, and locate sends the last known device location back as a 'currentLocation'
 * event. Popup actions open a route in a maps app or fetch offer settings and start the offer
 * screen. onAttach must run first, because it sets mainInterface and fusedLocationClient.
 */
package de.selvavex.app.usecases.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.fragments.MainFragment;
import de.selvavex.app.interfaces.MainInterface;
import de.selvavex.app.usecases.offers.model.OfferSettings;
import de.selvavex.app.usecases.offers.network.OfferService;
import de.selvavex.app.usecases.offers.usecases.overview.OfferOverviewActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebMapFragment extends Fragment implements MainFragment
{
    private WebView webView;
    private MainInterface mainInterface;
    private View mapPopup;
    private FusedLocationProviderClient fusedLocationClient;

    public WebMapFragment()
    {
    }

    public static WebMapFragment newInstance()
    {
        return new WebMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_web_map, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // mainInterface is assigned in onAttach, which the fragment lifecycle runs before this.
        mainInterface.hideLoading();
        // mapPopup must exist before the touch listener and the bridge callbacks below use it.
        initHotspotPopup(view);

        webView = view.findViewById(R.id.webview);

        // Needed both for the page's own scripts and for the javascript: URLs injected in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 10; Android SDK built for x86) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.185 Mobile Safari/537.36");

        // Lets content the page loads from other domains set cookies inside this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        WebViewClient client = new WebViewClient()
        {
            // Routes the map page's buttons to the native "Android" bridge
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Signals the page through a window event named 'isMobile'; any reaction is up to
                // the page's listeners.
                view.loadUrl(
                    "javascript:(function g() { " +
                    "var event = new Event('isMobile'); " +
                    "window.dispatchEvent(event); " +
                    "})()");

                // Every button except localizeBtn gets an onclick that passes page globals to
                // onClicked in parameter order. The globals are read when the button is clicked,
                // not now, and only buttons already in the page at load are rewired.
                view.loadUrl(
                    "javascript:(function addMobileBtnLogic() { " +
                    "var btns = document.getElementsByTagName('button'); " +
                    "for (var i = 0, n = btns.length; i < n; i++) {" +
                    "if(btns[i].id !== 'localizeBtn') {" +
                    "btns[i].setAttribute('onclick', 'Android.onClicked(locationType, locationId, nameApp, " +
                    "addressStreet, addressHouseNr, addressZip, addressCity, locationLatitude, locationLongitude)'); " +
                    "}" +
                    "}" +
                    "})()");

                // If the page has no element with this id, the script fails inside the page and
                // only this wiring is skipped.
                view.loadUrl(
                    "javascript:(function addMobileLocalizeLogic() { " +
                    "var localizeBtn = document.getElementById('localizeBtn'); " +
                    "localizeBtn.setAttribute('onclick', 'Android.locate()'); " +
                    "})() ");
            }
        };

        // Set before loadUrl so the first page load also triggers onPageFinished.
        webView.setWebViewClient(client);
        webView.loadUrl("https://map.mediahub.example/");
        webView.addJavascriptInterface(new AndroidJSInterface(), "Android");
        webView.requestFocus();
        // Any touch on the map hides the popup. Returning false lets the WebView still handle the
        // gesture.
        webView.setOnTouchListener((View v, MotionEvent event) ->
        {
            mapPopup.setVisibility(View.GONE);
            return false;
        });

    }

    class AndroidJSInterface
    {
        @JavascriptInterface
        public void locate()
        {
            getActivity().runOnUiThread(() ->
            {
                sendLocation();
            });
        }

        @JavascriptInterface
        public void onClicked(String locationType,
                              String locationId,
                              String nameApp,

                              String addressStreet,
                              String addressHouseNr,
                              String addressZip,
                              String addressCity,
                              String locationLatitude,
                              String locationLongitude)
        {
            getActivity().runOnUiThread(() ->
            {
                try
                {
                    // A non-numeric locationId makes Integer.valueOf throw, which the catch turns
                    // into a toast. Address parts are joined with single spaces, so "Ring" and "4"
                    // become "Ring 4".
                    showHotspotPopup(Integer.valueOf(locationId), nameApp,
                        addressStreet + " " + addressHouseNr,
                        addressZip + " " + addressCity,
                        locationLatitude,
                        locationLongitude);
                }
                catch(Exception e)
                {
                    Toast.makeText(getContext(), "Error: " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The cast throws unless the activity implements MainInterface. The location client is
            // created here so that sendLocation can use it later.
            mainInterface = (MainInterface) getActivity();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public boolean allowBackPressed()
    {
        // Back navigates to the MENUITEM_BIBLIOTHEK menu item through mainInterface and reports
        // false to the caller.
        mainInterface.onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
        return false;
    }

    private void initHotspotPopup(View view)
    {
        mapPopup = view.findViewById(R.id.map_popup_hotspot);
        // Starts INVISIBLE; the first touch on the map sets it to GONE, and showHotspotPopup sets
        // it to VISIBLE.
        mapPopup.setVisibility(View.INVISIBLE);
    }

    private void showHotspotPopup(Integer locationId,
                                  String name,
                                  String street,
                                  String zipCity,
                                  String latitude,
                                  String longitude)
    {
        TextView nameTextView = mapPopup.findViewById(R.id.map_popuphotspot_name);
        nameTextView.setText(name);

        TextView streetTextView = mapPopup.findViewById(R.id.map_popuphotspot_info_street);
        streetTextView.setText(street);

        TextView zipCityTextView = mapPopup.findViewById(R.id.map_popuphotspot_info_zip_city);
        zipCityTextView.setText(zipCity);

        // Setting any listener makes the view clickable, so taps on the popup body are consumed
        // instead of reaching the views beneath it.
        mapPopup.findViewById(R.id.map_popuphotspot_content).setOnClickListener((view) ->
        {
        });

        // Listeners are replaced on every call, so each one captures the values of the most
        // recently tapped location.
        mapPopup.findViewById(R.id.map_popuphotspot_routeicon).setOnClickListener((view) ->
        {
            // Because the class is set explicitly, the intent resolves only if that maps app is
            // installed; otherwise startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=&daddr=" + latitude + "," + longitude));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        });

        mapPopup.findViewById(R.id.location_action).setOnClickListener((view) ->
        {
            openOffer(locationId, name);
        });

        mapPopup.findViewById(R.id.map_popuphotspot_name).setOnClickListener((view) ->
        {
            openOffer(locationId, name);
        });

        mapPopup.setVisibility(View.VISIBLE);
    }

    private void openOffer(int locationId, String name)
    {
        // A new service instance is created for each tap on the name or action view.
        OfferService offerService = OfferService.Factory.createApi();
        // The offer screen opens either way while the map is still attached. If the settings
        // request fails, fullscreen falls back to false.
        offerService.getSettings(locationId, new Callback<OfferSettings>()
        {
            @Override
            public void success(OfferSettings offerSettings, Response response)
            {
                if(getActivity() != null)
                {
                    Intent i = OfferOverviewActivity.createIntent(getActivity(), locationId, name, false, offerSettings.isFullscreen());
                    startActivity(i);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if(getActivity() != null)
                {
                    Intent i = OfferOverviewActivity.createIntent(getActivity(), locationId, name, false, false);
                    startActivity(i);
                }
            }
        });

    }

    private void sendLocation()
    {
        // The method continues if either fine or coarse permission is granted. It requests
        // neither; with both denied it only shows a toast.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_location_permission), Toast.LENGTH_LONG).show();
            return;
        }

        // getLastLocation can deliver null when no fix is cached, and then nothing is sent.
        // Because the listener is scoped to the activity, it is removed when the activity stops.
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener(getActivity(), location ->
            {
                if(location != null)
                {
                    // Coordinates are concatenated as Java doubles, so 52.5 and 13.4 produce
                    // detail {lat:52.5, lng:13.4}.
                    webView.loadUrl(
                        "javascript:(function sendLocation() { " +
                        "var event = new CustomEvent('currentLocation', { detail: { lat:" + location.getLatitude() + ", lng:" + location.getLongitude() + "}}); " +
                        "window.dispatchEvent(event); " +
                        "})()");
                }
            });
    }
}

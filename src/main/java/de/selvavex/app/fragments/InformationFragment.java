/*
 * Shows an information screen whose buttons open web pages or the app store, start an email, or
 * swap the button list for an in-place licence text. The views are inflated once and kept in root,
 * so later onCreateView calls reuse the same view tree and field references. Buttons that leave
 * the app show progressLayout first, and onResume hides it again on return. The menu close item
 * and the back key both swap the text back to the buttons. From the button list, back asks the
 * host activity, which must implement MainInterface, to select the MENUITEM_BIBLIOTHEK item.
 */
package de.selvavex.app.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.helper.UrlLoader;
import de.selvavex.app.interfaces.MainInterface;

import timber.log.Timber;

public class InformationFragment extends Fragment implements MainFragment {

    /**
     * Cached view tree; while it is non-null, initViews is not run again for this instance.
     */
    private View root;
    private ScrollView content_container;
    private TextView content_textView;
    private View button_container;
    private Button agb_button;
    private Button imprint_button;
    private Button license_button;
    private Button rate_button;
    private Button contact_button;
    private Button data_button;
    private Button faq_button;
    private ImageView content_close;
    private TextView version_info;
    /**
     * Null until onCreateOptionsMenu runs; the licence click and showContentContainer(false, …)
     * both call setVisible on it.
     */
    private MenuItem menu_close;
    private RelativeLayout progressLayout;

    /**
     * Host activity, assigned in onAttach and used by allowBackPressed.
     */
    private MainInterface mMainInterface;



    public static InformationFragment newInstance() {
        return new InformationFragment();
    }

    public InformationFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Looks up this app's own package with flags 0; if that lookup throws NameNotFoundException,
     * the trace is printed and null is returned.
     */
    public String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = null;
        if (packageInfo != null)
            version =packageInfo.versionName;
        return version;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement MainInterface fails here, at attach time, rather than
            // later on back press.
            mMainInterface = (MainInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(root == null) {
            // Inflated with no parent, so the fragment container does not receive this view at
            // inflate time.
            root = inflater.inflate(R.layout.fragment_information, null);
            initViews(root);
        }
        // Needed so onCreateOptionsMenu is called, which is what assigns menu_close.
        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String versionnr = "Version: " + getVersionName();
        version_info.setText(versionnr);



        // Each web button shows the progress overlay before UrlLoader opens the page; onResume
        // hides the overlay when the fragment comes back.
        agb_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              progressLayout.setVisibility(View.VISIBLE);
              UrlLoader.loadURL(getActivity(),"https://www.newsstand.example/datenschutz/");
            }
        });

        data_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              progressLayout.setVisibility(View.VISIBLE);
              UrlLoader.loadURL(getActivity(),"https://www.newsstand.example/datenschutz/");
            }
        });

        faq_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              progressLayout.setVisibility(View.VISIBLE);
              UrlLoader.loadURL(getActivity(),"https://www.newsstand.example/datenschutz/");
            }
        });

        imprint_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              progressLayout.setVisibility(View.VISIBLE);
              UrlLoader.loadURL(getActivity(),"https://www.newsstand.example/datenschutz/");

            }
        });

        // The licence text is shown in place without leaving the app, so no overlay is shown, but
        // the close item is made visible so the text can be dismissed.
        license_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentContainer(true, AppConstants.TEXT_LICENSE);
                menu_close.setVisible(true);
            }
        });

        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              progressLayout.setVisibility(View.VISIBLE);
                // The market: scheme is handled by an installed store app; when none can handle
                // it, the catch below opens the store's web page instead.
                Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // No store app: the store's web page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
        });

        contact_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              sendEmail();
            }
        });
    }

  protected void sendEmail() {
    try {
      // ACTION_VIEW on a mailto URI; resolveActivity checks that some app can take it before
      // startActivity is called.
      Intent emailIntent = new Intent(Intent.ACTION_VIEW);
      emailIntent.setData(Uri.parse("mailto:info@publisher.example"));
      if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
        startActivity(emailIntent);
      }else {
        Toast.makeText(getActivity(), getString(R.string.no_apps_found_to_send_mail), Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      // Any other failure while starting the intent shows the same "no mail app" toast.
      Toast.makeText(getActivity(), getString(R.string.no_apps_found_to_send_mail), Toast.LENGTH_SHORT).show();
    }
  }

  private void initViews(View view) {
        button_container = view.findViewById(R.id.information_button_container);
        content_container = view.findViewById(R.id.information_content_container);
        // The text view is looked up inside content_container rather than inside the whole root.
        content_textView = content_container.findViewById(R.id.information_content_container_textView);

        agb_button = view.findViewById(R.id.agb_button);
        data_button = view.findViewById(R.id.data_button);
        faq_button = view.findViewById(R.id.faq_button);
        imprint_button = view.findViewById(R.id.imprint_button);
        license_button = view.findViewById(R.id.license_button);
        rate_button = view.findViewById(R.id.rate_button);

        // With the APPRATING build flag off, the rate button is hidden; its click listener is
        // still attached in onViewCreated.
        if(!BuildConfig.APPRATING)
            rate_button.setVisibility(View.GONE);

        contact_button = view.findViewById(R.id.contact_button);
        version_info = view.findViewById(R.id.version_nr);

      progressLayout = view.findViewById(R.id.fragment_information_progresslayout);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.information_menu, menu);
        // Kept so the licence button and showContentContainer can toggle the close item.
        menu_close = menu.findItem(R.id.information_menu_close);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //If the user selects an Actionbar-item process this
        switch (id) {
            case R.id.information_menu_close:
                // The text is swapped back only when it is visible, but the item is hidden either
                // way, and true marks the selection as handled.
                if(content_container.getVisibility() == View.VISIBLE)
                    showContentContainer(false, null);
                item.setVisible(false);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes the content visibility
     * @param mode indicates, if the button_container or the content_container is displayed
     */
    private void showContentContainer(boolean mode, Spanned text) {
        if(button_container != null || content_container != null || content_textView != null) {
            // True hides the buttons and shows the given text; false restores the buttons, clears
            // the text and hides the close item.
            if(mode) {
                button_container.setVisibility(View.GONE);
                content_container.setVisibility(View.VISIBLE);
                content_textView.setText(text);
            } else {
                button_container.setVisibility(View.VISIBLE);
                content_container.setVisibility(View.GONE);
                content_textView.setText("");
                menu_close.setVisible(false);
            }
        } else {
           Timber.e("InformationFragment.showContentContainer something is null...");
        }
    }

  @Override
  public void onResume() {
    super.onResume();
    // Also runs on first display, so the overlay starts hidden.
    progressLayout.setVisibility(View.GONE);
  }

  @Override
    public void onDestroy() {
        super.onDestroy();
    }

  @Override
  public boolean allowBackPressed() {
    // The first back press from the licence text returns to the buttons; a back press from the
    // buttons hands navigation to the host. The method always returns false.
    if(content_container.getVisibility() == View.VISIBLE) {
      showContentContainer(false, null);
    } else {
      mMainInterface.onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
    }
    return false;
  }
}

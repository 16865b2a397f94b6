/*
 * Runs the sign-in and sign-up screen: each onStart either signs in on its own, with a
 * server-created incomplete account or with credentials saved in SharedPreferences, or builds a
 * sliding panel that holds a login tab and a register tab over a looping four-page pager. Every
 * call made through RequestwithType passes through the same chain: an IP request, then a key
 * request for that IP, then the real request. The values that real request needs are therefore
 * parked in fields first and picked up later by startRequestEncryptedwithgCK. Facebook sign-in
 * first asks the server whether the account exists, then either signs in or opens a register
 * dialog, using a password derived from the Facebook id and email. Creating and upgrading an
 * incomplete account go straight through Retrofit instead of the chain. A login whose returned
 * email matches is saved to preferences and leads to MainActivity, after a terms dialog unless the
 * account is incomplete or the server grants free mode.
 */
package de.selvavex.app.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.norlevex.locationlibrary.manager.LocationManagerSelvaVex;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.AppConstants.SERVER_INTERFACE;
import de.selvavex.app._app.AppStatus;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.controller.ErrorManager;
import de.selvavex.app.controller.HelpManager;
import de.selvavex.app.fragments.DatePickerFragment;
import de.selvavex.app.helper.AlertDialogHelper;
import de.selvavex.app.helper.EmojiInputFilter;
import de.selvavex.app.helper.SquareImageViewWidth;
import de.selvavex.app.interfaces.LoginInterface;
import de.selvavex.app.json.IP_JSON;
import de.selvavex.app.json.ReaderAdd_JSON;
import de.selvavex.app.json.ReaderExistJSON;
import de.selvavex.app.json.ReaderLogin_JSON;
import de.selvavex.app.json.ReaderPasswordReset_JSON;
import de.selvavex.app.json.gCK_JSON;
import de.selvavex.app.network.IP_Request;
import de.selvavex.app.network.ReaderAdd_Request;
import de.selvavex.app.network.ReaderExist_Request;
import de.selvavex.app.network.ReaderLogin_Request;
import de.selvavex.app.network.ReaderPasswordReset_Request;
import de.selvavex.app.network.gCK_Request;
import de.selvavex.app.network.withoutRobospice.CodeMessageResponse;
import de.selvavex.app.network.withoutRobospice.IncompleteUser;
import de.selvavex.app.network.withoutRobospice.IncompleteUserResponse;
import de.selvavex.app.network.withoutRobospice.SelvavexRetrofitManager;
import de.selvavex.app.network.withoutRobospice.UserUpdate;
import de.selvavex.app.request_listener.IP_Listener;
import de.selvavex.app.request_listener.ReaderAdd_Listener;
import de.selvavex.app.request_listener.ReaderExistListener;
import de.selvavex.app.request_listener.ReaderLogin_Listener;
import de.selvavex.app.request_listener.ReaderPasswordReset_Listener;
import de.selvavex.app.request_listener.gCK_Listener;
import de.selvavex.app.service.JsonSpiceService;
import de.selvavex.app.usecases.tutorial.TutorialActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implements LoginInterface, whose success_ and failure_ methods below receive the outcome of each
 * Robospice request and continue the flow. AnimationListener tracks the end of the header fades,
 * and OnPageChangeListener moves the pager's dot indicator.
 */
public class LoginActivity extends Activity implements Animation.AnimationListener, ViewPager.OnPageChangeListener, LoginInterface {
    private final static String TAG = "LoginActivity";

    //intent extras
    private final static String EXTRA_INTENT_PREFERENCES = "EXTRA_INTENT_PREFERENCES";
    /**
     * Key of the Serializable MODE extra; handleIntent reads it into the mode field, and
     * showLoginRegistrationScreen reads it again straight from the intent.
     */
    public static final String EXTRA_MODE = "EXTRA_MODE";
    private final static String META_CUSTOMER_ID = "META_CUSTOMER_ID";
    private final static String DEVICE_POINTER_SUPPORT = "DEVICE_POINTER_SUPPORT";

    /**
     * Field ids used by the int overload of shakeTextandsetError; that switch handles only the
     * email and password ids, so passing REGISTER_INPUTFIRSTNAME or REGISTER_INPUTLASTNAME marks
     * nothing.
     */
    public static final int REGISTER_INPUTFIRSTNAME = 1;
    public static final int REGISTER_INPUTLASTNAME = 2;
    public static final int REGISTER_INPUTEMAIL = 3;
    public static final int REGISTER_INPUTPASS1 = 4;
    public static final int REGISTER_INPUTPASS2 = 5;
    public static final int LOGIN_INPUTEMAIL = 7;
    public static final int LOGIN_INPUTPASS = 8;

    /**
     * Request code handed to the Play services error dialog; onActivityResult does not branch on
     * request codes and forwards every result to the Facebook callback manager.
     */
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
    CallbackManager callbackManager;
    private SharedPreferences mPrefs;
    private Context mContext;
    private Button mRegisterButton;
    private View mNoRegisterButton;

    private SlidingUpPanelLayout mSlidingUpPanel;
    private LinearLayout login_popup_anm_body;
    private LinearLayout login_popup_reg_body;
    private TextView login_popup_anm_but;
    private TextView login_popup_reg_but;

    /**
     * Start mode from the intent, NONE unless the extra was present; REGISTER stops checkAutoLogin
     * from signing in with the saved credentials.
     */
    private MODE mode = MODE.NONE;
    /**
     * Slide offset at or above which onPanelSlide sets the panel to EXPANDED; setAnchorPoint(1.0f)
     * in initViews puts the anchored position at this same full height.
     */
    private final static float SLIDINGPANELHEIGHT  = 1.00f;
    /**
     * Offset that separates the two header fades: crossing 0.05 upward fades hideAbleLayout out,
     * dropping back below it fades the header in again.
     */
    private final static float TEXTFADEPANELHEIGHT = 0.05f;
    /**
     * Fade-in length in milliseconds, and the exact duration onAnimationEnd compares against to
     * set fadedIn again.
     */
    private final static long  FADEDURATION = 300;
    private View hideAbleLayout;
    private LinearLayout linearLayoutViewPager;
    private LinearLayout relativeCircles;

    private ViewPager pager;

    /**
     * Same object as this, set in onCreate; inner classes pass it to HelpManager for the keyboard
     * and to the Robospice listeners.
     */
    public Activity that;
    private EditText login_inputEmail;
    private EditText login_inputPass;

    private EditText reset_email;

    private EditText register_inputEmail;
    private EditText register_inputPass1;
    private EditText register_inputPass2;
    private EditText register_inputLastName;
    private EditText register_inputFirstName;
    private TextView register_inputDoB;
    private TextView register_button_reg_dateOfBirth;
    private TextView textView_reg_agb;
    private TextView textView_reg_data;
    private TextView register_inputgender;
    private CheckBox register_checkbox;
    private ImageButton register_sex;

    /**
     * The picked birth date in two spellings: reg_dob is year-month-day and is sent on
     * registration, reg_dob_formatted is day.month.year and only shown. Neither is zero-padded:
     * picking 5 March 1990 (picker month 2) gives "1990-3-5" and "5.3.1990". reg_dob stays ""
     * until a date is picked, and that empty value is sent as it is.
     */
    public String reg_dob_formatted;
    public String reg_dob = "";
    View rootView;

    /**
     * Shared animation objects reused on every slide; onPanelSlide sets their duration, fill and
     * listener each time it starts one.
     */
    protected AlphaAnimation fadeIn  = new AlphaAnimation( (float) 0,(float) 1);
    protected AlphaAnimation fadeOut = new AlphaAnimation( (float) 1,(float) 0);

    //Verbindung facebook
    SquareImageViewWidth facebookLoginButton;
    private AlertDialog fb_dialog;
    /**
     * Profile values from the Facebook Graph request; they keep their previous values, "" at
     * first, when parsing fails, and the exist check, the derived password and the register dialog
     * all read them.
     */
    String fb_id   = "";
    String fb_name = "";
    String fb_email = "";
    String fb_gender = "";
    private TextView facebook_birthdate;
    private CheckBox fb_checkbox;

    /**
     * Gate the two header fades so a reverse fade waits for the running one to finish: fadedIn
     * starts true, is cleared when the fade-out starts and set again in onAnimationEnd after a
     * fade-in; fadedOut works the other way round.
     */
    private Boolean fadedIn = true;
    private Boolean fadedOut = false;
    /**
     * Set by successReaderExistRequest; a refused login then shows the message about an email used
     * without Facebook instead of marking the form fields.
     */
    private Boolean facebookuserexists = false;
    /**
     * Whether the current attempt came through Facebook. It is read from the FACEBOOK preference
     * in onCreate, set by the Facebook callback, cleared by the form's login button, and written
     * back as FACEBOOK by putLoginDatainSharePreferences.
     */
    private Boolean facebookregisterlogin = false;
    private boolean freeMode = false;

    public SpiceManager mSpiceManager;
    /**
     * Address returned by the IP step; request_gCK_Simple sends it, so success_IPRequest must set
     * it before that call.
     */
    private String my_ip;

    /**
     * Saved credentials, read once in onCreate; later writes to the preferences do not reach these
     * fields until the activity is created again.
     */
    private String share_id;
    private String share_email;
    private String share_password;

    /**
     * Credentials parked for the chain: tryToLogin fills them before RequestwithType, and
     * startRequestEncryptedwithgCK reads them only after the IP and key replies have arrived.
     */
    private String loginEmail;
    private String loginPassword;

    /**
     * Register values parked the same way for the READERADD case; trytoregister and
     * trytoregisterwithFacebook both fill them, and both also copy the email into resetEmail.
     */
    private String registerFirstName;
    private String registerLastName;
    private String registerEmail;
    private String registerPassword;
    private String registerDoB;
    private String registerSex;
    private String resetEmail;

    /**
     * Starts a fresh LoginActivity in the given mode and closes the caller. CLEAR_TASK together
     * with NEW_TASK drops every activity of the task, so Back cannot return to the signed-in
     * screens; AppStatus.APPFRESHSTARTED is set before the caller finishes.
     */
    public static void startwithLogout(Activity that, MODE startmode) {
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_MODE, startmode);

        Intent intent =  new Intent(that, LoginActivity.class);
        intent.putExtras(extras);
        intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                );
        that.startActivity(intent);
        AppStatus.APPFRESHSTARTED = true;
        that.finish();

    }


    /**
     * Order matters: handleIntent runs first so mode is set before onStart's checkAutoLogin, and
     * the saved credentials are read before the layout so checkAutoLogin has them. The Facebook
     * callback is registered once per creation, and its results arrive through onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("Login cycle");

        super.onCreate(savedInstanceState);

        mContext = this;
        // All saved login state lives in this private preferences file under the keys ID, EMAIL,
        // PASSWORD, FACEBOOK, INCOMPLETE_USER, IP and GCK.
        mPrefs = getSharedPreferences("de.norlevex.selvavex", mContext.MODE_PRIVATE);

        handleIntent();

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Paired with deregisterLogin in onDestroy, so ErrorManager holds this activity only while
        // it exists.
        ErrorManager.INSTANCE.registerLogin(LoginActivity.this);

        mSpiceManager = new SpiceManager(JsonSpiceService.class);
        that = this;
        share_id       = mPrefs.getString("ID", "");
        share_email    = mPrefs.getString("EMAIL", "");
        share_password = mPrefs.getString("PASSWORD", "");
        facebookregisterlogin = mPrefs.getBoolean("FACEBOOK", false);

        setContentView(R.layout.activity_login);

        /** Begruesungsscreen */
        SharedPreferences.Editor ed = mPrefs.edit();
        // The tutorial opens only when both the firstrun flag and the build flag allow it, and the
        // flag is cleared only in that case, so a build without the tutorial leaves it true. The
        // tutorial is started on top while this activity goes on with its own start.
        if(mPrefs.getBoolean("firstrun", true) && BuildConfig.TUTORIAL) {
            Intent intent = new Intent(this, TutorialActivity.class);
            startActivity(intent);
            ed.putBoolean("firstrun", false);
            ed.apply();
        }

        //Login Facebook Button
        callbackManager = CallbackManager.Factory.create();
        // Facebook login flow: success fetches the profile asynchronously and then asks the server
        // whether the account exists; cancel and error only reset facebookregisterlogin, and error
        // also shows a toast.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    facebookregisterlogin = true;
                    // The Graph me request returns only the fields named in the parameters set
                    // below; its callback runs after onSuccess has already returned.
                    GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject me, GraphResponse response) {
                                try {
                                    Timber.d(response.getJSONObject().toString());
                                    fb_id   = response.getJSONObject().getString("id");
                                    fb_name = response.getJSONObject().getString("name");
                                    fb_email= response.getJSONObject().getString("email");
                                    // Gender defaults to "male" when absent and is then reduced to
                                    // a code: "male" becomes m, and any other value, for example
                                    // "female", becomes w.
                                    fb_gender = response.getJSONObject().optString("gender", "male");
                                    if(fb_gender.equals("male")) fb_gender="m"; else fb_gender="w";
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs even when parsing failed, in which case the exist check
                                // goes out with the previous fb_ values, which start as "".
                                RequestwithType(SERVER_INTERFACE.READEREXIST);
                            }
                        });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id, name, email, gender");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    facebookregisterlogin = false;
                    Timber.e("FACEBOOK: LOGIN CANCELLED");
                }

                @Override
                public void onError(FacebookException exception) {
                	facebookregisterlogin = false;
                    Timber.e("FACEBOOK: LOGIN ERROR" + exception.toString());
                    longtoast("Facebook-Fehler" + "\n"  + "Bitte nutzen sie die normalen Weg zur Registrierung/Login");
                }
            }
        );
    }

    /**
     * Copies launch extras into state: the customer id to LocationManagerSelvaVex, the
     * pointer-support flag to preferences and the optional mode to the field. CUSTOMER_ID is
     * always assigned, so a launch without the extra, or with an empty one, sets it to "".
     */
    private void handleIntent() {
        Timber.d("Login cycle");
        String customerId = "";
        Intent intent = getIntent();
        if (intent != null) {

            Bundle extras = intent.getExtras();
            if (extras != null) {

                //meta customer ID
                String _customerId = extras.getString(META_CUSTOMER_ID);
                if (_customerId != null && !_customerId.isEmpty()) {
                    Timber.d("customerId=%s", _customerId);
                    customerId = _customerId;
                }

                //store information about device content support
                boolean mouseOperations = extras.getBoolean(DEVICE_POINTER_SUPPORT);
                // getBoolean yields false when the extra is absent, and the value is written
                // whenever the intent has any extras, so such a launch overwrites an earlier true.
                Timber.d("mouseOperations=%s", mouseOperations);
                mPrefs.edit().putBoolean(DEVICE_POINTER_SUPPORT, mouseOperations).apply();


                // A missing mode keeps the current value, which is NONE on a fresh instance.
                MODE mode = (MODE) extras.getSerializable(EXTRA_MODE);
                if (mode != null) {
                    this.mode = mode;
                }
            }
        }
        LocationManagerSelvaVex.CUSTOMER_ID = customerId;
    }

    @Override
    public void onBackPressed() {
        Timber.d("Login cycle");

        // Back first closes an open panel, whether expanded or anchored; only a collapsed panel,
        // or one not yet looked up because the form was never built, lets the activity close.
        if (mSlidingUpPanel != null && (mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        } else {
            super.onBackPressed();
        }
    }

    public void longtoast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public void shorttoast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("Login cycle");
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK gets its login result only through this forward; without it the
        // callback registered in onCreate never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("Login cycle");

        // Runs on every start, not only the first, so coming back to this screen tries the
        // automatic sign-in again.
        checkAutoLogin();

        mSpiceManager.start(this);

    }

    /**
     * Chooses the start path in priority order: the build-level incomplete-user login, then the
     * saved credentials unless the mode is REGISTER, otherwise the visible form. On the first path
     * the splash screen stays up while the terms dialog is open, and denying the terms only shows
     * a toast.
     */
    private void checkAutoLogin() {
        if (BuildConfig.AUTO_INCOMPLETE_LOGIN) {

            showsplashscreen();

            if (BuildConfig.SHOW_AGB_LOGIN) {
                AlertDialogHelper.showTermsConditionsDialog(this, new AlertDialogHelper.TermsConditionsAcceptedListener() {
                    @Override
                    public void onAccepted() {
                        loginAsIncompleteUser();
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(LoginActivity.this, R.string.terms_and_privacy_not_accepted, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                loginAsIncompleteUser();
            }
        }

        else if ( !share_id.equalsIgnoreCase("") && !share_email.equalsIgnoreCase("") && !share_password.equalsIgnoreCase("")
                && mode != MODE.REGISTER
                ) {
                // All three saved values must be non-empty; tryToLogin then shows the splash and
                // starts the chain without building the form, which is only built later if that
                // login does not succeed.
                tryToLogin(share_email, share_password);


        } else { //Login Anzeigen
            hidesplashscreen();
            showLoginRegistrationScreen();
        }
    }

	/**
	 * Hiding the splash here keeps an interrupted sign-in from leaving it over the screen when the
	 * activity comes back; shouldStop stops the SpiceManager started in onStart.
	 */
	@Override
    protected void onStop() {
        super.onStop();
        Timber.d("Login cycle");
        hidesplashscreen();
		mSpiceManager.shouldStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("Login cycle");
        // The boolean result of checkPlayServices is not used here; its dialog or finish call is
        // its only effect.
        if(BuildConfig.CHECK_PLAYSERVICES) checkPlayServices();
    }

    /**
     * Returns true only for SUCCESS. A recoverable error shows the Play services dialog and keeps
     * the activity; any other error shows a toast and finishes it.
     */
    private boolean checkPlayServices() {
        Timber.d("Login cycle");
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                showErrorDialog(resultCode);
            } else {
                Toast.makeText(this, R.string.device_is_not_supported, Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /* Creates a dialog for an error message */
    void showErrorDialog(int errorCode) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                this, REQUEST_CODE_RECOVER_PLAY_SERVICES);
        errorDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        ErrorManager.INSTANCE.deregisterLogin();
        super.onDestroy();
    }

    /**
     * Whether initViews has run; the failure paths check it so the form is built once, and only
     * when the automatic sign-in skipped it.
     */
    private boolean initViews = false;
    /**
     * Looks up and wires every view of the form once: pager, Facebook buttons, the two tab bodies
     * and tab buttons, register and login fields, the sliding panel with its colours, and the
     * action buttons. The form fields stay null until this runs, so methods that touch them rely
     * on showLoginRegistrationScreen having been called first.
     */
    private void initViews() {
        Timber.d("Login cycle");

        initViews = true;

        rootView  = LoginActivity.this.findViewById(android.R.id.content);
        pager = rootView.findViewById(R.id.pager);

        // The adapter reports 100 pages built from four sections; starting at 50 leaves room to
        // swipe both ways, and page 50 shows section 50 % 4 + 1 = 3.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        pager.setAdapter(mSectionsPagerAdapter);
        pager.setCurrentItem(50, false);
        // The change listener is attached only after the jump to page 50.
        pager.setOnPageChangeListener(this);

        // Both Facebook buttons share one listener that starts the same SDK login; whether it ends
        // in a login or a registration is decided later by the exist check.
        SquareImageViewWidth fbLoginButton = findViewById(R.id.login_facebook);
        SquareImageViewWidth fbRegisterButton = findViewById(R.id.login_facebook_reg);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFacebookLogin();
            }
        };
        fbLoginButton.setOnClickListener(listener);
        fbRegisterButton.setOnClickListener(listener);


        //Login Container
        login_popup_anm_body = rootView.findViewById(R.id.login_popup_anm_body);
        // Empty click listeners make the tab bodies take the taps, so a tap inside a body does not
        // reach views behind it.
        login_popup_anm_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        login_popup_reg_body = rootView.findViewById(R.id.login_popup_reg_body);
        login_popup_reg_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        //Login / Register Button (TAB)
        login_popup_anm_but = findViewById(R.id.login_popup_anm_but);
        login_popup_reg_but = findViewById(R.id.login_popup_reg_but);
        //Click Listener Login / Tab
        login_popup_anm_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginView();
            }
        });
        //Click Listener Register / Tab
        login_popup_reg_but.setOnClickListener    (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterView();
            }
        });

        // All the views that should disappear upon animating upwards
        hideAbleLayout = findViewById(R.id.hideable_layout);
        linearLayoutViewPager = findViewById(R.id.viewpagerlinearlayout);
        relativeCircles = findViewById(R.id.circles);

        //Datenfelder zum Registrieren beschreiben
        register_inputFirstName     = rootView.findViewById(R.id.editView_reg_firstname);
        register_inputLastName      = rootView.findViewById(R.id.editView_reg_lastname);
        register_inputEmail         = rootView.findViewById(R.id.editView_reg_email);
        register_inputPass1         = rootView.findViewById(R.id.editView_reg_password);
        register_inputPass2         = rootView.findViewById(R.id.editView_reg_password2);

        //View für das Geburtsdatum
        View.OnClickListener DoBListener = new View.OnClickListener() {
            // The date text and its button open the same picker; the chosen date updates reg_dob
            // and the shown text together.
            public void onClick(View v) {
                showTimePickerDialog(register_inputDoB, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        reg_dob = year + "-" + (month+1) + "-" + day;
                        reg_dob_formatted = day + "." + (month+1) + "." + year;
                        if (register_inputDoB != null) {
                            register_inputDoB.setText(reg_dob_formatted);
                        }
                    }
                });
            }
        };

        // EmojiInputFilter is applied to the two name fields only; email and passwords keep their
        // default filters.
        register_inputFirstName.setFilters(new InputFilter[]{new EmojiInputFilter()});
        register_inputLastName.setFilters(new InputFilter[]{new EmojiInputFilter()});

        register_inputDoB = rootView.findViewById(R.id.textView_reg_dateOfbirth);
        register_inputDoB.setOnClickListener(DoBListener);
        register_button_reg_dateOfBirth = rootView.findViewById(R.id.button_reg_dateOfBirth);
        register_button_reg_dateOfBirth.setOnClickListener(DoBListener);

        //View für das Geschlecht
        register_inputgender = rootView.findViewById(R.id.edittext_reg_gender);
        register_sex = rootView.findViewById(R.id.button_reg_gender);

        textView_reg_agb = rootView.findViewById(R.id.textView_reg_agb);
        textView_reg_agb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGoToAgb(textView_reg_agb);
            }
        });
        textView_reg_data = rootView.findViewById(R.id.textView_reg_data);
        textView_reg_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGoToData(textView_reg_data);
            }
        });
        register_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocusfromEdittexts();
                HelpManager.INSTANCE.hideSoftKeyboard(that);
                toggleSex();
            }
        });

        register_checkbox = rootView.findViewById(R.id.checkbock_reg_data_privacy);
        register_checkbox.setText(R.string.read_terms_and_conditions_and_privacy);

        //Datenfelder zum Anmelden beschreiben
        login_inputEmail = rootView.findViewById(R.id.anmel_input_email);
        login_inputPass = rootView.findViewById(R.id.anmel_input_passwort);

        // Clear buttons act on the two login fields only; the register fields have none.
        View ebLöschen, pbLöschen;
        ebLöschen = rootView.findViewById(R.id.email_clear);
        ebLöschen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_inputEmail.setText("");
            }
        });
        pbLöschen = rootView.findViewById(R.id.password_clear);
        pbLöschen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_inputPass.setText("");
            }
        });
        //Color struct login
        int loginColor = (int) Long.parseLong(Integer.toHexString(getResources().getColor(R.color.login_anm_color)), 16);
        int loginRed = (loginColor >> 16) & 0xFF;
        int loginGreen = (loginColor >> 8 ) & 0xFF;
        int loginBlue = (loginColor >> 0 ) & 0xFF;
        //Color struct register
        int registerColor = (int) Long.parseLong(Integer.toHexString(getResources().getColor(R.color.login_reg_color)), 16);
        int registerRed = (registerColor >> 16) & 0xFF;
        int registerGreen = (registerColor >> 8 ) & 0xFF;
        int registerBlue = (registerColor >> 0 ) & 0xFF;


        //Sliding Panel

        mSlidingUpPanel = findViewById(R.id.sliding_layout);
        // Drives the look of the slide: it shows the pager row, sets EXPANDED at full travel,
        // fades the colour of the inactive tab and starts the header fades.
        mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                if(linearLayoutViewPager.getVisibility()==View.INVISIBLE) linearLayoutViewPager.setVisibility(View.VISIBLE);
                if(slideOffset >= SLIDINGPANELHEIGHT) mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                // Above 1% of travel, the tab whose body is hidden gets a colour whose alpha falls
                // linearly with the offset: 230 - 200 × offset gives 220 at 0.05, 130 at 0.5 and
                // 30 at 1.0. When the login body is visible the register tab is recoloured,
                // otherwise the login tab.
                if(slideOffset >= 0.01) {
                    if(login_popup_anm_body.getVisibility()==View.VISIBLE) {
                        login_popup_reg_but.setBackgroundColor(Color.argb((int) (230 - (200 * slideOffset)), registerRed, registerGreen, registerBlue));
                    } else
                        login_popup_anm_but.setBackgroundColor(Color.argb((int) (230 - (200 * slideOffset)), loginRed, loginGreen, loginBlue));
                }
                // the fade-out runs one millisecond longer so onAnimationEnd can tell both fades apart
                if(slideOffset >= TEXTFADEPANELHEIGHT && fadedIn) {
                    fadedIn     = false;
                    hideAbleLayout.startAnimation(fadeOut);
                    fadeOut.setDuration(FADEDURATION+1);
                    fadeOut.setFillAfter(true);
                    fadeOut.setAnimationListener(LoginActivity.this);
                }
                // Runs once the fade-out has finished and the panel is back below 5%; the keyboard
                // is hidden as the header comes back.
                if(slideOffset <  TEXTFADEPANELHEIGHT && fadedOut) {
                        HelpManager.INSTANCE.hideSoftKeyboard(that);
                    fadedOut = false;
                    hideAbleLayout.startAnimation(fadeIn);
                    fadeIn.setDuration(FADEDURATION);
                    fadeIn.setFillAfter(true);
                    fadeIn.setAnimationListener(LoginActivity.this);
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                // Once collapsed, both tabs return to their full gradients, replacing the alpha
                // colours set while sliding.
                login_popup_reg_but.setBackgroundResource(R.drawable.login_popup_reg_butgradient);
                login_popup_anm_but.setBackgroundResource(R.drawable.login_popup_anm_butgradient);
            }
            @Override
            public void onPanelExpanded(View panel) { }
            @Override
            public void onPanelAnchored(View panel) {
                // Because the anchor is at 1.0, anchoring means full height; hideAbleLayout is
                // then set INVISIBLE on top of its faded state.
                hideAbleLayout.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onPanelHidden(View panel) { }
        });

        mSlidingUpPanel.setAnchorPoint(1.0f);


        // Login from the form: clears the Facebook flag so FACEBOOK is saved as false on success,
        // and sets NORMAL_MODE so tryToLogin validates the fields.
        Button anmeldButton = findViewById(R.id.button_login);
        anmeldButton.setTransformationMethod(null);
        anmeldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookregisterlogin = false;
                MyApplication.setLoginMode(MyApplication.LoginMode.NORMAL_MODE);
                tryToLogin(login_inputEmail.getText().toString(), login_inputPass.getText().toString());
            }
        });

        //Registrieren
        mRegisterButton = findViewById(R.id.btn_register);
        mRegisterButton.setTransformationMethod(null);
        // Reads the form into locals and hands them on; trytoregister alone decides what is
        // checked. The birth date comes from reg_dob, not from the text view, and the sex from the
        // tag of register_sex.
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String registerFirstName = register_inputFirstName.getText().toString();
                String registerLastName  = register_inputLastName.getText().toString();
                String registerEmail     = register_inputEmail.getText().toString();
                String registerPassword  = register_inputPass1.getText().toString();
                String registerPasswordRepeat = register_inputPass2.getText().toString();
                String registerDoB = reg_dob;
                String registerSex =  register_sex.getTag().toString().trim();
                MyApplication.setLoginMode(MyApplication.LoginMode.NORMAL_MODE);
                trytoregister(registerFirstName, registerLastName, registerEmail, registerPassword,
                        registerPasswordRepeat, registerDoB, registerSex,
                        register_checkbox.isChecked());
            }
        });

        // Skipping registration follows the same terms-then-incomplete-login path as the
        // build-level automatic login in checkAutoLogin.
        mNoRegisterButton = findViewById(R.id.btn_no_register);
        mNoRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (BuildConfig.SHOW_AGB_LOGIN) {
                        AlertDialogHelper.showTermsConditionsDialog(LoginActivity.this, new AlertDialogHelper.TermsConditionsAcceptedListener() {
                            @Override
                            public void onAccepted() {
                                loginAsIncompleteUser();
                            }

                            @Override
                            public void onDenied() {
                                Toast.makeText(LoginActivity.this, R.string.terms_and_privacy_not_accepted, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        loginAsIncompleteUser();
                    }
            }
        });

    }

    /**
     * Reuses a saved incomplete account when ID, EMAIL and PASSWORD are all set and
     * INCOMPLETE_USER is true; otherwise asks the server to create one and signs in with the email
     * and password it returns. A saved regular account is never reused here, so this path only
     * signs in as an incomplete account.
     */
    private void loginAsIncompleteUser() {
        Timber.d("Login cycle");

        String id  = mPrefs.getString("ID", "");
        String email  = mPrefs.getString("EMAIL", "");
        String password = mPrefs.getString("PASSWORD", "");
        if (!id.equalsIgnoreCase("") && !email.equalsIgnoreCase("") && !password.equalsIgnoreCase("")
                && mPrefs.getBoolean("INCOMPLETE_USER", false)) {
            tryToLogin(email, password);
        } else {
            SelvavexRetrofitManager
                    .getService()
                    .incompleteReaderAdd("incompleteReaderAdd", "{\"origin\":\"partnerapp\"}")
                    .enqueue(new Callback<IncompleteUserResponse>() {
                        @Override
                        public void onResponse(Call<IncompleteUserResponse> call, Response<IncompleteUserResponse> response) {
                            // A non-2xx reply is turned into an HttpException and handed to
                            // onFailure, so both kinds of error share the toast and the fallback
                            // to the form.
                            if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                            IncompleteUser incompleteUser = response.body().getIncompleteUser();
                            // The returned credentials go through tryToLogin, so they are sent,
                            // checked against the reply and saved by success_LoginRequest like any
                            // other.
                            tryToLogin(incompleteUser.getEmail(), incompleteUser.getPassword());
                        }

                        @Override
                        public void onFailure(Call<IncompleteUserResponse> call, Throwable t) {
                            Timber.e(t);
                            Toast.makeText(LoginActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            hidesplashscreen();
                            // The form is built only if the automatic start skipped it; when the
                            // button on the form started this, it already exists.
                            if (!initViews) showLoginRegistrationScreen();
                        }
                    });
        }
    }

    /**
     * Tab logic for register: with the panel open, tapping the active tab closes it and tapping
     * the other one swaps the bodies and tab backgrounds; with it closed, the panel opens to the
     * anchor with the register body shown. The hidden body is INVISIBLE, not GONE, so it keeps its
     * space in the layout.
     */
    private void showRegisterView() {
        clearFocusfromEdittexts();
        HelpManager.INSTANCE.hideSoftKeyboard(that);
        if (mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            if (login_popup_reg_body.getVisibility() == View.VISIBLE) {
                mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {

                login_popup_reg_but.setBackgroundResource(R.drawable.login_popup_reg_butgradient);
                login_popup_anm_but.setBackgroundResource(R.drawable.login_popup_anm_butfaded);

                login_popup_anm_body.setVisibility(View.INVISIBLE);
                login_popup_reg_body.setVisibility(View.VISIBLE);
            }
        } else {
            // posted: the panel library drops a state set before its first layout (from onStart)
            mSlidingUpPanel.post(() -> mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED));
            login_popup_reg_but.setBackgroundResource(R.drawable.login_popup_reg_butgradient);
            login_popup_anm_but.setBackgroundResource(R.drawable.login_popup_anm_butfaded);

            login_popup_anm_body.setVisibility(View.INVISIBLE);
            login_popup_reg_body.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showRegisterView for the login tab, with the two bodies and the two backgrounds
     * swapped.
     */
    private void showLoginView() {
        Timber.d("Login cycle");
        clearFocusfromEdittexts();
        HelpManager.INSTANCE.hideSoftKeyboard(that);
        if (mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            if (login_popup_anm_body.getVisibility() == View.VISIBLE) {
                mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {

                login_popup_anm_but.setBackgroundResource(R.drawable.login_popup_anm_butgradient);
                login_popup_reg_but.setBackgroundResource(R.drawable.login_popup_reg_butfaded);

                login_popup_anm_body.setVisibility(View.VISIBLE);
                login_popup_reg_body.setVisibility(View.INVISIBLE);
            }
        } else {
            // posted: the panel library drops a state set before its first layout (from onStart)
            mSlidingUpPanel.post(() -> mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED));
            login_popup_anm_but.setBackgroundResource(R.drawable.login_popup_anm_butgradient);
            login_popup_reg_but.setBackgroundResource(R.drawable.login_popup_reg_butfaded);

            login_popup_anm_body.setVisibility(View.VISIBLE);
            login_popup_reg_body.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the form, building it on first use, and may run many times from the failure paths.
     * Saved credentials are put into the login fields unless the last login was through Facebook,
     * and a LOGIN or REGISTER mode opens that tab with the header hidden. The mode is read from
     * the intent again, not from the mode field.
     */
    private void showLoginRegistrationScreen() {

        hidesplashscreen();
        if (!initViews) {
            initViews();
        }

        // A Facebook login saves its derived password; while FACEBOOK is set, the fields are not
        // filled from preferences.
        if(!mPrefs.getBoolean("FACEBOOK", false)) {
            showEmailandPassword();
        }

        if(getIntent().getExtras() != null) {
            MODE mode = (MODE) getIntent().getExtras().getSerializable(EXTRA_MODE);
            if(mode != null) {
                if(mode == MODE.LOGIN) {
                    showLoginView();
                    hideAbleLayout.setVisibility(View.INVISIBLE);
                } else if(mode == MODE.REGISTER) {
                    showRegisterView();
                    hideAbleLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Fills the login fields from preferences only when both fields are empty, the saved account
     * is not incomplete and both saved values exist, so typed input is never overwritten and
     * generated incomplete credentials are never shown.
     */
    private void showEmailandPassword() {
        Timber.d("Login cycle");
        if(
                 login_inputEmail.getText().toString().length() == 0
                && login_inputPass.getText().toString().length()    == 0
                && !mPrefs.getBoolean("INCOMPLETE_USER", false)
                && (mPrefs.getString("EMAIL", "")).length()    > 0
                && (mPrefs.getString("PASSWORD", "")).length() > 0
                )
        {
            login_inputEmail.setText(mPrefs.getString("EMAIL", ""));
            login_inputPass.setText(mPrefs.getString("PASSWORD", ""));
        }

    }

    //OnCLick Passwort Zurücksetzen
    public void onClick_Password_Reset (View v) {
        createResetDialog();
    }


    //Dialog zum Zurücksetzen des Passwortes
public void createResetDialog() {

    // Asks for an email, prefilled from the login field, and starts a reset when it is non-empty;
    // no format check happens here. The builder's buttons close the dialog after their click, so
    // an empty entry ends with the toast and a closed dialog.
    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

    LayoutInflater inflater = getLayoutInflater();
    View dialoglayout = inflater.inflate(R.layout.reset_password_dialog, null);
    alert.setView(dialoglayout);

    alert.setTitle(R.string.login_enter_email);
    alert.create();


    reset_email = dialoglayout.findViewById(R.id.email_to_reset);
    reset_email.setText(login_inputEmail.getText());

    alert.setPositiveButton(R.string.revert, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(!reset_email.getText().toString().equals(""))
                trytoreset(reset_email.getText().toString());

            else {
                Toast.makeText(getApplicationContext(), R.string.login_enter_vaild_email, Toast.LENGTH_SHORT).show();
                alert.setTitle(R.string.not_validated_email);
                }
            }
    });

    alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            alert.setCancelable(true);
        }
    });
    alert.create();
    alert.show();


}

/**
 * SHAREPREFERENCES für LOGIN
 **/
    private void putLoginDatainSharePreferences(String id, String email, String password, boolean facebook, boolean incompleteUser) {
        Timber.d("Login cycle");

        // Writes the five login keys, each through its own editor and apply. apply writes to disk
        // in the background, but later reads through mPrefs see the new values at once.
        // INCOMPLETE_USER decides whether loginAsIncompleteUser may reuse the account and whether
        // showEmailandPassword may show it.
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString("ID", id);
        ed.apply();
        ed = mPrefs.edit();
        ed.putString("EMAIL", email);
        ed.apply();
        ed = mPrefs.edit();
        ed.putString("PASSWORD", password);
        ed.apply();
        ed = mPrefs.edit();
        ed.putBoolean("FACEBOOK", facebook);
        ed.apply();
        ed = mPrefs.edit();
        ed.putBoolean("INCOMPLETE_USER", incompleteUser);
        ed.apply();
    }

    /** Server Kommunikation */
    private void RequestwithType(SERVER_INTERFACE interfaceType) {

    	// Entry point of every Robospice server call: shows the splash for all types except
    	// password reset, register and the exist check, then starts the IP step. The type travels
    	// through the IP and key requests and comes back to startRequestEncryptedwithgCK, which
    	// picks the final call.
    	Timber.d("Login cycle");

        if ((interfaceType == SERVER_INTERFACE.READERPASSWORDRESET
               || interfaceType == SERVER_INTERFACE.READERADD
	           || interfaceType == SERVER_INTERFACE.READEREXIST
                )==false) {
            showsplashscreen();
        }
        request_IP_Simple(interfaceType);
    }




    /**
     * Last step of the chain: sends the real request with the key for the type that started it,
     * taking its arguments from the fields filled before RequestwithType. A type not listed here
     * ends the chain without a request.
     */
    private void startRequestEncryptedwithgCK(String key, SERVER_INTERFACE interfaceType) {
        switch (interfaceType) {
	        case READEREXIST:
	            // The exist check sends fb_id in the position the request calls password.
	            requestReaderExistSimple(fb_email, fb_id, key);
	            break;
            case READERLOGIN:
                requestReaderLoginSimple(loginEmail, loginPassword, key);
                break;
            case READERADD:
                requestReaderRegisterSimple(registerFirstName, registerLastName, registerEmail,
                        registerPassword, registerDoB, registerSex, key);
                break;
            case READERPASSWORDRESET:
                requestReaderPasswordResetSimple(resetEmail, key);
                break;
            default:
                break;
        }
    }

	
	//Registrieren
    private void trytoregister(String mRegisterFirstName, String mRegisterLastName,
                               String mRegisterEmail, String mRegisterPassword,
                               String mRegisterPassword2,
                               String mRegisterDoB, String mRegisterSex, Boolean agbcheck) {

        // Offline, nothing is validated: the no-connection dialog shows and the form is shown
        // again.
        if(HelpManager.INSTANCE.hasInternetConnection(this)) {
            // Only the email and the two passwords are checked; names, birth date and sex go on as
            // entered, the birth date as "" when none was picked.
            boolean validatedregisterfields = validateandShakeRegisterFields(mRegisterEmail, mRegisterPassword, mRegisterPassword2);

            if(validatedregisterfields) {


                //Saving in class
                this.registerFirstName = mRegisterFirstName;
                this.registerLastName  = mRegisterLastName;
                this.registerEmail     = mRegisterEmail;
                this.registerPassword  = mRegisterPassword;
                this.registerDoB  = mRegisterDoB;
                this.resetEmail        = mRegisterEmail;
                this.registerSex       = mRegisterSex;
                // An account saved as incomplete is upgraded in place under its saved ID instead
                // of adding a new reader; without that flag a new reader is added through the
                // request chain, which shows no splash for READERADD.
                if (agbcheck) {
                    if(mPrefs.getBoolean("INCOMPLETE_USER", false)) {
                        UserUpdate userUpdate = new UserUpdate();
                        userUpdate.setIdReader(mPrefs.getString("ID",""));
                        userUpdate.setFirstname(this.registerFirstName);
                        userUpdate.setLastname(this.registerLastName);
                        userUpdate.setDateOfBirth(this.registerDoB);
                        userUpdate.setEmail(this.registerEmail);
                        userUpdate.setPassword(this.registerPassword);
                        userUpdate.setSex(this.registerSex);

                        SelvavexRetrofitManager.getService().incompleteReaderUpdate("incompleteReaderUpdate", userUpdate.toJson()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                                try {
                                    String responsedata = response.body().string();
                                    // Success is read from the raw body text: only a body
                                    // containing "response":true exactly counts, and anything else
                                    // goes to the code-message branch.
                                    boolean success = responsedata.contains("\"response\":true");

                                    if(success) {
                                        Toast.makeText(LoginActivity.this, getString(R.string.register_user_successful), Toast.LENGTH_SHORT).show();
                                        // Signs in with the new credentials; success_LoginRequest
                                        // then saves them and sets INCOMPLETE_USER from the email
                                        // the server returns.
                                        tryToLogin(registerEmail, registerPassword);
                                    } else {
                                        int codeMessage;
                                        try {
                                            // A failure body is parsed as CodeMessageResponse and
                                            // its code handed to ErrorManager; a body that does
                                            // not parse, or has no code, ends in the generic
                                            // toast.
                                            codeMessage = new Gson().fromJson(responsedata, CodeMessageResponse.class).getCodeMessage().getCode();
                                            ErrorManager.INSTANCE.handleError(10001, codeMessage, "" );
                                        } catch (Exception e) {
                                            Toast.makeText(LoginActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Timber.e(t);
                                Toast.makeText(LoginActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {

                        RequestwithType(SERVER_INTERFACE.READERADD);
                    }
                } else {
                    Toast.makeText(this,getString(R.string.missing_agbandprivacy), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            AlertDialogHelper.showNoConnectionDialog(LoginActivity.this);
            showLoginRegistrationScreen();
        }
    }

    /**
     * Facebook variant of trytoregister: validation returns a string of problems, with "" meaning
     * valid, and on success the register dialog closes right after the chain starts.
     */
    private void trytoregisterwithFacebook(String mRegisterFirstName, String mRegisterLastName,
                                            String mRegisterEmail, String mRegisterPassword,
                                            String mRegisterPassword2, String mRegisterDoB, String mRegisterSex, Boolean agbcheck) {

        if(HelpManager.INSTANCE.hasInternetConnection(this)) {
            String validatedfacebookregisterfields = validateandShakeRegisterFieldsforFacebook(mRegisterFirstName, mRegisterLastName, mRegisterEmail, mRegisterPassword, mRegisterPassword2, mRegisterDoB, mRegisterSex, agbcheck);
            if(validatedfacebookregisterfields.equals("")) {
                //Saving in class
                this.registerFirstName = mRegisterFirstName;
                this.registerLastName  = mRegisterLastName;
                this.registerEmail     = mRegisterEmail;
                this.registerPassword  = mRegisterPassword;
                this.registerDoB       = mRegisterDoB;
                this.resetEmail        = mRegisterEmail;
                this.registerSex       = mRegisterSex;
                //Registrieren
                RequestwithType(AppConstants.SERVER_INTERFACE.READERADD);
                fb_dialog.dismiss();
            } else {
                Timber.e("FB Registrierungsfehler fehler="+validatedfacebookregisterfields);
                // Only entries tagged systemerror, the email and password problems, produce a
                // toast; a missing birth date or missing consent is shown on the dialog's own
                // views.
                if(validatedfacebookregisterfields.contains("systemerror")) Toast.makeText(this, getString(R.string.facebook_register_error), Toast.LENGTH_LONG).show();
            }

        } else {
            AlertDialogHelper.showNoConnectionDialog(LoginActivity.this);
            showLoginRegistrationScreen();
        }
    }

    /**
     * The listener receives the email and password, the same pair success_ReaderAddRequest signs
     * in with after a successful add.
     */
    private void requestReaderRegisterSimple(String firstName, String lastName, String email,
                                             String password, String birthDate, String sex, String key) {
        ReaderAdd_Request registerreaderrequest = new ReaderAdd_Request(firstName, lastName,
                    email, password, birthDate, sex, this, key);
        mSpiceManager.execute(registerreaderrequest, new ReaderAdd_Listener(that, email, password));
    }

    private void requestReaderExistSimple(String email,String password, String key) {
        ReaderExist_Request readerexistrequest = new ReaderExist_Request(email,password, this, key);
        mSpiceManager.execute(readerexistrequest, new ReaderExistListener(that, email, password));
    }


    /**
     * Only a Boolean response counts: true signs in with the Facebook email and derived password,
     * false opens the register dialog, and anything else shows an error toast.
     */
    @Override
    public void successReaderExistRequest(ReaderExistJSON jsonObject, String email, String password ) {
        Object response = jsonObject.getAdditionalProperties().get("response");
        if (response instanceof Boolean) {
            if ((Boolean) response != false) {
                facebookuserexists = true;
                tryToLogin(fb_email, generateFbPw(fb_id, fb_email));
            } else {
                facebookuserexists = false;
                showFacebookRegisterDialog();
            }
        } else {
            Toast.makeText(this, R.string.ups_something_went_wrong, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Builds the Facebook register dialog, which collects only a birth date and the terms
     * checkbox; name, email, sex and password come from the Graph data and generateFbPw. fb_dialog
     * and fb_checkbox are kept in fields so trytoregisterwithFacebook can dismiss the dialog and
     * validation can mark the checkbox.
     */
    private void showFacebookRegisterDialog() {
        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final int layoutresID = R.layout.facebook_dialog;
        View dialogView = inflater.inflate(layoutresID, null);
        dialogBuilder.setView(dialogView);

        fb_dialog = dialogBuilder.create();
        fb_dialog.setTitle(R.string.register_with_facebook);

        TextView fb_agb     = dialogView.findViewById(R.id.facebook_dialog_agb);
        fb_agb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGoToAgb(v);
            }
        });
        TextView fb_data     = dialogView.findViewById(R.id.facebook_dialog_datenschutz);
        fb_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGoToData(v);
            }
        });
        fb_checkbox = dialogView.findViewById(R.id.facebook_dialog_checkbox);

        View.OnClickListener fb_DoBListener = new View.OnClickListener() {
            public void onClick(View v) {
                showTimePickerDialog(facebook_birthdate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Same formats as the form's picker: "1990-3-5" is sent and "5.3.1990"
                        // shown.
                        fb_reg_dob = year + "-" + (month+1) + "-" + day;
                        fb_reg_dob_formated = day + "." + (month+1) + "." + year;
                        if (facebook_birthdate != null) facebook_birthdate.setText(fb_reg_dob_formated);
                    }
                });
            }
        };
        //View für das Geburtsdatum
        facebook_birthdate  = dialogView.findViewById(R.id.facebook_dialog_birthday);
        facebook_birthdate.setOnClickListener(fb_DoBListener);
        TextView fb_birthday_left = dialogView.findViewById(R.id.facebook_dialog_birthday_left);
        fb_birthday_left.setOnClickListener(fb_DoBListener);

        Button btn = dialogView.findViewById(R.id.dialogButtonDismiss);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fb_dialog.dismiss();
            }
        });
        Button btn_ok = dialogView.findViewById(R.id.dialogButtonOK);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // fb_name fills both name fields, and both password arguments are the same
                    // derived value, so the equality check always passes.
                    trytoregisterwithFacebook(fb_name, fb_name, fb_email, generateFbPw(fb_id, fb_email), generateFbPw(fb_id, fb_email), fb_reg_dob, fb_gender, fb_checkbox.isChecked());

            }
        });
        fb_dialog.show();
    }

    /**
     * Birth date picked in the Facebook dialog; it stays "" until a date is set, which validation
     * reports as missing, and it is kept across dialog openings within this instance.
     */
    private String fb_reg_dob = "";
    private String fb_reg_dob_formated;

    /**
     * The response is either a Boolean or a map with a code. true signs in; false does nothing
     * here. A map fails the cast and lands in the catch, whose code goes to ErrorManager; a
     * missing response throws on unboxing, throws again on rl.get, and ends in the generic toast.
     */
    @Override
    public void success_ReaderAddRequest(ReaderAdd_JSON jsonObject, String email, String password) {

        try {
            boolean response = (Boolean) jsonObject.getAdditionalProperties().get("response");
            if (response) {
                Toast.makeText(this, getString(R.string.register_user_successful), Toast.LENGTH_SHORT).show();
                tryToLogin(email, password);
            }
        } catch (Exception ex) {
            HashMap rl = (HashMap) jsonObject.getAdditionalProperties().get("response");
            try {
                int codeMessage = (Integer) rl.get("code");
                ErrorManager.INSTANCE.handleError(10001, codeMessage, "" );
            } catch (Exception e) {
                Toast.makeText(this,R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void failure_ReaderAddRequest() {
        Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        hidesplashscreen();
    }

    /**
     * Derives a repeatable password by alternating characters of id and email, then appending the
     * rest of the longer one. For id "123" and email "abcd", the loop gives "1a2b3c" and the tail
     * "d" makes "1a2b3cd", seven characters. Equal inputs always give the same result, so a
     * registration and later logins match; a null argument throws.
     */
    public static String generateFbPw(String fbid, String fbemail) {
        int idlen = fbid.length();
        int emlen = fbemail.length();
        int min = Math.min(idlen, emlen);
        StringBuilder fbpw = new StringBuilder(idlen + emlen);
        for (int i = 0; i < min; i++) {
            char a = fbid.charAt(i);
            fbpw.append(a);
            char b = fbemail.charAt(i);
            fbpw.append(b);
        }
        if(idlen>emlen) fbpw.append(fbid, emlen, idlen);
        else if(idlen<emlen) fbpw.append(fbemail, idlen, emlen);
        return fbpw.toString();
    }

    /**
     * Logs in with the given credentials when online. In FREE_MODE the fields are not validated at
     * all; otherwise a failed check marks the login fields and shows the form. The credentials are
     * parked in fields for the chain, and the splash is shown here as well as in RequestwithType.
     */
    private void tryToLogin(String mLoginEmail, String mLoginPassword) {

    	Timber.d("Login cycle");

    	if(HelpManager.INSTANCE.hasInternetConnection(this)) {
            //Validieren der Emailfelder
            boolean validatedemailfields = MyApplication.getLoginMode() != MyApplication.LoginMode.FREE_MODE && !validateandShakeEmailFields(mLoginEmail, mLoginPassword);
            // true means the check ran and failed, so the form is shown instead of sending
            // anything.
            if(validatedemailfields) {
                showLoginRegistrationScreen();
            } else {
                showsplashscreen();
                this.loginEmail    = mLoginEmail;
                this.loginPassword = mLoginPassword;
                RequestwithType(SERVER_INTERFACE.READERLOGIN);
            }
        } else {
            AlertDialogHelper.showNoConnectionDialog(LoginActivity.this);
            showLoginRegistrationScreen();
        }
    }

    /**
     * Sends the cookie currently held by MyApplication and the current login mode along with the
     * credentials.
     */
    private void requestReaderLoginSimple(String email, String password, String key) {
        ReaderLogin_Request loginRequest = new ReaderLogin_Request(email, password, MyApplication.cookie, key ,MyApplication.getLoginMode());
        mSpiceManager.execute(loginRequest, new ReaderLogin_Listener(that, email, password));
    }

    /** SUCCESS-FAIL Request Login-Methode */
    @Override
    public void success_LoginRequest(String email,String password, ReaderLogin_JSON readerLogin_json) {
    	// Maps the server's mode string to a LoginMode: null or a string shorter than two
    	// characters means NORMAL_MODE, and an unrecognised longer string leaves the current mode
    	// unchanged. Any exception in this method, such as a missing response, goes to the same
    	// refused-login path as an email mismatch.
    	String mode = "";
    	Timber.d("Login cycle");
    	try {
	    	mode = readerLogin_json.getResponse().getMode();

	    	if (mode != null && mode.length() > 1) {
		    	if (mode.equals("freeMode")) {
		    		MyApplication.setLoginMode(MyApplication.LoginMode.FREE_MODE);
		    	}
		    	else
		    	if (mode.equals("normalMode")) {
		    		MyApplication.setLoginMode(MyApplication.LoginMode.NORMAL_MODE);
		    	}
		    	else
			    	if (mode.equals("superUserMode")) {
			    		MyApplication.setLoginMode(MyApplication.LoginMode.SUPER_MODE);
		    	}
		    	else
				    if (mode.equals("kioskMode")) {
					    MyApplication.setLoginMode(MyApplication.LoginMode.KIOSK_MODE);
		    	}
	    	} else {
		    	//Login normal mode
		    	MyApplication.setLoginMode(MyApplication.LoginMode.NORMAL_MODE);
	    	}

        //	Freemode
	        if (MyApplication.getLoginMode() == MyApplication.LoginMode.FREE_MODE) {

			    // Free mode keeps email and ID but stores an empty password, leaving FACEBOOK and
			    // INCOMPLETE_USER as they were; the next start therefore finds no complete saved
			    // credentials and does not sign in on its own, unless the build-level incomplete
			    // login is on.
			    SharedPreferences.Editor editor = mPrefs.edit();
			    editor.putString("PASSWORD", "");
			    editor.apply();

			    editor = mPrefs.edit();
			    editor.putString("EMAIL", readerLogin_json.getResponse().getEmail());
			    editor.apply();

			    editor = mPrefs.edit();
			    editor.putString("ID", readerLogin_json.getResponse().getId());
			    editor.apply();

			    //Intent auf Hauptactivity
			    startActivity(new android.content.Intent(this, MainActivity.class));
			    // Free mode has no email check and no terms dialog; the server's email is taken as
			    // it is.
			    finish();
	        }

	        else
	    	//nach erfolgreichem LOGIN
	    	if (email.equalsIgnoreCase(readerLogin_json.getResponse().getEmail())) {

			    // Erkennen, ob es sich um einen regulären oder einen incomplete User handelt
			    boolean loggedInAsIncompleteReader = readerLogin_json.getResponse().getEmail().contains(".incomplete@app-service.example");

			    //Abspeicherung der Login-Daten
			    putLoginDatainSharePreferences(readerLogin_json.getResponse().getId(), readerLogin_json.getResponse().getEmail(), password, facebookregisterlogin, loggedInAsIncompleteReader);
			    // A regular account must accept the terms dialog on every login before
			    // MainActivity opens; the credentials are already saved, so denying leaves them
			    // stored and only hides the splash.
			    if (!loggedInAsIncompleteReader) {
				    AlertDialogHelper.showDSGVOTermsConditionsDialog(LoginActivity.this, new AlertDialogHelper.TermsConditionsAcceptedListener() {
					    @Override
					    public void onAccepted() {
						    Intent home = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(home);
                            LoginActivity.this.finish();
					    }

					    @Override
					    public void onDenied() {
						    hidesplashscreen();
						    Toast.makeText(LoginActivity.this, getString(R.string.terms_and_privacy_not_accepted), Toast.LENGTH_SHORT).show();
					    }
				    });
			    } else {
				     Intent home = new Intent(LoginActivity.this, MainActivity.class);
				     startActivity(home);
				     LoginActivity.this.finish();
			    }
		    } else {     //Email passt nicht zur Antwort des Servers
            // The server answered for a different email, compared ignoring case, so the login is
            // refused.
            hidesplashscreen();
            if (!initViews) showLoginRegistrationScreen(); // refused at the automatic sign-in: the form is not set up yet
            // A Facebook attempt whose account exists but whose login is refused gets its own
            // message; every other refusal marks both login fields.
            if(facebookuserexists) Toast.makeText(this, getString(R.string.email_was_used_for_registration_without_facebook), Toast.LENGTH_LONG).show();
            else {
                shakeTextandsetError(login_inputEmail, getString(R.string.wrong_email));
                shakeTextandsetError(login_inputPass, getString(R.string.wrong_password));
                }
	        }
    	} catch (Exception e) {
            // Same handling as the mismatch branch, so a broken or partial response is shown as a
            // wrong email and password.
            hidesplashscreen();
            if (!initViews) showLoginRegistrationScreen(); // refused at the automatic sign-in: the form is not set up yet
            if(facebookuserexists) Toast.makeText(this, getString(R.string.email_was_used_for_registration_without_facebook), Toast.LENGTH_LONG).show();
            else {
                shakeTextandsetError(login_inputEmail, getString(R.string.wrong_email));
                shakeTextandsetError(login_inputPass, getString(R.string.wrong_password));
                }
    	}

    }
    /** Fehler Request Login-Methode */
    @Override
    public void failure_LoginRequest() {
    	Timber.d("Login cycle");
        // A failed request, unlike a refused login, marks no fields.
        Toast.makeText(this,getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        hidesplashscreen();
        if (!initViews) showLoginRegistrationScreen(); // failed at the automatic sign-in: the form is not set up yet
    }

	private void trytoreset(String	mResetEmail) {

        if(HelpManager.INSTANCE.hasInternetConnection(this)) {
			// Parks the email and starts the reset chain; RequestwithType shows no splash for this
			// type.
			this.resetEmail = mResetEmail;
			RequestwithType(AppConstants.SERVER_INTERFACE.READERPASSWORDRESET);
		} else {
			AlertDialogHelper.showNoConnectionDialog(LoginActivity.this);
			showLoginRegistrationScreen();
		}
    }

    private void requestReaderPasswordResetSimple(String email, String key) {
        ReaderPasswordReset_Request readerpasswordresetrequest = new ReaderPasswordReset_Request(email, key, this);
        mSpiceManager.execute(readerpasswordresetrequest,
                new ReaderPasswordReset_Listener(this));
    }

    /** Antwort des Servers nach Passwort Zurücksetzen
     */
    @Override
    public void success_ReaderPasswordResetRequest(ReaderPasswordReset_JSON ReaderPasswordReset_JSON_Object) {
        // Reads a code from the response map, with 0 as the default. A missing response key leaves
        // 0; a response that is not a map or has no numeric code sets 20001 in the catch; every
        // non-zero code goes to ErrorManager with its message. Code 0 produces no feedback from
        // this method.
        int errorcode = 0; //means ok
        String errormessage = "";
        try {
            if (ReaderPasswordReset_JSON_Object.getAdditionalProperties().containsKey("response")) {
                HashMap rl = (HashMap) ReaderPasswordReset_JSON_Object.getAdditionalProperties().get("response");
                errorcode = Integer.parseInt(String.valueOf(rl.get("code")));
                errormessage = (String) rl.get("message");
            }
        } catch (Exception e) {
            errorcode = 20001;
        }
        if (errorcode != 0) ErrorManager.INSTANCE.handleError(10002, errorcode, errormessage);
    }

    @Override
    public void failure_ReaderPasswordResetRequest() {
        Toast.makeText(this, R.string.password_reset_error, Toast.LENGTH_SHORT).show();
    }


    /**
     * First link of the chain: the listener gets this activity and the interface type, which
     * success_IPRequest receives back.
     */
    private void request_IP_Simple(AppConstants.SERVER_INTERFACE login_interface) {
    	Timber.d("Login cycle");
        IP_Request ipRequest = new IP_Request(this);
        mSpiceManager.execute(ipRequest, new IP_Listener(this, login_interface));
    }

    @Override
    public void success_IPRequest(IP_JSON jsonObject, SERVER_INTERFACE interfaceType) {
    	Timber.d("Login cycle");

    	// The IP is kept both in my_ip, which the key request reads next, and under IP in
    	// preferences.
    	my_ip = jsonObject.getResponse().getIp();
        //Daten ins Shared Preference abspeichern
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString("IP", my_ip);
        ed.apply();
        request_gCK_Simple(interfaceType);
    }

    @Override
    public void failure_IPRequest() {
    	// A failure at any step of the chain ends it with the same toast and the same fallback to
    	// the form.
    	Timber.d("Login cycle");
        Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        hidesplashscreen();
        if (!initViews) showLoginRegistrationScreen(); // failed at the automatic sign-in: the form is not set up yet
    }
    /** gCK Request */
    private void request_gCK_Simple(AppConstants.SERVER_INTERFACE loginActivity) {
    	Timber.d("Login cycle");
        // The key request is tied to the IP from the previous step and carries the interface type
        // on.
        gCK_Request gckRequest = new gCK_Request(this, my_ip);
        mSpiceManager.execute(gckRequest, new gCK_Listener(this, loginActivity));
    }

	
	@Override
    public void success_gCKRequest(gCK_JSON jsonObject, AppConstants.SERVER_INTERFACE login_interface) {
		Timber.d("Login cycle");

        // The key is saved under GCK and also passed straight on, so the final request uses this
        // fresh value rather than a stored one.
        String gCK = jsonObject.getResponse().getKey();
        //Daten ins Shared Preference abspeichern
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putString("GCK", gCK);
        ed.apply();
        startRequestEncryptedwithgCK(gCK, login_interface);
    }

    @Override
    public void failure_gCKRequest() {
    	Timber.d("Login cycle");
        Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        hidesplashscreen();
        if (!initViews) showLoginRegistrationScreen(); // failed at the automatic sign-in: the form is not set up yet
    }

	
	//Validieren der Email
	private boolean validateEmail(String email) {
	    // Null or empty fails before the pattern is tried, and the pattern must match the whole
	    // string.
	    return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	//Validieren der Email-Feldfarbe und Ausgabe aller falschen Eingaben (Anmelden)
	private boolean validateandShakeEmailFields(String mLoginEmail, String mLoginPassword) {
		// Checks each login field separately, so every wrong field is marked and a correct one has
		// its old error cleared; the email must match the address pattern and the password needs
		// at least one character.
		boolean dataisokay = true;
	
		//EMAIL Feld kontrollieren
    	if (!validateEmail(mLoginEmail)) {
			dataisokay = false;
			shakeTextandsetError(login_inputEmail, getString(R.string.not_validated_email));
		} else {
			removeError(login_inputEmail);
		}

		//PASSWORD Feld kontrollieren
		if (mLoginPassword.length() < 1) {
			dataisokay = false;
			shakeTextandsetError(login_inputPass, getString(R.string.password_is_missing));
		} else {
			removeError(login_inputPass);
		}


		return dataisokay;

	}

	private String validateandShakeRegisterFieldsforFacebook(String mRegisterFirstName, String mRegisterLastName,
		                                                      String mRegisterEmail, String mRegisterPassword,
		                                                      String mRegisterPassword2,
		                                                      String mRegisterDoB, String mRegisterSex, Boolean agbcheck) {
		// Collects problems as lines of text instead of a boolean; only birth date and consent
		// mark dialog views, while the other entries are only logged and, when tagged systemerror,
		// trigger a toast in the caller. An empty result means valid.
		String errorstring = "";
		//EMAIL Feld kontrollieren
		if(!validateEmail(mRegisterEmail)) {
			errorstring += "email: not valid (systemerror)"+"\n";
		}
		//PASSWORD Feld kontrollieren
		if(mRegisterPassword.length() < 6) {
			errorstring += "password.length(): not valid (systemerror)"+"\n";
		}
		//PASSWORD2 Feld kontrollieren
		if(mRegisterPassword2.length() < 6) {
			errorstring += "password2.length(): not valid (systemerror)"+"\n";
		}
		// facebook_birthdate and fb_checkbox exist only after showFacebookRegisterDialog; before
		// that, shakeTextandsetError catches the failure and removeError skips null.
		if(mRegisterDoB.equals("") ){
			errorstring += "dob not valid"+"\n";
			shakeTextandsetError(facebook_birthdate, getString(R.string.missing_birthday)); //ShakeText

		} else {
			removeError(facebook_birthdate);
		}

		//AGB Feld kontrollieren
		if(!agbcheck) {
			errorstring += "agbcheckbox not valid"+"\n";
			shakeTextandsetError(fb_checkbox, getString(R.string.missing_agbandprivacy));
		} else {
			removeError(fb_checkbox);
		}

		//Password abgleichen
		if(!mRegisterPassword2.equals(mRegisterPassword)) {
			errorstring += "passwords are not equal (systemerror)";
		}
		return errorstring;
	}

	//Validieren der Eingabefelder und Ausgabe aller falschen Eingaben (REGISTRIEREN)
	private boolean validateandShakeRegisterFields(String mRegisterEmail, String mRegisterPassword,
		                                                      String mRegisterPassword2) {
		// Marks each register field with its own error: the email pattern, at least six characters
		// for each password, and equality of the two passwords. Returns true only when all four
		// checks pass.
		boolean dataisokay = true;

		//EMAIL Feld kontrollieren
		if(!validateEmail(mRegisterEmail)) {
			dataisokay = false;
			shakeTextandsetError(register_inputEmail, getString(R.string.not_validated_email));
		} else {
			removeError(register_inputEmail);
		}

		//PASSWORD Feld kontrollieren
		if(mRegisterPassword.length() < 6) {
			dataisokay = false;
			shakeTextandsetError(register_inputPass1, getString(R.string.password_is_to_short));
		} else {
			removeError(register_inputPass1);
		}
		//PASSWORD2 Feld kontrollieren
		if(mRegisterPassword2.length() < 6) {
			dataisokay = false;
			shakeTextandsetError(register_inputPass2, getString(R.string.password_is_to_short));
		} else {
			removeError(register_inputPass2);
		}

		//true = kein Fehler; false = Feld(er) sind falsch eingetragen

		//Password abgleichen
		if(!mRegisterPassword2.equals(mRegisterPassword)) {
			dataisokay = false;
			shakeTextandsetError(register_inputPass2, getString(R.string.pass1_equals_not_pass2));
		} else {
			removeError(register_inputPass2);
		}
		return dataisokay;
	}


    /** SPLASHSCREEN  */
    private void showsplashscreen() {
    	// The splash is a view inside this layout, so these calls need setContentView to have run;
    	// showing or hiding twice has no further effect.
    	Timber.d("Login cycle");
        findViewById(R.id.splashscreenid).setVisibility(View.VISIBLE);
    }
    
    /**  Splashscreen ausblenden */
    private void hidesplashscreen() {
    	Timber.d("Login cycle");
        findViewById(R.id.splashscreenid).setVisibility(View.GONE);
    }

    /**
     * Cycles the tag: "" becomes w, then w and m alternate; any other tag leaves the switch
     * unchanged.
     */
    public void toggleSex() {
        if (register_sex.getTag().equals("")) {
            register_sex.setImageResource(R.drawable.ic_switch_women);
            register_sex.setTag("w");
        } else
        if (register_sex.getTag().equals("w")) {
            register_sex.setImageResource(R.drawable.ic_switch_men);
            register_sex.setTag("m");
        }   else
        if (register_sex.getTag().equals("m")) {
            register_sex.setImageResource(R.drawable.ic_switch_women);
            register_sex.setTag("w");
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the fade-in ends with FADEDURATION and only the fade-out with one millisecond more;
        // any other duration changes no flag.
        long duration = animation.getDuration();
        if (duration == FADEDURATION) {
            fadedIn = Boolean.TRUE;
        } else if (duration == (FADEDURATION + 1)) {
            fadedOut = Boolean.TRUE;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Resets all four indicator dots before onPageSelected marks the current one.
     */
    private void allCircles() {
        ImageView currentCircleImageView;

        currentCircleImageView = relativeCircles.findViewById(R.id.circle1);
        currentCircleImageView.setImageResource(R.drawable.circle);

        currentCircleImageView = relativeCircles.findViewById(R.id.circle2);
        currentCircleImageView.setImageResource(R.drawable.circle);

        currentCircleImageView = relativeCircles.findViewById(R.id.circle3);
        currentCircleImageView.setImageResource(R.drawable.circle);

        currentCircleImageView = relativeCircles.findViewById(R.id.circle4);
        currentCircleImageView.setImageResource(R.drawable.circle);
    }


    // We changed a page in viewpager
    @Override
    public void onPageSelected(int position) {

        // The position wraps into the four sections: position 53 gives 53 % 4 = 1 and marks
        // circle2, matching section 2, which SectionsPagerAdapter shows at that position.
        int page = position % 4; // swipe for 4-endless..
        allCircles();

        switch (page) {
            case 0:
                ((ImageView) relativeCircles.findViewById(R.id.circle1)).setImageResource(R.drawable.circlefaded);
                break;
            case 1:
                ((ImageView) relativeCircles.findViewById(R.id.circle2)).setImageResource(R.drawable.circlefaded);
                break;
            case 2:
                ((ImageView) relativeCircles.findViewById(R.id.circle3)).setImageResource(R.drawable.circlefaded);
                break;
            case 3:
                ((ImageView) relativeCircles.findViewById(R.id.circle4)).setImageResource(R.drawable.circlefaded);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /** EditText Shake  */
    public void shakeTextandsetError(TextView mTextView, String mErrorString) {
        // Exceptions are caught and printed, so a null view, such as a Facebook dialog field
        // before the dialog exists, does not stop the validation that called this.
        try {
            mTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            mTextView.setError(mErrorString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a field id to its EditText and marks it; ids with no case, including the two name ids,
     * do nothing.
     */
    public void shakeTextandsetError(int which, String mErrorString) {
        EditText onlyForShake = null;
        switch(which) {
            case LOGIN_INPUTEMAIL:
                onlyForShake = login_inputEmail;
                break;
            case LOGIN_INPUTPASS:
                onlyForShake = login_inputPass;
                break;
            case REGISTER_INPUTEMAIL:
                onlyForShake = register_inputEmail;
                break;
            case REGISTER_INPUTPASS1:
                onlyForShake = register_inputPass1;
                break;
            case REGISTER_INPUTPASS2:
                onlyForShake = register_inputPass2;
                break;
        }
        if(onlyForShake != null) {
            onlyForShake.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            onlyForShake.setError(mErrorString);
        }
    }



    /**
     * Accepts null so it can run on dialog views that may not exist yet.
     */
    public void removeError(TextView mTextView) {
        if(mTextView != null) mTextView.setError(null);
    }

/**
 * All five fields are dereferenced, so this needs initViews to have run; its callers are the tab
 * and sex handlers, which exist only after that.
 */
public void clearFocusfromEdittexts() {
    register_inputPass1.clearFocus();
    register_inputPass2.clearFocus();
    register_inputEmail.clearFocus();
    login_inputEmail.clearFocus();
    login_inputPass.clearFocus();
}




    /**
     * Endless-looking pager: 100 positions built from four repeating sections, used together with
     * the start at 50 in initViews.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Sections are numbered 1 to 4: position 50 gives 50 % 4 + 1 = 3.
            return SectionFragment.newInstance(position % 4 + 1);
        }

        @Override
        public int getCount() {
            return 100;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * One pager page showing a title and a text chosen by its section number.
     */
    public static class SectionFragment extends Fragment {

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
        /**
         * Stays -1 until onCreateView reads the argument.
         */
        int sectionnumber = -1;
        TextView sectionTitle, sectionText;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static SectionFragment newInstance(int sectionNumber) {
            // The section number travels as an argument, so it is still there when the platform
            // recreates the fragment through the empty constructor.
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public SectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            sectionnumber = getArguments().getInt(ARG_SECTION_NUMBER);
            View rootView = inflater.inflate(R.layout.fragment_login, container,
                    false);
            sectionTitle = rootView.findViewById(R.id.section_label1);
            sectionText = rootView.findViewById(R.id.section_label2);

            setText(sectionnumber);

            return rootView;
        }

        /**
         * Only 1 to 4 are handled; any other number leaves the labels as inflated.
         */
        public void setText(int sectionNumber) {
            switch (sectionNumber) {
                case 1:
                    sectionTitle.setText(getString(R.string.login_section_title1));
                    sectionText.setText(getString(R.string.login_section_text1));

                    break;
                case 2:
                    sectionTitle.setText(getString(R.string.login_section_title2));
                    sectionText.setText(getString(R.string.login_section_text2));

                    break;
                case 3:
                    sectionTitle.setText(getString(R.string.login_section_title3));
                    sectionText.setText(getString(R.string.login_section_text3));

                    break;
                case 4:
                    sectionTitle.setText(getString(R.string.login_section_title4));
                    sectionText.setText(getString(R.string.login_section_text4));
                    break;

            }
        }
    }

    /** DIALOG Datum
     * REGISTER_DATEpicker für die Geburtstagsauswahl*/

public void showTimePickerDialog(View v, DatePickerDialog.OnDateSetListener listener) {
    // Wraps the picker fragment around the caller's listener; the chosen date reaches only that
    // listener.
    DatePickerFragment    newFragment = new DatePickerFragment();
    newFragment.setOnDateSetListener(listener);
    newFragment.show(getFragmentManager(), "datePicker");
}

public void clickFacebookLogin() {
    // Requests the email and public profile permissions; the result returns through
    // onActivityResult to the callback registered in onCreate.
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
}


/**
 * Both link handlers open a fixed web page in the browser; the clicked view is not used.
 */
public void clickGoToData(View v) {
    Intent browserIntentdata = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://www.reader-portal.example/datenschutz/"));
    startActivity(browserIntentdata);
}

public void clickGoToAgb(View v) {
    Intent browserIntentagb = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://www.reader-portal.example/datenschutz/"));
    startActivity(browserIntentagb);
}

@Override
    public void setSessionKey(String key)
{
    Timber.d("Set-Cookie header received");
    // Stores the session key in LocationManagerSelvaVex.COOKIE and through
    // MyApplication.setCookie; requestReaderLoginSimple sends MyApplication.cookie with each
    // login.
    LocationManagerSelvaVex.COOKIE = key;
    MyApplication.setCookie(key);
}

    /**
     * Start mode passed as EXTRA_MODE: LOGIN and REGISTER open that tab with the header hidden,
     * REGISTER also blocks the saved-credential sign-in, and NONE keeps the default start.
     */
    public enum MODE {
        LOGIN,
        REGISTER,
        NONE
    }

}

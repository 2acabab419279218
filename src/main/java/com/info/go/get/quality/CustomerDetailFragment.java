/*
 * Shows one audit's customer details, a map of the service site and the actions for that audit,
 * all driven by the TechnicianAuditDto taken from the host activity's intent. onCreateView reads
 * intent extras and preferences, then binds the views in initialize (which also starts GPS
 * updates), fills them in setData and requests the map. Every click goes through OnButtonClick.
 * New images and recordings come back through onActivityResult, which extends the comma-separated
 * name strings and clears isRecordSave. While that flag is false, saving, emailing and beginning
 * the audit first run UploadOrderData, which posts the order fields, uploads the files and then
 * carries on with the chosen action.
 */
package com.info.go.get.quality;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.info.adapter.UploadingImageAdapter;
import com.info.asynctask.SendNoEmailRequest;
import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.ParameterUtill;
import com.info.commanfunction.SharedPreference;
import com.info.commonutilities.CommanUtilities;
import com.info.commonutilities.CustomHttpClient;
import com.info.dto.TechnicianAuditDto;
import com.info.dto.UploadImageDto;
import com.info.dto.UserDetail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as its own location listener for GetLocation, its own map callback for drawMap and its
 * own SMS listener for the observer started in createMessageAlert.
 */
public class CustomerDetailFragment extends Fragment implements LocationListener, OnMapReadyCallback, SmsSendObserver.SmsSendListener {
    /**
     * Filled once by setData from auditDto; nothing in this class writes to them again.
     */
    TextView txtcustomerAccount, txtworkOrderId, txtname, txtcontact, txtemailId, txtaddress, txtadminnotes;
    Button btnBeforeImage, btnAfterImage;
    /**
     * Shared progress dialog. Each onPreExecute of DownloadAudioAsyncTask and UploadOrderData
     * replaces it, and only the task that created it dismisses it.
     */
    ProgressDialog pg;
    /**
     * Stay 0 until GetLocation or onLocationChanged sees a fix. showPathOnMap treats a latitude of
     * 0 as "no fix".
     */
    double currentlat, currentlng;
    Button btndirection, btnPlayAudio, btnRecordAudio, btncall;
    /**
     * These layouts act as buttons. The first child of btnbeginaudit is a Button whose label is
     * changed in initialize and onCreateView.
     */
    LinearLayout btnSendEmail, btnSendSMS, btnsaveorder, btnbeginaudit;
    LocationManager locationManager;
    /**
     * Recreated by each playerDialog call and released there and in onDestroy, so at most one
     * player is held at a time.
     */
    private MediaPlayer myPlayer;
    private GoogleMap myMap;
    SeekBar seek_bar;
    SupportMapFragment fm;
    Location location;
    /**
     * Read from the "techAuditDto" intent extra before initialize runs. initialize, setData and
     * every click handler dereference it.
     */
    TechnicianAuditDto auditDto;

    /**
     * Kept as strings because they are posted unchanged as BeforeLat, BeforeLong, AfterLat and
     * AfterLong. setImages sets them from the last fix whenever an image is added.
     */
    String beforeLat = "0.0", beforeLong = "0.0", afterLat = "0.0", afterLong = "0.0";
    /**
     * Stay "" when the intent lacks the extra. Every test compares them with "true" ignoring case,
     * so "" counts as false.
     */
    String onDemandSurvey = "", auditorSurvey = "";

    /**
     * True while nothing has been added since the last successful save. onActivityResult clears
     * it. UploadOrderData sets it again only when the server replies "OK" and no file is left
     * un-uploaded.
     */
    boolean isRecordSave = true;
    /**
     * Set to this fragment in onCreateView and handed to each SmsSendObserver, so the result
     * reaches onSmsSendEvent.
     */
    SmsSendObserver.SmsSendListener smsSendListener;
    UserDetail userDetailDto;
    /**
     * TextMessage is the SMS template filled in createMessageAlert. TextMessageSurvey set to "On"
     * (any case) makes the email flows offer an SMS instead of an email.
     */
    String TextMessageSurvey = "", TextMessage = "";
    Context context;

    /**
     * Substituted for ##TechName## and ##CompanyName## in the SMS template.
     */
    String techName = "", CompanyName = "";
    /**
     * Holds the files that failed in the last UploadOrderData run. It is empty on success and
     * shown by showNoUploadedImage otherwise.
     */
    ArrayList<UploadImageDto> uploadImageList = new ArrayList<>();

    /**
     * Handles what 0, sent from the Yes click in createMessageAlert when the filled template is
     * blank. The reply is a prompt to set the message in settings.
     */
    android.os.Handler updateUIHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                com.info.commanfunction.CommanFunction.AboutBox("Save custom message in settings" +
                        " before sending notification.", getActivity());
            }
        }
    };


    View rootView;
    Dialog imageDialog, spinnerDialog;


    /**
     * Order matters here. auditDto and the intent flags must be read before initialize, which
     * reads the audit status, and the views must be bound before the visibility rules below change
     * them. The later rules win. For example, a "Customer Survey" that is "In Progress" first gets
     * "Continue Survey" from initialize, then "Begin Feedback" here.
     */
    @SuppressLint("LongLogTag")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.customer_detail, container, false);

        context = getActivity();
        smsSendListener = this;
        // listener for SmsSendObserver to update the UI

        Log.e("testing...", "testing");
        // The extra key here is "techAuditDto", while BeginAuditActivity is always sent the same
        // object under "auditDto".
        auditDto = (TechnicianAuditDto) getActivity().getIntent()
                .getSerializableExtra("techAuditDto");
        TextMessageSurvey = SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.TEXT_MESSAGE_SURVEY);
        TextMessage = SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.TEXT_MESSAGE);
        CompanyName = SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.COMPANY_NAME);
        // Built from the static user detail on GoGetQualityActivity, which must already be set;
        // with first "A" and last "B" it is "A B".
        techName = GoGetQualityActivity.userDetail.getFirst_Name() + " " + GoGetQualityActivity.userDetail.getLast_Name();

        Log.e("test TextMessageSurvey CustomerDetailFragment", TextMessageSurvey);
        Log.e("test techName CustomerDetailFragment...", techName);
        Log.e("test CompanyName CustomerDetailFragment...", CompanyName);


        if (getActivity().getIntent().hasExtra("onDemandSurvey"))
            onDemandSurvey = getActivity().getIntent().getStringExtra("onDemandSurvey");

        if (getActivity().getIntent().hasExtra("auditorSurvey"))
            auditorSurvey = getActivity().getIntent().getStringExtra("auditorSurvey");


        // initialize, then setData, then drawMap: setData writes to views that initialize binds.
        initialize(rootView);
        setData();
        drawMap();

        // Unless Is_Virtual_Service is exactly "true" (case-sensitive), the image, save and audio
        // controls are hidden.
        if (!GoGetQualityActivity.userDetail.getIs_Virtual_Service().equals("true")) {
            btnAfterImage.setVisibility(View.GONE);
            btnBeforeImage.setVisibility(View.GONE);
            btnsaveorder.setVisibility(View.GONE);
            btnRecordAudio.setVisibility(View.GONE);
            btnPlayAudio.setVisibility(View.GONE);

        }

        // The SMS button is disabled and hidden for every audit before any type-specific rule
        // runs.
        btnSendSMS.setEnabled(false);
        btnSendSMS.setVisibility(View.GONE);
        String auditType = auditDto.getAudit_Type();
        // "Internal Audit" hides the same image, save and audio controls as the non-virtual case.
        // The comparison is case-sensitive.
        if(auditType.equals("Internal Audit")) {
            btnAfterImage.setVisibility(View.GONE);
            btnBeforeImage.setVisibility(View.GONE);
            btnsaveorder.setVisibility(View.GONE);
            btnRecordAudio.setVisibility(View.GONE);
            btnPlayAudio.setVisibility(View.GONE);
        }
        if(auditType.equals("Customer Survey")){
            ((Button) btnbeginaudit.getChildAt(0)).setText("Begin Feedback");
        }
        // Runs of two or more commas collapse to one. For example, "a.jpg,,,b.jpg" becomes
        // "a.jpg,b.jpg", so the split-based count in showImageDialog sees 2 names and not 4.
        beforeImage = auditDto.getBefore_Image();
        afterImage = auditDto.getAfter_Image();
        afterImage = afterImage.replaceAll(",,+", ",");
        beforeImage = beforeImage.replaceAll(",,+", ",");
        // A non-empty audioFile lets the play button find the recording locally or download it.
        audioFile = auditDto.getAudio_File();

        // The email button shows only when Send_Email_Button is not exactly "false" and No_Email
        // is not "true" in any case. For example, "False" for the setting still leaves it visible.
        String isSendEmailVisible = GoGetQualityActivity.userDetail.getSend_Email_Button();
        String hideNoEmail = auditDto.getNo_Email();
        if (isSendEmailVisible.equals("false")) {
            btnSendEmail.setVisibility(View.GONE);
        } else {
            if (hideNoEmail.equalsIgnoreCase("true")) {
                btnSendEmail.setVisibility(View.GONE);
            } else {
                btnSendEmail.setVisibility(View.VISIBLE);
            }
        }
        // For auditor surveys the action buttons stay visible but disabled, so their clicks never
        // reach OnButtonClick. The image buttons stay enabled, but showImageDialog blocks capture
        // for these surveys.
        if (auditorSurvey.equalsIgnoreCase("True")) {
            btnSendSMS.setEnabled(false);
            btnRecordAudio.setEnabled(false);
            btnSendEmail.setEnabled(false);
            btnsaveorder.setEnabled(false);
            btnbeginaudit.setEnabled(false);
        }
        return rootView;

    }


    /**
     * When Play Services is unavailable, shows the library's error dialog with request code 10 and
     * no map. Otherwise it asks the R.id.map child fragment for the map, and onMapReady places the
     * marker.
     */
    public void drawMap() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 10).show();
        } else {

            fm = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
            fm.getMapAsync(this);

        }

    }

    /**
     * Parses the service coordinates and adds a green marker titled with the customer name,
     * centred at zoom 14. Any exception, such as a non-numeric coordinate, is swallowed and the
     * map is left as it was.
     */
    public void addMarker() {

        try {
            MarkerOptions markerOption;

            double lat = Double.parseDouble(auditDto.getServiceLat());
            double lng = Double.parseDouble(auditDto.getServiceLong());
            markerOption = new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(auditDto.getCustomerName())
                    .snippet(auditDto.getCustomerAddress())
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_GREEN));


            myMap.addMarker(markerOption);
            myMap.moveCamera(CameraUpdateFactory
                    .newLatLng(new LatLng(lat, lng)));
            myMap.animateCamera(CameraUpdateFactory.zoomTo(14));

        } catch (Exception e) {

        }

    }



    /**
     * Opens SettingsActivity, where the SMS templates that onCreateView reads are presumably kept.
     */
    public void onsettingClick(View view) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));

    }

    /**
     * Sets the page title to "Customer Details" and the back button's label to "Audit List". It
     * only relabels and attaches no click handling.
     */
    public void setBackandTitle(View view) {
        TextView txtpagetitle = (TextView) view
                .findViewById(R.id.txtpagetitle);

        txtpagetitle.setText("Customer Details");


        Button btnBack = (Button) view
                .findViewById(R.id.btnBack);

        btnBack.setText("Audit List");
    }

    /**
     * Binds the views and gives each clickable one its own OnButtonClick instance. All instances
     * dispatch the same way, on the clicked view's id.
     */
    public void initialize(View view) {

        txtcustomerAccount = (TextView) view.findViewById(R.id.customerAccount);
        txtworkOrderId = (TextView) view.findViewById(R.id.workOrderId);
        txtname = (TextView) view.findViewById(R.id.txtname);
        txtcontact = (TextView) view.findViewById(R.id.txtcontactNumber);
        txtemailId = (TextView) view.findViewById(R.id.txtemailId);
        txtadminnotes = (TextView) view.findViewById(R.id.txtadminnotes);
        txtaddress = (TextView) view.findViewById(R.id.txtaddress);
        btncall = (Button) view.findViewById(R.id.btncall);
        btndirection = (Button) view.findViewById(R.id.btndirection);
        btnbeginaudit = (LinearLayout) view.findViewById(R.id.btnbeginaudit);


        // initialize the button id

        btnSendEmail = (LinearLayout) view.findViewById(R.id.btnSendEmail);
        btnSendSMS = (LinearLayout) view.findViewById(R.id.btnSendSMS);

        btnSendEmail.setOnClickListener(new OnButtonClick());
        btnSendSMS.setOnClickListener(new OnButtonClick());

        btnAfterImage = (Button) view.findViewById(R.id.btnAfterImage);
        btnBeforeImage = (Button) view.findViewById(R.id.btnbeforeImage);

        btnsaveorder = (LinearLayout) view.findViewById(R.id.btnsaveorder);
        btnsaveorder.setOnClickListener(new OnButtonClick());

        btnRecordAudio = (Button) view.findViewById(R.id.btnRecordAudio);
        btnRecordAudio.setOnClickListener(new OnButtonClick());

        btnAfterImage.setOnClickListener(new OnButtonClick());
        btnBeforeImage.setOnClickListener(new OnButtonClick());
        btndirection.setOnClickListener(new OnButtonClick());
        btnbeginaudit.setOnClickListener(new OnButtonClick());

        btnPlayAudio = (Button) view.findViewById(R.id.btnPlayAudio);
        btnPlayAudio.setOnClickListener(new OnButtonClick());

        // An audit already "In Progress" (any case) relabels the begin button. onCreateView may
        // overwrite this label for customer surveys.
        if (auditDto.getAudit_Status().equalsIgnoreCase("In Progress")) {
            ((Button) btnbeginaudit.getChildAt(0)).setText("Continue Survey");
        }
        btncall.setOnClickListener(new OnButtonClick());

        // Started last, so location updates begin only after every view is bound.
        GetLocation();

    }

    /**
     * Coordinates that checkString reduces to "" are taken as 0. A site with no coordinates
     * therefore shows its marker at 0,0 instead of failing.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        MarkerOptions markerOption;

        double lat = com.info.commanfunction.CommanFunction.checkString(auditDto.getServiceLat(), "").equals("") ? 0 : Double.parseDouble(auditDto.getServiceLat());
        double lng = com.info.commanfunction.CommanFunction.checkString(auditDto.getServiceLong(), "").equals("") ? 0 : Double.parseDouble(auditDto.getServiceLong());
        markerOption = new MarkerOptions().position(new LatLng(lat, lng)).title(auditDto.getCustomerName()).
                snippet(auditDto.getCustomerAddress())
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.addMarker(markerOption);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // Centres on the site first, then animates to zoom level 14.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(14));
    }

    /**
     * Without either fine or coarse location permission it returns at once. No updates are
     * registered, location stays null, and images are stamped "0.0".
     */
    private void GetLocation() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for GPS updates every 2000 ms with no minimum distance. onDestroy removes them
        // through removeUpdates(this).
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 2000, 0, this);
        Boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);


        // A disabled GPS only prompts the user. The last known fixes below are still read either
        // way.
        if (!isGPSEnabled) {


            createGpsDisabledAlert();

        }
        // The last GPS fix is preferred, then the last network fix. onLocationChanged replaces it
        // with each later fix.
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Log.e("Location", "" + location);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {

                currentlat = location.getLatitude();
                currentlng = location.getLongitude();
                Log.e("Network Location ", "" + location);
            }
        } else {
            currentlat = location.getLatitude();
            currentlng = location.getLongitude();
        }

    }

    /**
     * The alert can't be cancelled by back or an outside tap, so the user must choose a button.
     * "Enable GPS" opens the location settings, and "No Thanks" just closes it.
     */
    private void createGpsDisabledAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setMessage("GPS is disabled! Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showGpsOptions();
                            }
                        }

                );
        alertDialog.setNegativeButton("No Thanks",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                }
        );
        alertDialog.create().show();
    }

    /**
     * Request code 12345 matches neither the image codes 1004 and 1005 nor the audio code 1006.
     */
    private void showGpsOptions() {
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        startActivityForResult(gpsOptionsIntent, 12345);
    }

    /**
     * Ignores null fixes, so location and the current coordinates always hold the latest real fix.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {
            this.location = location;
            currentlat = location.getLatitude();
            currentlng = location.getLongitude();
        }


    }


    /**
     * The route URL puts the current position in saddr and the target in daddr. For example,
     * current 10.5,20.25 and target 11,21 give saddr=10.5,20.25&daddr=11.0,21.0, because Java
     * prints whole doubles with ".0".
     */
    public void showPathOnMap(double lat, double lng) {
        // Any current latitude but 0 counts as a known position. A value of 0, meaning no
        // fix, shows the GPS message instead.
        if (currentlat != 0) {
            String uri = "http://maps.google.com/maps?saddr="
                    + currentlat + "," + currentlng + "&daddr="
                    + lat + "," + lng;
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri));
            // Names the Google Maps activity explicitly, so the route opens in that app and not in
            // a chooser.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } else {
            com.info.commanfunction.CommanFunction.AboutBox(getResources().getString(R.string.GPSMESSAGE), getActivity());
        }


    }


    /**
     * Kept in a field so the dialog's click listeners read the number of the latest ShowMyDailog
     * call.
     */
    String number;
    Dialog intentdialog;

    /**
     * Opens a small dialog with call and message buttons for the given number. Any exception while
     * building it is swallowed and no dialog appears.
     */
    public void ShowMyDailog(String number) {
        try {
            this.number = number;
            intentdialog = new Dialog(getActivity());
            intentdialog
                    .requestWindowFeature(Window.FEATURE_NO_TITLE);

            intentdialog.setContentView(R.layout.intentdialog);
            intentdialog.show();

            ImageButton btncall = (ImageButton) intentdialog
                    .findViewById(R.id.btncall);
            ImageButton btnsendmessage = (ImageButton) intentdialog
                    .findViewById(R.id.btnsendmessage);
            btncall.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // ACTION_DIAL only fills in the dialer; the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + CustomerDetailFragment.this.number));
                    startActivity(intent);
                }
            });

            btnsendmessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent vsm = new Intent();
                    vsm.setAction(Intent.ACTION_VIEW);
                    vsm.setData(Uri.parse("smsto:" + CustomerDetailFragment.this.number));
                    // Opens an SMS conversation with request code 110. onActivityResult handles
                    // every code except 1006 as an image result when the result is RESULT_OK.
                    startActivityForResult(vsm, 110);

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Copies the customer and order fields from auditDto into the bound text views. It must run
     * after initialize.
     */
    public void setData() {

        txtname.setText(this.auditDto.getCustomerName());
        // Prefixing "" turns the cell value into a String before it is set.
        txtcontact.setText("" + this.auditDto.getCustomerCell());
        txtemailId.setText(this.auditDto.getCustomerEmail());
        String address = this.auditDto.getCustomerAddress();
        txtaddress.setText(address);
        txtadminnotes.setText(this.auditDto.getService_Notes());
        txtcustomerAccount.setText(this.auditDto.getCustomer_Account());
        txtworkOrderId.setText(this.auditDto.getWork_Order_No());


    }


    /**
     * requestCode 1004 works on the before images and 1005 on the after images. Items 0, 1 and 2
     * are preview, camera and gallery. The same code is passed to CaptureImage, so its result
     * returns under that code to onActivityResult and setImages.
     */
    public void showImageDialog(final int requestCode) {
        CharSequence[] item = {"Preview Image", "Capture New", "Gallery"};

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle("Make your selection");
        builder.setItems(item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch (index) {
                    case 0: {

                        // Preview hands the whole comma-separated list to LoadMultipleImages as
                        // "imagename". The after images are titled "Image 2" and the before images
                        // "Image 1".
                        if (requestCode == 1005) {
                            if (!CommanFunction.checkString(afterImage, "").equals("")) {
                                Intent intent = new Intent(getActivity(),
                                        LoadMultipleImages.class);
                                intent.putExtra("imagename", afterImage);
                                intent.putExtra("title", "Image 2");
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(),
                                        "No image to View", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        if (requestCode == 1004) {

                            if (!CommanFunction.checkString(beforeImage, "").equals("")) {
                                Intent intent = new Intent(getActivity(),
                                        LoadMultipleImages.class);
                                intent.putExtra("imagename", beforeImage);
                                intent.putExtra("title", "Image 1");
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(),
                                        "No image to View", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }

                    }
                    break;
                    case 1:
                        // Auditor surveys can preview but can't add images. For them, items 1 and
                        // 2 do nothing.
                        if (!auditorSurvey.equalsIgnoreCase("True")) {

                            if (requestCode == 1005) {
                                String fileName = afterImage;
                                int size = fileName.split(",").length;
                                // Counts names by splitting on commas, with a limit of 3. "a,b,c"
                                // gives 3 and is refused, and "a,b" gives 2 and is allowed. ""
                                // splits to one element, and Java drops trailing empty strings, so
                                // "a,b," counts as 2.
                                if (size >= 3) {
                                    Toast.makeText(getActivity(), "Max number of upload image exceeded.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            CaptureImage.class);
                                    // The request code, the camera flag and the service work id
                                    // tell CaptureImage which side the image is for and which
                                    // order it belongs to.
                                    intent.putExtra(ParameterUtill.requestCode, requestCode);
                                    intent.putExtra(ParameterUtill.USING_CAMERA_OR_GALLERY, ParameterUtill.CAMERA);
                                    intent.putExtra(ParameterUtill.SERVICE_WORK_ID, auditDto.getService_Work_ID());
                                    startActivityForResult(intent, requestCode);
                                }
                            }
                            if (requestCode == 1004) {
                                String fileName = beforeImage;
                                int size = fileName.split(",").length;
                                if (size >= 3) {
                                    Toast.makeText(getActivity(), "Max number of upload image exceeded.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            CaptureImage.class);
                                    intent.putExtra(ParameterUtill.requestCode, requestCode);
                                    intent.putExtra(ParameterUtill.USING_CAMERA_OR_GALLERY, ParameterUtill.CAMERA);
                                    intent.putExtra(ParameterUtill.SERVICE_WORK_ID, auditDto.getService_Work_ID());
                                    startActivityForResult(intent, requestCode);
                                }
                            }
                        }
                        break;
                    case 2:
                        if (!auditorSurvey.equalsIgnoreCase("True")) {
                            if (requestCode == 1005) {
                                String fileName = afterImage;
                                int size = fileName.split(",").length;
                                if (size >= 3) {
                                    Toast.makeText(getActivity(), "Max number of upload image exceeded.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            CaptureImage.class);
                                    intent.putExtra(ParameterUtill.requestCode, requestCode);
                                    // Same as the camera path except for the GALLERY flag.
                                    intent.putExtra(ParameterUtill.USING_CAMERA_OR_GALLERY, ParameterUtill.GALLERY);
                                    intent.putExtra(ParameterUtill.SERVICE_WORK_ID, auditDto.getService_Work_ID());
                                    startActivityForResult(intent, requestCode);
                                }
                            }
                            if (requestCode == 1004) {
                                String fileName = beforeImage;
                                int size = fileName.split(",").length;
                                if (size >= 3) {
                                    Toast.makeText(getActivity(), "Max number of upload image exceeded.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            CaptureImage.class);
                                    intent.putExtra(ParameterUtill.requestCode, requestCode);
                                    intent.putExtra(ParameterUtill.USING_CAMERA_OR_GALLERY, ParameterUtill.GALLERY);
                                    intent.putExtra(ParameterUtill.SERVICE_WORK_ID, auditDto.getService_Work_ID());
                                    startActivityForResult(intent, requestCode);
                                }
                            }
                        }
                        break;
                }

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Every code except 1006 that returns RESULT_OK is treated as an image result and clears
     * isRecordSave. setImages changes nothing for codes other than 1004 and 1005. Results that are
     * not RESULT_OK are ignored, so a cancelled capture keeps the previous state.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode != 1006) {
            if (resultCode == getActivity().RESULT_OK) {
                // The image name comes back under ParameterUtill.file_name in the result's extras.
                String imageName = data.getExtras().getString(ParameterUtill.file_name);
                setImages(requestCode, imageName);
                isRecordSave = false;
            }

        }
        if (requestCode == 1006) {
            if (resultCode == getActivity().RESULT_OK) {
                // A new recording replaces audioFile, so only one recording is tracked per order.
                audioFile = data.getExtras().getString(ParameterUtill.AudioFile);
                Log.e("audio file name from recorder is :", audioFile + "");
                // A non-empty name confirms the recording, marks the order unsaved and opens the
                // player at once. A blank one resets audioFile to "".
                if (!CommanFunction.checkString(audioFile, "").equals("")) {
                    Toast.makeText(getActivity(),
                            "Audio recorded successfully", Toast.LENGTH_SHORT)
                            .show();
                    isRecordSave = false;
                    playerDialog();
                } else {
                    audioFile = "";
                }
            }
        }

    }

    /**
     * Appends the new name to the matching list and stamps that side with the latest fix held in
     * location, or "0.0" when there was none.
     */
    public void setImages(int requestCode, String imageName) {
        // Only 1004 and 1005 do anything. Each case extends its own name list and overwrites that
        // side's coordinates, so each side keeps only the location of its latest image.
        switch (requestCode) {
            case 1004:
                beforeImage = CommanFunction.createCommaSeprateFileName(beforeImage, imageName);
                if (location != null) {
                    beforeLat = "" + location.getLatitude();
                    beforeLong = "" + location.getLongitude();
                } else {
                    beforeLat = "0.0";
                    beforeLong = "0.0";
                    Log.e("Lat Long Before ", beforeLat + " " + beforeLong);
                }
                break;
            case 1005:
                afterImage = CommanFunction.createCommaSeprateFileName(afterImage, imageName);
                if (location != null) {
                    afterLat = "" + location.getLatitude();
                    afterLong = "" + location.getLongitude();
                } else {
                    afterLat = "0.0";
                    afterLong = "0.0";
                    Log.e("Lat Long Before ", afterLat + " " + afterLong);
                }
                break;
        }
    }

    public void loadPriviousImages(int requestcode, String imagename) {
        new CommanFunction();


    }

    /**
     * Comma-separated image names. They are seeded from auditDto in onCreateView, extended by
     * setImages, posted and split for upload by UploadOrderData, and handed to LoadMultipleImages
     * for preview.
     */
    String beforeImage = "", afterImage = "";
    /**
     * Single recording name, local or remote. The play button looks for it locally first and
     * otherwise downloads it from the server folder.
     */
    String audioFile = "";

    /**
     * BEGIN_AUDIT works as a one-shot trigger. A value of "1" opens BeginAuditActivity with
     * auditDto, and it is set to "2" first so that coming back to this screen does not open it
     * again.
     */
    public void onResume() {
        super.onResume();
        Log.e(" testing ONRESUME ", "ONRESUME");


        if ((SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.BEGIN_AUDIT).equalsIgnoreCase("1"))) {
            Log.e("test begin audit", "...");
            SharedPreferencesUtility.setSharedPreference(getActivity(), SharedPreferencesUtility.BEGIN_AUDIT, "2");

            Intent intent = new Intent(getActivity(),
                    BeginAuditActivity.class);
            intent.putExtra("auditDto", auditDto);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the screen ends the GPS updates, the seek bar's updates and the player.
        locationManager.removeUpdates(this);
        // Stops the pending seek-bar tick, which would otherwise keep reposting itself through
        // seekUpdation.
        seekHandler.removeCallbacks(run);
        if (myPlayer != null) {
            myPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Receives the result from the SmsSendObserver started in createMessageAlert. pos is only
     * logged.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onSmsSendEvent(boolean success, int pos) {

        if (success) {

            Log.e(" test message sent ", " message sent " + pos);
            // Only a sent message is logged to the server, with the audit, auditor, work order,
            // employee and work ids, the current time and the customer's cell, account and name.
            new com.info.asynctask.SendSmsLogRequest(getActivity(), auditDto.getAudit_ID(), auditDto.getAudit_Auditor_ID(), auditDto.getWork_Order_No(), auditDto.getService_Emp_ID(), auditDto.getService_Work_ID(), com.info.commanfunction.CommanFunction.getCurrentDateTime(), auditDto.getCustomerCell(), auditDto.getCustomer_Account(), auditDto.getCustomerName()).execute();

            // The same one-shot BEGIN_AUDIT check as onResume, so a sent message can lead straight
            // into the audit.
            String biginn_audit = SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.BEGIN_AUDIT);

            Log.e("begin_audit on sms sent", biginn_audit);
            if (biginn_audit.equalsIgnoreCase("1")) {
                Log.e("test begin audit", "...");
                SharedPreferencesUtility.setSharedPreference(getActivity(), SharedPreferencesUtility.BEGIN_AUDIT, "2");
                Intent intent = new Intent(getActivity(),
                        BeginAuditActivity.class);
                intent.putExtra("auditDto", auditDto);
                startActivity(intent);
            }

        } else {

            Log.e(" test time out ", "message not sent");
            String biginn_audit = SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.BEGIN_AUDIT);
            Log.e("biginn_audit while not send msg..", biginn_audit);
            // Here too the flag becomes "2" before launching, so the next onResume does not launch
            // BeginAuditActivity again.
            if (biginn_audit.equalsIgnoreCase("1")) {
                SharedPreferencesUtility.setSharedPreference(getActivity(), SharedPreferencesUtility.BEGIN_AUDIT, "2");
                Intent intent = new Intent(getActivity(),
                        BeginAuditActivity.class);
                intent.putExtra("auditDto", auditDto);
                startActivity(intent);
            }

        }

    }


    /**
     * Shows msg with a single OK button. That button does not close anything else; it goes on to
     * the send-message confirmation for this customer, with work order "N/A" and position 0.
     */
    public void AlertBoxWithFinishActivity(String msg, Context context) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Alert!");
        builder1.setMessage(msg);
        builder1.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        createMessageAlert(auditDto.getCustomerCell(), auditDto.getCustomerName(), techName, auditDto.getEurl(), "N/A", auditDto.getCustomerAddress(), 0, auditDto.getSurveyurl(), CompanyName,auditDto.getServiceName());
                        dialog.dismiss();

                    }
                });

        AlertDialog alert1 = builder1.create();
        alert1.show();
    }

    /**
     * Asks for confirmation and then opens the SMS app with the filled template. Only
     * customer_name, technician_name, companyName, Servicename and survey_url go into the text;
     * cell_no addresses it and pos goes to the observer.
     */
    private void createMessageAlert(final String cell_no, final String customer_name, final String technician_name, final String encrypt_url, final String work_order_no, final String customer_address, final int pos, final String survey_url, final String companyName,final String Servicename) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setMessage("Are you sure you want to Send Message?")
                .setCancelable(false)
                .setPositiveButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }

                );
        alertDialog.setNegativeButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        String locale_user_id = getActivity().getSharedPreferences(
                                "checkedLoginState", Context.MODE_APPEND).getString("userId", "0");
                        SharedPreferences pref = getActivity().getSharedPreferences("MessagePref", Context.MODE_APPEND);
                        // The template is the TextMessage field read once in onCreateView, so a
                        // change in settings shows up only after the view is recreated.
                        String message = TextMessage;
                        Log.e("test message...", message);
                        // Placeholders are replaced literally. With customer_name "Customer A", "Hi
                        // ##CustomerName##" becomes "Hi Customer A". ##SurveyUrl## and
                        // ##SurveyLink## both become survey_url.
                        message = message.replace("##CustomerName##", customer_name).replace("##TechName##", technician_name).replace("##CompanyName##", companyName);
                        // ##division## takes the audit's service name.
                        message=  message.replace("##division##", Servicename);
                        message=  message.replace("##SurveyUrl##", survey_url);
                        message=  message.replace("##SurveyLink##", survey_url);

                        // A template that is empty or only whitespace after substitution is not
                        // sent. The handler shows the settings prompt instead.
                        if (message.toString().equalsIgnoreCase("") || message.toString().trim().length() == 0) {
                            updateUIHandler.sendEmptyMessage(0);
                        } else {

                            try {
                                // The observer starts before the SMS app opens, with this cell
                                // number, pos and the listener, so that it can report through
                                // onSmsSendEvent. The third argument works out to 60 * 15000 =
                                // 900000.
                                new SmsSendObserver(getActivity(), cell_no, 60 * 15000, pos, smsSendListener).start();
                                Uri uri = Uri.parse("smsto:" + cell_no);

                                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                // The SMS app gets the trimmed text as sms_body and leaves the
                                // final send to the user.
                                it.putExtra("sms_body", message.trim());
                                getActivity().startActivity(it);

                            } catch (Exception exception) {
                                Log.e("Exception", exception.toString());
                                Toast.makeText(getActivity(), "Your Device is not compatible", Toast.LENGTH_LONG).show();
                            }


                        }

                        dialog.cancel();
                    }
                }
        );
        alertDialog.create().show();
    }


    /**
     * Joins CommanUtilities.postParameters into a query string and drops the trailing "&". For
     * example, ServiceWorkID=7 and key=updateOrder give "?ServiceWorkID=7&key=updateOrder". Values
     * are not URL-encoded. An empty list leaves just "?". UploadOrderData calls it for the log and
     * ignores the result.
     */
    public String prepairURL() {
        String url;
        Log.e("POST PARAMETERS", CommanUtilities.postParameters.size() + "");
        String param = "";
        for (int i = 0; i < CommanUtilities.postParameters.size(); i++) {
            // Each pair adds "name=value&", so the last character is always "&" when there is at
            // least one pair.
            param += CommanUtilities.postParameters.get(i).getName() + "=" + CommanUtilities.postParameters.get(i).getValue() + "&";
        }
        url = "https://www.auditportal.example/survey/GoHandler.ashx?"
                + (param.length() > 0 ? param.substring(0,
                param.length() - 1) : param);
        Log.e("url", url + "");
        return url;
    }

    /**
     * Builds a new MediaPlayer each time it is shown, releasing the previous one. The play button
     * toggles between pause and playing audioFile from the start.
     */
    public void playerDialog() {

        try {
            // Releasing the old player before making a new one keeps one native player per dialog,
            // even when the dialog is reopened after a new recording.
            LinearLayout mainLayout = new LinearLayout(getActivity());
            if (myPlayer != null) {
                myPlayer.release();
            }
            myPlayer = new MediaPlayer();

            LinearLayout.LayoutParams playerMainLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            playerMainLayoutParams.setMargins(0, 20, 0, 20);

            LinearLayout playerLayout = new LinearLayout(getActivity());
            playerLayout.setLayoutParams(playerMainLayoutParams);
            playerLayout.setGravity(Gravity.CENTER);

            // A new seek bar each time. seekUpdation writes to whichever bar the field points to,
            // which is the latest dialog's.
            seek_bar = new SeekBar(getActivity());

            LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            seekBarParams.setMargins(0, 20, 0, 20);

            seek_bar.setLayoutParams(seekBarParams);

            final ImageButton btnPlay = new ImageButton(getActivity());

            Drawable icon_play = getResources().getDrawable(
                    android.R.drawable.ic_media_play);
            btnPlay.setImageDrawable(icon_play);
            playerLayout.addView(btnPlay);
            mainLayout.addView(playerLayout);
            // Pausing keeps the position, but play() resets and restarts the file, so pressing
            // play again always starts from the beginning.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myPlayer.isPlaying()) {
                        myPlayer.pause();
                        btnPlay.setImageDrawable(getActivity().getResources().getDrawable(android.R.drawable.ic_media_play));
                    } else {

                        play(btnPlay);
                        seekUpdation();
                        btnPlay.setImageDrawable(getActivity().getResources().getDrawable(android.R.drawable.ic_media_pause));
                        // The maximum is set after play() because the duration is only known once
                        // the file is prepared.
                        seek_bar.setMax(myPlayer.getDuration());
                    }

                }
            });
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setView(mainLayout);
            // Not cancellable, so the dialog closes only through its two buttons, which both stop
            // playback first.
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Audio Player");
            alertDialog
                    .setPositiveButton("Record Audio", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For auditor surveys "Record Audio" does nothing beyond the builder's
                            // automatic dismissal. For others it stops playback and opens
                            // AudioRecordingActivity with code 1006, whose result restarts this
                            // dialog with the new file.
                            if (!auditorSurvey.equalsIgnoreCase("true")) {
                                stopPlay();
                                Intent intent = new Intent(getActivity(),
                                        AudioRecordingActivity.class);
                                intent.putExtra(ParameterUtill.SERVICE_WORK_ID, auditDto.getService_Work_ID());
                                startActivityForResult(intent, 1006);
                                dialog.dismiss();

                            }
                        }

                    });
            // "Continue" stops playback and the seek-bar updates before closing.
            alertDialog.setNegativeButton("Continue", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopPlay();
                    dialog.dismiss();

                }
            });
            alertDialog.create().show();
        } catch (Exception exception) {
            // Any failure while building the dialog is only logged, and no player is shown.
            Log.e("Exception", "Exception in Play Audio");
        }
    }

    /**
     * Each call posts run, which calls back here, in place of a run still pending. Once started,
     * the seek bar therefore updates every 1000 ms until stopPlay() or the screen's end.
     */
    public void seekUpdation() {
        // The progress comes from the player's current position in milliseconds, which matches the
        // maximum set from getDuration.
        seek_bar.setProgress(myPlayer.getCurrentPosition());
        seekHandler.removeCallbacks(run);
        seekHandler.postDelayed(run, 1000);
    }

    /**
     * Created when the fragment is constructed, so the ticks run on that thread's looper.
     */
    Handler seekHandler = new Handler();

    /**
     * Calls seekUpdation, which reposts this Runnable, so together they loop until
     * removeCallbacks(run) is called.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Loads audioFile from its local location and plays it at once. When playback completes the
     * icon goes back to play. Any error, such as a missing file, is only logged and no toast
     * appears.
     */
    public void play(final ImageButton playBtn) {
        try {

            // reset() returns the player to its idle state, which setDataSource needs, whether it
            // was paused, playing or finished.
            myPlayer.reset();
            myPlayer.setDataSource(CommanFunction.getFileLocation(getActivity(), audioFile).toString());
            // prepare() runs synchronously on the UI thread, so playback starts before this call
            // returns.
            myPlayer.prepare();
            myPlayer.start();
            myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    playBtn.setVisibility(View.VISIBLE);
                    playBtn.setImageDrawable(getActivity().getResources().getDrawable(android.R.drawable.ic_media_play));


                }
            });
            Toast.makeText(getActivity(), "Start play the recording...",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            Log.e("Exception", exception.toString());
        }
    }

    /**
     * Stops the tick loop, then stops and resets the player so the next play() starts clean.
     * stop() on a player that never started throws IllegalStateException, which is caught and
     * printed.
     */
    public void stopPlay() {

        seekHandler.removeCallbacks(run);
        try {

            if (myPlayer != null) {
                myPlayer.stop();
                myPlayer.reset();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists the images still in uploadImageList, meaning the multi-file upload did not reply with
     * "ok", and the recording if its own upload did not.
     */
    public void showNoUploadedImage(ArrayList<UploadImageDto> imageList) {
        // The dialog lists the failed entries through UploadingImageAdapter. Each entry carries a
        // type ("BeforeImage", "AfterImage" or "Audio"), its local path and its name.
        imageDialog = new Dialog(getActivity());
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.show_not_uploaded_image_list);
        imageDialog.show();
        ListView lstImageList = (ListView) imageDialog.findViewById(R.id.lstImageList);
        lstImageList.setAdapter(new UploadingImageAdapter(imageList, getActivity()));
    }

    /**
     * Asks whether to email the customer. As in createMessageAlert, the positive "No" only cancels
     * and the negative "Yes" acts. msg is passed on to SendNoEmailRequest unchanged.
     */
    private void createEmailAlert(final boolean msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setMessage("Email To Customer ?")
                .setCancelable(false)
                .setPositiveButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }

                );
        alertDialog.setNegativeButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // The company key comes from the "checkedLoginState" preferences and
                        // defaults to "".
                        String companykey = getActivity().getSharedPreferences(
                                "checkedLoginState", Context.MODE_APPEND).getString("companyKey", "").toString();
                        // Sends the "noEmail" request with an empty custom message and the
                        // onDemandSurvey flag. The argument joins the audit id and company key
                        // with a comma, so audit 42 with key K1 gives "42,K1".
                        new SendNoEmailRequest(getActivity(), "noEmail", msg, "", onDemandSurvey).execute(auditDto.getAudit_ID() + "," + companykey);

                        dialog.cancel();
                    }
                }
        );
        alertDialog.create().show();


    }


    /**
     * Used for on-demand surveys. It collects a custom message and sends the same "noEmail"
     * request as createEmailAlert, but with the trimmed text typed by the user.
     */
    public void ShowCustomerEmailDialog(final Boolean msg) {
        spinnerDialog = new Dialog(getActivity());
        spinnerDialog
                .requestWindowFeature(Window.FEATURE_NO_TITLE);

        spinnerDialog.setContentView(R.layout.message_email_dialog);
        spinnerDialog.show();

        Button btnSubmit = (Button) spinnerDialog
                .findViewById(R.id.btnSubmit);

        final EditText edtMessage = (EditText) spinnerDialog.findViewById(R.id.edtMessage);

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String companykey = getActivity().getSharedPreferences(
                        "checkedLoginState", Context.MODE_APPEND).getString("companyKey", "").toString();

                // The request goes out even when the message box is empty, and the dialog closes
                // right away without waiting for the reply.
                new SendNoEmailRequest(getActivity(), "noEmail", msg, edtMessage.getText().toString().trim(), onDemandSurvey).execute(auditDto.getAudit_ID() + "," + companykey);
                spinnerDialog.dismiss();
            }
        });

    }




    /**
     * Dispatches by the clicked view's id. Image, audio, save, email, begin, call and direction
     * clicks stay here, while the issue, past-audit and service-order ids open other activities
     * with auditDto under "techAuditDto".
     */
    class OnButtonClick implements View.OnClickListener {
        @SuppressLint("LongLogTag")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAfterImage:
                    // 1005 selects the after images; see showImageDialog.
                    showImageDialog(1005);
                    break;
                case R.id.btnAllOpenIssues:
                    Intent allIssue = new Intent(getActivity(), OpenIssuesActivity.class);
                    allIssue.putExtra("From", "All");
                    allIssue.putExtra("techAuditDto", auditDto);
                    startActivity(allIssue);
                    break;
                // With no recording name, shows a message. A local copy opens the player directly.
                // Otherwise the file is downloaded first, and the player opens when the download
                // finishes.
                case R.id.btnPlayAudio:
                    Log.e("  audioFile  ", audioFile);
                    if (CommanFunction.checkString(audioFile, "").equals("")) {
                        CommanFunction.AboutBox("No Recorded Audio.", getActivity());
                    } else {


                        if (CommanFunction.getFileLocation(getActivity(), audioFile).exists()) {

                            playerDialog();
                        } else {
                            new DownloadAudioAsyncTask().execute("");

                        }

                    }
                    break;
                // The result returns with code 1006 to onActivityResult, which stores the new name
                // and opens the player.
                case R.id.btnRecordAudio:
                    Intent intent = new Intent(getActivity(), AudioRecordingActivity.class);
                    intent.putExtra(ParameterUtill.SERVICE_WORK_ID, auditDto.getService_Work_ID());
                    startActivityForResult(intent, 1006);
                    break;
                case R.id.btnSendEmail:
                    // An unsaved order is uploaded first, and UploadOrderData then resumes the
                    // email flow. A saved one goes straight on: on-demand surveys get the message
                    // dialog, TextMessageSurvey "On" gets the SMS confirmation, and everything
                    // else gets the email confirmation.
                    if (isRecordSave) {
                        if (onDemandSurvey.equalsIgnoreCase("True")) {
                            ShowCustomerEmailDialog(false);
                        } else {
                            if (TextMessageSurvey.equalsIgnoreCase("On")) {
                                createMessageAlert(auditDto.getCustomerCell(), auditDto.getCustomerName(), techName, auditDto.getEurl(), "N/A", auditDto.getCustomerAddress(), 0, auditDto.getSurveyurl(), CompanyName,auditDto.getServiceName());
                            } else
                                createEmailAlert(false);

                        }

                    } else {
                        new UploadOrderData(false, true).execute("");
                    }
                    break;

                case R.id.btnallserviceorder:
                    Intent i6 = new Intent(getActivity(), ServiceOrderActivity.class);
                    Log.e("Customer id while passing in intent", "Customer id while passing in intent" + auditDto.getService_Customer_ID());
                    i6.putExtra("From", "All");
                    i6.putExtra("techAuditDto", auditDto);
                    startActivity(i6);
                    break;
                case R.id.btnbeforeImage:
                    // 1004 selects the before images.
                    showImageDialog(1004);
                    break;
                case R.id.btnbeginaudit:
                    // A saved order opens BeginAuditActivity directly. An unsaved one is uploaded
                    // first and then opened from UploadOrderData's onPostExecute.
                    if (isRecordSave) {
                        Log.e("test audit save intent", "...1111");
                        Intent intent1 = new Intent(getActivity(),
                                BeginAuditActivity.class);
                        intent1.putExtra("auditDto", auditDto);
                        startActivity(intent1);
                    } else {
                        new UploadOrderData(true, false).execute("");
                    }
                    break;
                case R.id.btncall:
                    ShowMyDailog(auditDto.getCustomerCell());
                    break;
                case R.id.btndirection:

                    // When both coordinates are blank, the route goes to 0,0; one blank coordinate
                    // alone counts as 0, as on the map.
                    if (CommanFunction.checkString(auditDto.getServiceLat(), "").equals("") && CommanFunction.checkString(auditDto.getServiceLong(), "").equals("")) {
                        showPathOnMap(Double.valueOf("0.00"), Double.valueOf("0.00"));
                    } else {
                        showPathOnMap(Double.valueOf(CommanFunction.checkString(auditDto.getServiceLat(), "0.00")), Double.valueOf(CommanFunction.checkString(auditDto.getServiceLong(), "0.00")));
                    }

                    break;
                case R.id.btnopenissues:
                    Intent i1 = new Intent(getActivity(), OpenIssuesActivity.class);
                    i1.putExtra("From", "Audit");
                    i1.putExtra("techAuditDto", auditDto);
                    startActivity(i1);
                    break;
                case R.id.btnpastaudits:
                    Intent i2 = new Intent(getActivity(), PastAuditActivity.class);
                    i2.putExtra("techAuditDto", auditDto);
                    startActivity(i2);
                    break;
                case R.id.btnsaveorder:
                    // Saving only uploads when there is something new. Otherwise the
                    // save_order_msg notice is shown.
                    if (!isRecordSave) {
                        Log.e("test save button", "...");
                        new UploadOrderData(false, false).execute("");
                    } else {
                        CommanFunction.AboutBox(getResources().getString(R.string.save_order_msg), getActivity());
                    }
                    break;
                case R.id.btnserviceorder:
                    Intent i5 = new Intent(getActivity(), ServiceOrderDetail.class);
                    Log.e("Customer id while passing in intent", "Customer id while passing in intent" + auditDto.getService_Customer_ID());
                    i5.putExtra("From", "All");
                    i5.putExtra("techAuditDto", auditDto);

                    startActivity(i5);
                    break;
            }

        }
    }


    /**
     * Downloads audioFile from the server's order folder to its local location, then opens the
     * player whatever the outcome.
     */
    private class DownloadAudioAsyncTask extends AsyncTask<String, String, String> {
        MediaPlayer mediaPlayer;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Replaces the shared progress dialog, so the new one is the one dismissed at the end
            // of the download.
            pg = new ProgressDialog(getActivity());
            pg.setMessage("Please Wait");
            pg.show();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {

                // The remote name is the same as the local audioFile name.
                downloadFile("https://www.auditportal.example/survey/Order_Image/", audioFile);


                pg.dismiss();
            } catch (Exception e) {

            }

            // The result is always null, and onPostExecute ignores it.
            return null;
        }


        /**
         * After completing background task show the audio player
         **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            // Runs on the UI thread after the download, so the dialog can be built here.
            playerDialog();
        }

    }

    @SuppressLint("LongLogTag")
    void downloadFile(String link, String fileName) {
        try {


            URL link2 = new URL(link + fileName);
            URLConnection connection = link2.openConnection();
            connection.connect();
            connection.getContentLength();

            // download the file; both streams are closed on failure too
            try (InputStream input = new BufferedInputStream(link2.openStream());
                 OutputStream output = new FileOutputStream(CommanFunction
                    .getFileLocation(getActivity(), audioFile).toString())) {

                // Copies in 1024-byte chunks until read() returns -1 at the end of the stream,
                // writing only the count bytes actually read each time.
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
            }


        } catch (Exception e) {
            Log.e("file length after downloading is exception:", " " + e);
            // a download cut short leaves no partial file to be played as the recording later
            CommanFunction.getFileLocation(getActivity(), audioFile).delete();
        }

    }

    /**
     * The constructor flags choose what follows a successful save. (false, false) only saves,
     * (true, false) goes on to BeginAuditActivity, and (false, true) goes on to the email or SMS
     * flow.
     */
    class UploadOrderData extends AsyncTask<String, String, String> {

        boolean beginAudit, sendEmail;

        public UploadOrderData(boolean beginAudit, boolean email) {
            // Cleared in the constructor on the caller's thread, and again at the start of the
            // background work.
            uploadImageList.clear();
            this.beginAudit = beginAudit;
            this.sendEmail = email;
        }


        @Override
        protected String doInBackground(String... params) {

            uploadImageList.clear();
            // Stays "0" if the post throws. onPostExecute closes the progress dialog and, unless
            // the reply is exactly "OK", asks to try again.
            String response = "0";
            // Replaces the shared static parameter list, which prepairURL reads for the log and
            // the post sends.
            CommanUtilities.postParameters = new ArrayList<>();
            CommanUtilities.postParameters.add(new BasicNameValuePair("ServiceWorkID", auditDto.getService_Work_ID()));
            CommanUtilities.postParameters.add(new BasicNameValuePair("Before_Image", beforeImage));
            CommanUtilities.postParameters.add(new BasicNameValuePair("After_Image", afterImage));
            CommanUtilities.postParameters.add(new BasicNameValuePair("Audio_File", audioFile));
            // "updateOrder" selects the order-update action. The same parameters carry the image
            // lists, the audio name and both coordinate pairs.
            CommanUtilities.postParameters.add(new BasicNameValuePair("key", "updateOrder"));
            CommanUtilities.postParameters.add(new BasicNameValuePair("BeforeLat",beforeLat ));
            CommanUtilities.postParameters.add(new BasicNameValuePair("BeforeLong", beforeLong));
            CommanUtilities.postParameters.add(new BasicNameValuePair("AfterLat", afterLat));
            CommanUtilities.postParameters.add(new BasicNameValuePair("AfterLong", afterLong));


            prepairURL();
            try {
                // The reply to this post alone decides between "OK" and "Please try again"; the
                // file uploads below only fill uploadImageList.
                response = CustomHttpClient.executeHttpPost("https://www.auditportal.example/survey/GoHandler.ashx",
                        CommanUtilities.postParameters);

                Log.e("UploadImageData", response);

            } catch (Exception e) {
                Log.e("Problem UploadImageData", e + "");
            }

            // The name lists are split again here, so empty entries, as from "a.jpg,,b.jpg", are
            // skipped by the check below.
            String image1[] = beforeImage.split(",");
            String image2[] = afterImage.split(",");
            ArrayList<String> imageArray = new ArrayList<>();
            for (int i = 0; i < image1.length; i++) {
                String imageName = image1[i];


                // Only names whose file exists on the device are uploaded. Names without a local
                // file are neither sent nor counted as failures.
                if (!CommanFunction.checkString(imageName, "").equals("")) {
                    File image = CommanFunction.getFileLocation(getActivity(), imageName);
                    if (image.exists()) {
                        String imageUri = image.toString();
                        imageArray.add(imageUri);

                        UploadImageDto imageDto = new UploadImageDto();
                        imageDto.setImageType("BeforeImage");
                        imageDto.setImagePath(imageUri);
                        imageDto.setImageName(imageName);
                        uploadImageList.add(imageDto);
                    }
                }
            }
            for (int i = 0; i < image2.length; i++) {
                String imageName = image2[i];

                if (!CommanFunction.checkString(imageName, "").equals("")) {
                    File image = CommanFunction.getFileLocation(getActivity(), imageName);
                    if (image.exists()) {
                        String imageUri = image.toString();
                        imageArray.add(imageUri);
                        UploadImageDto imageDto = new UploadImageDto();
                        imageDto.setImageType("AfterImage");
                        imageDto.setImagePath(imageUri);
                        imageDto.setImageName(imageName);
                        uploadImageList.add(imageDto);
                        Log.e("upload image res", image2[i] + " OK");
                    }
                }
            }
            // All images go up in one request, and any reply containing "ok" in any case clears
            // every image from the failure list. Otherwise every local image counts as failed.
            if (imageArray.size() > 0) {
                String res = UploadFunction.uploadMultipleLargeFile(imageArray, "https://www.auditportal.example/survey/OrderImage.ashx");
                if (res.toLowerCase().contains("ok")) {
                    uploadImageList.clear();
                }
            }
            // A recording on the device that did not go up is listed with the images, so
            // isRecordSave stays false.
            if (!CommanFunction.checkString(audioFile, "").equals("")) {
                File audio = CommanFunction.getFileLocation(getActivity(), audioFile);
                String res = UploadFunction.uploadLargeFile(audio.toString(), "https://www.auditportal.example/survey/OrderImage.ashx");
                Log.e("upload image res", audioFile + " " + res);
                // A recording with no local file is not counted as failed, even though an upload
                // was attempted.
                if (audio.exists() && !res.toLowerCase().contains("ok")) {
                    UploadImageDto audioDto = new UploadImageDto();
                    audioDto.setImageType("Audio");
                    audioDto.setImagePath(audio.toString());
                    audioDto.setImageName(audioFile);
                    uploadImageList.add(audioDto);
                }
            }


            // Only the order post's reply is returned; the upload results reach onPostExecute
            // through uploadImageList.
            return response;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(String s) {
            // Dismisses the dialog created in onPreExecute before any follow-up dialog or activity
            // appears.
            pg.dismiss();
            // Only "OK" after trimming, with exact case, counts as success. " OK\n" passes, while
            // "ok" or "0" (the value left when the post threw) fall through to "Please try again".
            if (s.trim().toString().equals("OK")) {
                // Setting BEGIN_AUDIT to "2" here keeps onResume and onSmsSendEvent from opening
                // BeginAuditActivity again.
                SharedPreferencesUtility.setSharedPreference(getActivity(),SharedPreferencesUtility.BEGIN_AUDIT,"2");
                Log.e("TEST...",SharedPreferencesUtility.getSharedPreference(getActivity(), SharedPreferencesUtility.BEGIN_AUDIT));

                // isRecordSave is restored only when nothing failed. Otherwise it stays false, so
                // the next save, email or begin click uploads again.
                if (uploadImageList.size() == 0) {
                    isRecordSave = true;
                    if (!sendEmail && !beginAudit) {
                        Log.e("test order only successfully", "...");
                        // Marks this audit as saved under the audit id plus "saveAudit"; audit 42
                        // stores "true" under "42saveAudit".
                        SharedPreference.setSharedPrefer(getActivity(), auditDto.getAudit_ID() + "saveAudit", "true");
                        // With the SMS survey on, the success notice leads into the send-message
                        // confirmation. Without it, the user sees a plain notice.
                        if (TextMessageSurvey.equalsIgnoreCase("On")) {
                            AlertBoxWithFinishActivity("Order Updated Successfully", getActivity());
                        } else
                            CommanFunction.AboutBox("Order Updated Successfully", getActivity());

                    } else if (beginAudit) {
                        Log.e("test begin audit", "...");
                        Intent intent = new Intent(getActivity(),
                                BeginAuditActivity.class);
                        intent.putExtra("auditDto", auditDto);
                        startActivity(intent);

                    } else if (sendEmail) {
                        if (onDemandSurvey.equalsIgnoreCase("True")) {
                            Log.e("test on demand survey", "...");

                            ShowCustomerEmailDialog(false);
                        } else {
                            Log.e("test email alert", "...");
                            // The email path also switches to the SMS confirmation when
                            // TextMessageSurvey is "On".
                            if (TextMessageSurvey.equalsIgnoreCase("On")) {
                                AlertBoxWithFinishActivity("Order Updated Successfully", getActivity());
                            } else
                                createEmailAlert(false);
                        }

                    }

                } else {
                    Log.e("test no image upload", "...");
                    // Lists the failed files. isRecordSave stays false, so the next action retries
                    // the whole upload.
                    showNoUploadedImage(uploadImageList);
                }
            } else {
                CommanFunction.AboutBox("Please try again", getActivity());
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {


            // A fresh, non-cancellable dialog keeps the user from starting another action while
            // the upload runs.
            pg = new ProgressDialog(getActivity());
            pg.show();
            pg.setCancelable(false);
            pg.setTitle("Sending..");
            pg.setMessage("Please Wait...");
            super.onPreExecute();
        }
    }


}

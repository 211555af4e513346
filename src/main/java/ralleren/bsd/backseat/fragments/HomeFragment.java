package ralleren.bsd.backseat.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.CaptureSignature;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.activities.ReceiptActivity;
import ralleren.bsd.backseat.adapters.CustomAdapter;
import ralleren.bsd.backseat.classes.BottomMediaSlider;
import ralleren.bsd.backseat.classes.MediaInfo;
import ralleren.bsd.backseat.classes.MsgType;
import ralleren.bsd.backseat.classes.PaymentIcons;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.network.HttpVolleyRequests;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every button routed through onClick. It is also the
 * response listener handed to HttpVolleyRequests and the object registered with the background
 * service through the activity's messenger.
 */
public class HomeFragment extends Fragment implements CallbackResponseListener, ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener {

    public VideoView videoPlayer;
    /**
     * A single id is used for the download notification, so each new download replaces the same
     * entry and one cancel call clears it.
     */
    private final int notificationID = 1;
    private ImageView ivSpeaker;

    public WebView webView;
    private GridView webViewGrid;
    private HorizontalScrollView horizontalScrollView;
    private NotificationCompat.Builder notifyBuild;
    private NotificationManager downloadingNotifyManager;

    public ImageView ivMaxDisplay,ivFareSummary;
    /**
     * These are the items the main loop shows in order, indexed by mediaCounter. When
     * AllowWebLinksBanner is on, items whose type starts with "Web" go to bottomMediaSliderList
     * instead and never appear in the loop.
     */
    public ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
    /**
     * These are the banner items parsed from the server. Each link is copied into
     * slidingMediaList, which the banner grid adapter actually displays.
     */
    private final ArrayList<MediaInfo> bottomMediaSliderList = new ArrayList<>();
    /**
     * Only entries of type Image from the payment icon response are stored here.
     */
    public ArrayList<PaymentIcons> paymentIconInfoList = new ArrayList<>();
    private VerticalSeekBar seekBarVolume;
    private VerticalSeekBarWrapper verticalSeekBarWrapper;
    private ImageView imgSlider,btnToggleSlider,btnBackward, btnForward,iv_close_WebSite;
    /**
     * The handler is created lazily in onResume, so startMediaSlider and its runnable rely on
     * onResume having run first. The runnable is built once and reposts itself; removing its
     * callbacks is how the loop is paused.
     */
    private Handler imageSliderHandler;
    private Runnable imageSliderRunnable;
    /**
     * isAutoImageSlider is false while the user steps through images with the arrow buttons.
     * isWebWorking is true while a web page owns the screen, and startMediaSlider refuses to
     * restart the loop while it is set.
     */
    private boolean isAutoImageSlider = true, isVideoPlaying = false,isWebWorking= false;
    public boolean isHomeScreenActive=true,isHomeSettingApplied=false,isAutoFullScreen=false,isWebPageShowing=false;
    /**
     * mediaCounter is the index of the next loop item. mediaCounterBeforeWebSiteLoading is the
     * index saved when a page loads and restored when it closes. counterDelay is the number of
     * seconds until the next loop tick. videoPlayTime is the number of seconds after which a
     * playing video is cut off, where 0 means it plays to its end.
     */
    private int videoCurrentPosition = 0, mediaListCount,mediaCounter = 0, mediaCounterBeforeWebSiteLoading = 0,counterDelay=10,videoPlayTime=0;
    private String videoLink = "",mediaType="";
    public String mediaIDTobeSent = "";
    private File videoFile;
    public static String TAG = "Home Screen";
    /**
     * These task fields are static, so every instance of the fragment sees and cancels the same
     * task objects. The Timers below belong to each instance.
     */
    private static TimerTask autoImageSliderTimerTask,startMediaSliderTimerTask,hideSeekBarVolumeTimerTask,videoPlayTimerTask,showMaxMinIconTimerTask,showCrossButtonOnWebsiteTimerTask,hideBottomSliderTimerTask,addThumbnailUrlToTimerTask;
    /**
     * Each Timer runs its tasks on its own background thread. Tasks that touch views therefore
     * pass their work to runOnUiThread.
     */
    private final Timer autoImageSliderTimer = new Timer(),startMediaSliderTimer=new Timer(),hideSeekBarVolumeTimer =new Timer(),videoPlayTimer =new Timer(),showMaxMinIconTimer=new Timer(),showCrossButtonOnWebsiteTimer=new Timer(),hideBottomSliderTimer=new Timer(),addThumbnailUrlToSliderTimer=new Timer();
   /**
    * The entries line up with bottomMediaSliderList by index: entry i holds the web url of banner
    * i and, once fetched, its thumbnail url.
    */
   private final ArrayList<BottomMediaSlider> slidingMediaList = new ArrayList<>(); // Will be used to show bitmap icons in grid view
    private TextCrawler textCrawler;
    /**
     * bottomSliderCounter is the index of the banner whose thumbnail is being fetched.
     * shouldMoveNext is false while a preview request is outstanding, which keeps at most one
     * request in flight.
     */
    private int bottomSliderCounter=0;
    private boolean shouldMoveNext = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * This becomes true once either display button has been pressed, including the simulated press
     * in onResume. While it is true, onResume no longer pops the banner strip open.
     */
    public boolean isMaxMinClicked=false;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);

            // View lookups and listener wiring happen here because the inflated view is only
            // available from this point on.
            initializeUXVariables(view);
        } catch (Exception e) {
            String errorMessage = "[Exception in HomeFragment:onViewCreated] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
        }
    }

    /**
     * Looks up every view, creates the TextCrawler, routes all button clicks to onClick and
     * installs the video touch handler. It does nothing but log when the fragment has no activity.
     */
    private void initializeUXVariables(View view){
        if (getActivity()!=null){
            try {

                imgSlider = view.findViewById(R.id.image_view);
                ivSpeaker = view.findViewById(R.id.ivSpeaker);
                webView = view.findViewById(R.id.webView);
                iv_close_WebSite = view.findViewById(R.id.iv_close_WebSite);
                webViewGrid = view.findViewById(R.id.horizontal_gridView);
                horizontalScrollView = view.findViewById(R.id.horizontalScrollView);
                videoPlayer = view.findViewById(R.id.video_player);
                verticalSeekBarWrapper = view.findViewById(R.id.verticalSeekBarWrapper);
                seekBarVolume = view.findViewById(R.id.seekBarVolume);
                btnBackward = view.findViewById(R.id.btnBackward);
                btnForward = view.findViewById(R.id.btnForward);
                ivMaxDisplay = view.findViewById(R.id.ivMaxDisplay);
                ivFareSummary=view.findViewById(R.id.ivFareSummary);
                btnToggleSlider = view.findViewById(R.id.btnToggleSlider);
                // loadThumbNails and onDestroy both use this one instance.
                textCrawler = new TextCrawler();

                // If the media response arrived before the view existed, the banner strip is shown
                // as soon as the views are bound.
                if (bottomMediaSliderList.size()>0)
                    mediaBottomSlider();

                ivSpeaker.setOnClickListener(this);
                imgSlider.setOnClickListener(this);
                ivMaxDisplay.setOnClickListener(this);
                ivFareSummary.setOnClickListener(this);
                iv_close_WebSite.setOnClickListener(this);
                btnBackward.setOnClickListener(this);
                btnForward.setOnClickListener(this);
                ivMaxDisplay.setOnClickListener(this);
                btnToggleSlider.setOnClickListener(this);
                // Returning true consumes every touch. The isVideoBeingTouched flag, cleared 100
                // ms later, collapses the down, move and up events of one gesture into a single
                // banner toggle.
                videoPlayer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (!isVideoBeingTouched && bottomMediaSliderList.size() > 0){
                            isVideoBeingTouched = true;
                            mediaBottomSlider();
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                            // videoPlayerHandler is created on the thread that constructs the
                            // fragment, so the flag is cleared there after 100 ms.
                            videoPlayerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isVideoBeingTouched = false;
                                }
                            },100);
                        }
                        return true;
                    }
                });

                videoPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bottomMediaSliderList.size()>0)
                            mediaBottomSlider();
                    }
                });
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:initializeUXVariables] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else{
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:initializeUXVariables\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment:initializeUXVariables", Toast.LENGTH_LONG);
        }
    }


    /**
     * This flag is true for 100 ms after a touch on the video so that one gesture toggles the
     * banner only once.
     */
    private boolean isVideoBeingTouched = false;
    private final Handler videoPlayerHandler = new Handler();
    /**
     * Toggles the banner strip. If the strip is hidden and banners are allowed and present, it
     * rebuilds slidingMediaList, sizes the grid, sets a new adapter and schedules an automatic
     * hide after 5 seconds. If the strip is visible, it hides it and shows the toggle button. If
     * banners are disabled or the list is empty, both are hidden.
     */
    private void mediaBottomSlider(){
        if (getActivity()!=null){
            // The work is posted to the UI thread because this method is also called from touch
            // handlers and onResume and touches several views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (bottomMediaSliderList.size() > 0 && StaticDeclarations.AllowWebLinksBanner) {
                            if (horizontalScrollView.getVisibility() == View.GONE) {
                                horizontalScrollView.setVisibility(View.VISIBLE);
                                btnToggleSlider.setVisibility(View.GONE);
                                if (slidingMediaList.size() != bottomMediaSliderList.size())
                                    slidingMediaList.clear();
                                for (int bindex = 0; bindex < bottomMediaSliderList.size(); bindex++) {
                                    BottomMediaSlider bottomMediaSlider = new BottomMediaSlider();
                                    bottomMediaSlider.setWebUrl(bottomMediaSliderList.get(bindex).getLink());
                                    // When the banner count is unchanged, thumbnails already
                                    // fetched are carried over. Otherwise the cleared list is
                                    // rebuilt without thumbnails.
                                    if (slidingMediaList.size() == bottomMediaSliderList.size()) {
                                        bottomMediaSlider.setThumbnailUrl(slidingMediaList.get(bindex).getThumbnailUrl());
                                        slidingMediaList.set(bindex, bottomMediaSlider);
                                    } else {
                                        slidingMediaList.add(bottomMediaSlider);
                                    }
                                }
                                webViewGrid.setNumColumns(slidingMediaList.size() - 1);
                                // Widens the grid so all items fit in a single row inside the
                                // horizontal scroll view.
                                gridViewSetting(webViewGrid);
                                // The speaker button is placed relative to whichever of the strip
                                // or toggle button is visible, so it must move each time their
                                // visibility changes.
                                setSpeakerButtonPosition();
                                CustomAdapter customAdapter = new CustomAdapter(getActivity(), slidingMediaList);
                                webViewGrid.setAdapter(customAdapter);
                                webViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int gIndex, long row_id) {
                                        // The flag is set before loading so that any
                                        // startMediaSlider call made meanwhile stops the video
                                        // instead of restarting the loop. Passing true makes the
                                        // hold time come from the tapped banner's own appearance
                                        // time.
                                        isWebWorking = true;
                                        handleWebView(slidingMediaList.get(gIndex).getWebUrl(), true);
                                        if (getActivity() != null)
                                            ((MainActivity) getActivity()).hideChangeLanguageDialog();
                                    }
                                });
                                // Any pending hide is cancelled so that reopening the strip
                                // restarts the 5-second countdown instead of hiding early.
                                if (hideBottomSliderTimerTask != null) {
                                    hideBottomSliderTimerTask.cancel();
                                    hideBottomSliderTimerTask = null;
                                    hideBottomSliderTimer.purge();
                                }
                                hideBottomSliderTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity()!=null){
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        horizontalScrollView.setVisibility(View.GONE);
                                                        btnToggleSlider.setVisibility(View.VISIBLE);
                                                        setSpeakerButtonPosition();
                                                    } catch (Exception e) {
                                                        String errorMessage = "[Exception in HomeFragment:mediaBottomSlider] \n[" + e.toString() + "]";
                                                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                };
                                // The strip closes itself 5000 ms after it opens, unless it is
                                // reopened first.
                                hideBottomSliderTimer.schedule(hideBottomSliderTimerTask, 5000);
                            } else {
                                horizontalScrollView.setVisibility(View.GONE);
                                btnToggleSlider.setVisibility(View.VISIBLE);
                                setSpeakerButtonPosition();
                            }
                        } else {
                            horizontalScrollView.setVisibility(View.GONE);
                            btnToggleSlider.setVisibility(View.GONE);
                            setSpeakerButtonPosition();
                        }
                    } catch (Exception e) {
                        String errorMessage = "[Exception in HomeFragment:mediaBottomSlider] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    }
                }
            });
        }
    }

    /**
     * Places ivSpeaker above the visible strip, else above the visible toggle button, else at the
     * bottom of the parent. The first two branches build fresh params holding only the ABOVE rule;
     * the last one adds a rule to the params already on the view.
     */
    private void setSpeakerButtonPosition(){
        try {
            if (horizontalScrollView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ABOVE, R.id.horizontalScrollView);
                ivSpeaker.setLayoutParams(param);
            }else if (btnToggleSlider.getVisibility()==View.VISIBLE){
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ABOVE, R.id.btnToggleSlider);
                ivSpeaker.setLayoutParams(param);
            }else{
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivSpeaker.getLayoutParams();
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ivSpeaker.setLayoutParams(param);
            }
        }catch (Exception e){
            String errorMessage = "[Exception in HomeFragment:setSpeakerButtonPosition] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
        }
    }

    /**
     * Every 2 seconds, starting after 1 second, if no preview is outstanding and the index is in
     * range, it asks TextCrawler for a preview of the next banner url. onPos stores the first
     * image found, or the page url itself when there are none, and then advances the index.
     * Example with 3 banners whose previews each return within a tick: indices 0, 1 and 2 are
     * requested at 1 s, 3 s and 5 s. After that the index is 3 and each tick does nothing until
     * the task is cancelled.
     */
    private void loadThumbNails(){
        try {
            // The earlier task is cancelled so that only one fetch loop runs; purge drops
            // cancelled tasks from the timer queue.
            if (addThumbnailUrlToTimerTask != null){
                addThumbnailUrlToTimerTask.cancel();
                addThumbnailUrlToSliderTimer.purge();
            }

            addThumbnailUrlToTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onPos(SourceContent sourceContent, boolean b) {
                                try{
                                    // If the index is already past the end, get throws and the
                                    // catch below still reopens the gate.
                                    BottomMediaSlider bottomMediaSlider1 = slidingMediaList.get(bottomSliderCounter);
                                    if (sourceContent.getImages().size() > 0) {
                                        bottomMediaSlider1.setThumbnailUrl(sourceContent.getImages().get(0));
                                    }else{
                                        bottomMediaSlider1.setThumbnailUrl(bottomMediaSlider1.getWebUrl());
                                    }
                                    if (bottomSliderCounter < bottomMediaSliderList.size()) {
                                        slidingMediaList.set(bottomSliderCounter, bottomMediaSlider1);
                                    }else{
                                        bottomSliderCounter = 0;
                                    }
                                    // Reopening the gate lets the next timer tick start the
                                    // request for the following banner.
                                    shouldMoveNext = true;
                                    bottomSliderCounter++;
                                }catch (Exception e){
                                    // The gate is reopened even on failure, so one bad page does
                                    // not stop the fetching of later thumbnails.
                                    shouldMoveNext = true;
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Because requests start only on ticks, a slow page delays the next
                        // request by whole 2-second periods rather than overlapping with it.
                        if (shouldMoveNext && bottomSliderCounter < bottomMediaSliderList.size()){
                            textCrawler.makePreview(linkPreviewCallback, slidingMediaList.get(bottomSliderCounter).getWebUrl());
                            shouldMoveNext = false;
                        }
                    } catch (Exception e) {
                        String errorMessage = "[Exception in HomeFragment:loadThumbNails:] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    }
                }
            };

            // scheduleAtFixedRate fires 1000 ms after scheduling and every 2000 ms after that.
            addThumbnailUrlToSliderTimer.scheduleAtFixedRate(addThumbnailUrlToTimerTask, 1000, 2000); // used to get links images;
        } catch (Exception e) {
            String errorMessage = "[Exception in HomeFragment:loadThumbNails] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
        }
    }

    /**
     * Sizes the grid as one row wide enough for every item. Width is (item size × item count +
     * padding) × density, and column width is item size × density. Example: if the dimension
     * resolves to 90 px with density 2.0 and 4 items, the width is (90 × 4 + 0) × 2 = 720 px and
     * each column is 180 px.
     */
    private void gridViewSetting(GridView gridView) {
        try {
            int gridItemsCount = slidingMediaList.size();
            int gv_item_height = (int) getActivity().getResources().getDimension(R.dimen._60sdp);
            int padding = 0;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float dpi = metrics.density;

            // These params take effect only if the grid's parent is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((gv_item_height * gridItemsCount + padding) * dpi), LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(layoutParams);
            gridView.setColumnWidth((int) (gv_item_height * dpi));
            gridView.setHorizontalSpacing(2);
            // STRETCH_SPACING puts any leftover width into the gaps between columns, so the
            // columns keep their set width.
            gridView.setStretchMode(GridView.STRETCH_SPACING);
            gridView.setNumColumns(gridItemsCount);
        } catch (Exception e) {
            String errorMessage = "[Exception in HomeFragment:gridViewSetting] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
        }
    }

    /**
     * Sends the device id, the activity's current address and the trip's drop-off address (empty
     * when there is no trip) to GetBackSeatDeviceMediaLinks. The reply arrives in
     * callbackResponseReceived with that request code.
     */
    public void refreshMediaLinks(){
        if (getActivity()!=null){
            try {
                Map<String, String> commCommand = new HashMap<>();
                commCommand.put("type", "");
                commCommand.put("DeviceIMEI", StaticFunctions.getDeviceID(getActivity()));
                commCommand.put("currentLocation", ((MainActivity)getActivity()).currentAddress);
                commCommand.put("dropOffLocation", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getDropOffAddress() : "");
                new HttpVolleyRequests(getActivity(), this).postHttp(StaticClasses.APIs.GetBackSeatDeviceMediaLinks, commCommand, false, 1);
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:refreshMediaLinks] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else{
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:refreshMediaLinks\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment: refreshMediaLinks", Toast.LENGTH_LONG);
        }
    }
    /**
     * Requests the payment icon list. The reply is handled in callbackResponseReceived, which
     * fills paymentIconInfoList.
     */
    public void loadPaymentTypeIcons(){
        if (getActivity()!=null){
            try {
                Map<String, String> commCommand = new HashMap<>();
                commCommand.put("type", "");
                new HttpVolleyRequests(getActivity(), this).postHttp(StaticClasses.APIs.GetPaymentTypeIconLinks, commCommand, false, 1);
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:loadPaymentTypeIcons] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else{
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:loadPaymentTypeIcons\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment:loadPaymentTypeIcons", Toast.LENGTH_LONG);
        }
    }

    /**
     * Reports a view of mediaID only while the trip state is PICKEDUP, and only if the id is not
     * already in the shared mediaStatsArrayList. That list grows when callbackResponseReceived
     * sees the server confirm a report. Example: if the list holds "7", showing item "7" sends
     * nothing, while showing "9" calls mediaStatsAPI("9").
     */
    private void sendMediaStats(String mediaID){
        if (getActivity()!=null){
            try{
                // The value only sets the initial capacity; the list starts empty.
                if (StaticDeclarations.mediaStatsArrayList == null)
                    StaticDeclarations.mediaStatsArrayList = new ArrayList<>(mediaListCount);
                // Only send data when Trip Status is PICKEDUP
                if(((MainActivity)getActivity()).tripState.equalsIgnoreCase("PICKEDUP")){
                    boolean isImageExists = false;
                    if (StaticDeclarations.mediaStatsArrayList.size() < mediaInfoList.size()){
                        for (int midx = 0; midx < StaticDeclarations.mediaStatsArrayList.size();midx++){
                            if (StaticDeclarations.mediaStatsArrayList.get(midx).equals(mediaID)){
                                isImageExists = true;
                                break;
                            }
                        }
                        if (!isImageExists)
                            mediaStatsAPI(mediaID);
                    }else{
                        for (int midx = 0; midx < StaticDeclarations.mediaStatsArrayList.size();midx++){
                            if (StaticDeclarations.mediaStatsArrayList.get(midx).equals(mediaID)){
                                isImageExists = true;
                                break;
                            }
                        }
                        if (!isImageExists)
                            mediaStatsAPI(mediaID);
                    }
                }
            }catch (Exception e){
                String errorMessage = "[Exception in HomeFragment:sendMediaStats] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else{
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:sendMediaStats\n");
                StaticFunctions.showToast("HomeFragment Orphan Fragment:sendMediaStats", Toast.LENGTH_LONG);
        }
    }
    /**
     * The id is stored in mediaIDTobeSent because the response handler reads it there to record
     * which id was confirmed. Only the most recently sent id is held.
     */
    private void mediaStatsAPI(String mediaID){
        if (getActivity()!=null){
            try {
                mediaIDTobeSent = mediaID;
                Map<String, String> commCommand = new HashMap<>();
                commCommand.put("imageid", mediaID);
                commCommand.put("viewcount", "1");
                new HttpVolleyRequests(getActivity(), this).postHttp(StaticClasses.APIs.UpdateBackSeatMediaViewedStats, commCommand, false, 1);
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:mediaStatsAPI] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else{
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:mediaStatsAPI\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment:mediaStatsAPI", Toast.LENGTH_LONG);
        }
    }
    /**
     * Sends ADD_CALLBACK_LISTENER with this fragment as obj through the activity's service
     * messenger, and does nothing when the messenger is null. A plain object in obj can only be
     * delivered when the messenger's target is in the same process.
     */
    private void addCallbackListener() {
        if (getActivity() != null) {
            try {
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.ADD_CALLBACK_LISTENER;
                    msg.obj = this;
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                String errorMessage = "[Exception in HomeFragment:AddCallBackListener] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:AddCallBackListener\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment:AddCallBackListener", Toast.LENGTH_LONG);
        }
    }

    /**
     * This is the counterpart of addCallbackListener. It sends REMOVE_CALLBACK_LISTENER with this
     * fragment as obj.
     */
    private void removeCallbackListener() {
        if (getActivity() != null) {
            try {
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.REMOVE_CALLBACK_LISTENER;
                    msg.obj = this;
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                String errorMessage = "[Exception in HomeFragment:RemoveCallBackListener] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:RemoveCallBackListener\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment:RemoveCallBackListener", Toast.LENGTH_LONG);
        }
    }

    /**
     * Acts only when StaticDeclarations.fragmentInView equals TAG. It registers with the service,
     * opens the banner unless a display button was pressed, and restarts the loop at item 0 unless
     * a web page was on screen. Once per start, during PICKEDUP it presses the full-screen or fare
     * button according to PIMShowMediaFullScreen; in any other trip state it hides both buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity()!=null){
            if (imageSliderHandler == null)
                imageSliderHandler = new Handler();
            if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {
                StaticFunctions.WriteinLogFile("HomeFragment", "HomeFragment:onResume\n");
                try {
                    ((MainActivity) getActivity()).homeScreenStatus();
                    // GLOBAL_CONTEXT supplies the files directory later used by
                    // deleteUnnecassaryMedia and the video download.
                    StaticDeclarations.GLOBAL_CONTEXT = getActivity();
                    addCallbackListener();
                    if (bottomMediaSliderList.size() > 0 && !isMaxMinClicked)
                        mediaBottomSlider();
                    if (!isWebPageShowing) {
                        // The counter is reset so the loop starts again from the first item after
                        // the screen returns.
                        mediaCounter = 0;
                        startMediaSlider();
                    }
                    if (((MainActivity) getActivity()).tripState.equalsIgnoreCase("PICKEDUP") && !StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                        // onStop clears this flag, so the layout choice below is applied once each
                        // time the screen comes back.
                        if (!isHomeSettingApplied) {
                            isHomeSettingApplied=true;
                            if (StaticDeclarations.PIMShowMediaFullScreen) {
                                // performClick runs the same onClick branch as a real tap, so all
                                // of that branch's state changes happen too.
                                ivMaxDisplay.performClick();
                            } else {
                                ivFareSummary.performClick();
                            }
                        }

                    } else if (!((MainActivity) getActivity()).tripState.equalsIgnoreCase("PICKEDUP")){
                        if (!isHomeSettingApplied){
                            ivMaxDisplay.setVisibility(View.GONE);
                            ivFareSummary.setVisibility(View.GONE);
                            isHomeSettingApplied=true;
                            isAutoFullScreen = false;
                        }
                    }
                } catch (Exception e) {
                    String errorMessage = "[Exception in HomeFragment:onResume] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
                }
            }
        }else{
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:onResume\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment:onResume", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            ((MainActivity) context).changeAppLanguage();

        } catch (Exception e) {
            String errorMessage = "[Exception in HomeFragment:onAttach] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (autoImageSliderTimerTask != null) {
                autoImageSliderTimerTask.cancel();
                autoImageSliderTimer.purge();
            }

            if (startMediaSliderTimerTask != null) {
                startMediaSliderTimerTask.cancel();
                startMediaSliderTimer.purge();
            }

            if (hideSeekBarVolumeTimerTask != null) {
                hideSeekBarVolumeTimerTask.cancel();
                hideSeekBarVolumeTimer.purge();
            }
            if (videoPlayTimerTask != null) {
                videoPlayTimerTask.cancel();
                videoPlayTimer.purge();
            }
            if (showMaxMinIconTimerTask != null) {
                showMaxMinIconTimerTask.cancel();
                showMaxMinIconTimer.purge();
            }
            if (showCrossButtonOnWebsiteTimerTask != null) {
                showCrossButtonOnWebsiteTimerTask.cancel();
                showCrossButtonOnWebsiteTimer.purge();
            }
            if (hideBottomSliderTimerTask != null) {
                hideBottomSliderTimerTask.cancel();
                hideBottomSliderTimer.purge();
            }
            if (addThumbnailUrlToTimerTask != null) {
                addThumbnailUrlToTimerTask.cancel();
                addThumbnailUrlToSliderTimer.purge();
            }
            if (textCrawler != null)
                textCrawler.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
        } catch (Exception e) {
            String errorMessage = "[Exception in HomeFragment:onDetach] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
        }
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            try {
                isAutoImageSlider=true;
                isHomeSettingApplied = false;
                stopHomeScreenSliding();
                StaticFunctions.WriteinLogFile("HomeFragment", "HomeFragment:onStop\n");
                removeCallbackListener();
                if (downloadingNotifyManager != null)
                    downloadingNotifyManager.cancel(notificationID);
                if ( getActivity()!=null && ((MainActivity)getActivity()).backseatServiceMessenger!=null) {
                    try {
                        Message msg = Message.obtain();
                        msg.what = MsgType.REMOVE_CALLBACK_LISTENER;
                        msg.obj = this;
                        ((MainActivity)getActivity()).backseatServiceMessenger.send(msg);
                    } catch (RemoteException e) {
                        String errorMessage = "[Exception in HomeFragment: onStop:REMOVE_CALLBACK_LISTENER] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    }
                }
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:onStop] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:onStop\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment:onStop", Toast.LENGTH_LONG);
        }
        // super.onStop runs last, after the cleanup that still needs the activity.
        super.onStop();
    }

    /**
     * Stops the video, pauses Glide and removes the loop runnable. Unless a web page is active, it
     * then shows a still screen: the first Image item, or else the first Web item with a non-empty
     * link, or else a bundled placeholder drawable. Example: for [Video, Web with empty link,
     * Image], the first two are passed over and the image at index 2 is shown.
     */
    public void stopHomeScreenSliding() {
        if (getActivity() != null) {
            try {
                stopVideo();
                Glide.with(getActivity()).pauseRequests();
                if (imageSliderHandler != null)
                    imageSliderHandler.removeCallbacks(imageSliderRunnable);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isWebWorking)
                            showMedia(View.GONE, View.VISIBLE, View.GONE);

                        // The still screen is only chosen while mediaCounter is a valid index.
                        // After the last item it equals the list size and this block is skipped,
                        // as it is for an empty list.
                        if (!isWebWorking && mediaCounter >= 0 && mediaCounter < mediaInfoList.size()) {
                            boolean isShowing = false;
                            for (int mypIndex = 0; mypIndex < mediaInfoList.size(); mypIndex++) {
                                if (mediaInfoList.get(mypIndex).getMediaType().equalsIgnoreCase("Image")) {
                                    showMedia(View.GONE, View.VISIBLE, View.GONE);
                                    showImage(mypIndex);
                                    isShowing = true;
                                    break;
                                } else if (mediaInfoList.get(mypIndex).getMediaType().startsWith("Web")) {
                                    if (!mediaInfoList.get(mypIndex).getLink().isEmpty()) {
                                        showMedia(View.GONE, View.GONE, View.VISIBLE);
                                        loadWebsite(mediaInfoList.get(mypIndex).getLink(), false);
                                        isShowing = true;
                                        break;
                                    }
                                }
                            }

                            if (!isShowing) {
                                showMedia(View.GONE, View.VISIBLE, View.GONE);
                                imgSlider.setImageResource(R.drawable.ralleren);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:stopHomeScreenSliding] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment:stopHomeScreenSliding\n");
                StaticFunctions.showToast("HomeFragment Orphan Fragment:stopHomeScreenSliding", Toast.LENGTH_LONG);
        }
    }

    /**
     * pause keeps the playback position. Clearing isVideoPlaying lets the next loop tick start new
     * media, and cancelling the cut-off task stops it from skipping ahead later.
     */
    public void stopVideo() {
        if (getActivity() != null) {
            try {
                videoPlayer.pause();
                isVideoPlaying = false;

                if (videoPlayTimerTask != null) {
                    videoPlayTimerTask.cancel();
                    videoPlayTimerTask = null;
                    videoPlayTimer.purge();
                }
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:stopVideo] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Enables JavaScript and installs a client that logs load errors. For banner requests it
     * starts the hold timer at once; every touch on the page restarts it. It then loads the url
     * and saves mediaCounter so the loop can resume from there.
     */
    private void loadWebsite(String webURL, boolean isSliderRequest) {

        if (getActivity() != null) {
            try {

                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        try {
                            StaticFunctions.showToast("Failing URL: " + failingUrl + " Description: " + description + "Error Code: " + errorCode, Toast.LENGTH_LONG);
                            StaticFunctions.WriteinLogFile("HomeFragment","Failing URL: " + failingUrl + " Description: " + description + "Error Code: " + errorCode + "\n");
                        } catch (Exception e) {
                            String errorMessage = "[Exception in HomeFragment:loadWebsite:onReceivedError] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                        }

                    }
                });

                if (isSliderRequest){
                    // Loop-driven pages are not held here; their hold only starts when the user
                    // touches the page.
                    webViewInteraction(webURL, isSliderRequest);
                }
                // Returning false leaves scrolling and clicks to the WebView. Every touch event
                // reschedules the return timer, so the 30-second hold counts from the last touch.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        webViewInteraction(webURL, false);
                        return false;
                    }
                });

                webView.loadUrl(webURL);
                // The hold timer set up in webViewInteraction fires later, so it reads this saved
                // value. Example: the loop showed index 2 and advanced to 3, then a banner is
                // tapped; the saved value is 3.
                mediaCounterBeforeWebSiteLoading = mediaCounter;
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:loadWebsite] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Chooses how long a page stays on screen before the loop resumes. A banner request uses that
     * banner's appearance time in seconds; a touch without a banner request always uses 30
     * seconds. It freezes the loop, hides the close and display buttons and brings them back after
     * 3 and 10 seconds. Example: a banner with appearance time 15 is held for 15 × 1000 = 15000
     * ms.
     */
    private void webViewInteraction(String webURL, boolean isSliderRequest){
        try {
            long counterDelayOnTouch = 10000;
            // Later matches overwrite earlier ones, so if two banners share a link, the last one's
            // appearance time is used.
            for (int myidx=0;myidx<bottomMediaSliderList.size();myidx++){
                if (webURL.equalsIgnoreCase(bottomMediaSliderList.get(myidx).getLink())){
                    counterDelayOnTouch = bottomMediaSliderList.get(myidx).getMediaAppearanceTime();
                }
            }

            // The page takes over the screen: the flag blocks loop restarts, Glide is paused and
            // the pending loop tick is removed.
            isWebWorking = true;
            if (isAutoImageSlider && getActivity()!=null) {
                Glide.with(getActivity()).pauseRequests();
            }
            if (imageSliderHandler != null)
                imageSliderHandler.removeCallbacks(imageSliderRunnable);

            // Any earlier return timer is cancelled so the newest interaction decides when the
            // loop resumes.
            if (startMediaSliderTimerTask != null) {
                startMediaSliderTimerTask.cancel();
                startMediaSliderTimerTask = null;
                startMediaSliderTimer.purge();
            }
            startMediaSliderTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // After a banner page, the counter returns to one before the saved value, so
                    // the item that was interrupted is shown again. Example: saved value 3 gives
                    // mediaCounter 2, and the next tick shows index 2. A saved value of 0 leaves
                    // the counter unchanged.
                    if (isSliderRequest) {
                        if (mediaCounterBeforeWebSiteLoading > 0) {
                            mediaCounter = mediaCounterBeforeWebSiteLoading;
                            mediaCounter--;
                        }
                    }
                    isWebWorking = false;
                    // Past the last item the loop starts again at the first, as the loop itself does.
                    if (mediaCounter >= mediaInfoList.size())
                        mediaCounter = 0;
                    // The visible view is switched back to the kind of the current item before the
                    // loop restarts, and a paused video resumes on the UI thread.
                    if (mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Image"))
                        showMedia(View.GONE, View.VISIBLE, View.GONE);
                    else if (mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Video")) {
                        showMedia(View.VISIBLE, View.GONE, View.GONE);
                        videoPlayer.post(() -> videoPlayer.resume());
                    }
                    startMediaSlider();
                }
            };
            // The appearance time is in seconds and is multiplied by 1000 to get milliseconds.
            startMediaSliderTimer.schedule(startMediaSliderTimerTask, isSliderRequest ? counterDelayOnTouch * 1000 : 30000);
            if (showCrossButtonOnWebsiteTimerTask != null) {
                showCrossButtonOnWebsiteTimerTask.cancel();
                showCrossButtonOnWebsiteTimerTask = null;
                showCrossButtonOnWebsiteTimer.purge();
            }

            // The close button is hidden now and reappears 3 seconds after the latest interaction,
            // because each touch reschedules this task.
            if (StaticDeclarations.AllowWebLinksBanner) {
                showCrossButtonOnWebsiteTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        iv_close_WebSite.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        String errorMessage = "[Exception in HomeFragment:webViewInteraction:setOnTouchListener] \n[" + e.toString() + "]";
                                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                    }
                                }
                            });
                        }
                    }
                };

                showCrossButtonOnWebsiteTimer.schedule(showCrossButtonOnWebsiteTimerTask, 3000);
                iv_close_WebSite.setVisibility(View.GONE);
            }
            // Whichever display button matches the current mode is hidden during interaction and
            // shown again 10 seconds after the latest touch.
            if (StaticDeclarations.PIMShowMediaFullScreen) {
                if (showMaxMinIconTimerTask != null) {
                    showMaxMinIconTimerTask.cancel();
                    showMaxMinIconTimerTask = null;
                    showMaxMinIconTimer.purge();
                }

                showMaxMinIconTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (isAutoFullScreen) {
                                            ivFareSummary.setVisibility(View.VISIBLE);
                                        }else {
                                            ivMaxDisplay.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        String errorMessage = "[Exception in HomeFragment:webViewInteraction:setOnTouchListener] \n[" + e.toString() + "]";
                                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                    }
                                }
                            });
                        }
                    }
                };

                showMaxMinIconTimer.schedule(showMaxMinIconTimerTask, 10000);
                if (isAutoFullScreen) {
                    ivFareSummary.setVisibility(View.GONE);
                }else {
                    ivMaxDisplay.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            String errorMessage = "[Exception in HomeFragment:loadWebsite:webViewInteraction] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
        }
    }

    /**
     * If no web page is active, it builds the loop runnable once and posts it 100 ms out. On each
     * tick the runnable wraps the counter, reads the item's appearance time and, if no video is
     * playing, either starts a video (the counter is not advanced) or shows a page or image and
     * advances. It then reposts itself after counterDelay seconds. Example for [Image 5 s, Video
     * 20 s]: image 0 is shown and the next tick comes in 5 s; then the video starts, and ticks do
     * nothing until playNextMedia advances the counter.
     */
    private void startMediaSlider() {

        if (getActivity() != null) {
            try {

                if (!isWebWorking) {
                    if (imageSliderRunnable == null) {
                        imageSliderRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The chain ends when the screen is inactive or the list is
                                    // empty, and only another startMediaSlider call restarts it.
                                    if (isHomeScreenActive && mediaInfoList.size() > 0) {
                                        if (mediaCounter >= mediaInfoList.size()) {
                                            mediaCounter = 0;
                                        }

                                        if (mediaCounter < mediaInfoList.size()) {
                                            // The delay belongs to the item about to be shown, so
                                            // each item stays on screen for its own appearance
                                            // time.
                                            counterDelay = mediaInfoList.get(mediaCounter).getMediaAppearanceTime();
                                        }
                                        if (!videoPlayer.isPlaying() && !isVideoPlaying) {
                                            // While a download is running, a Video item falls
                                            // through to the else branch. It matches neither Web
                                            // nor Image there, so the increment skips it.
                                            if (mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Video") && !StaticDeclarations.IS_VIDEO_DOWNLOADING) {
                                                try {
                                                    videoLink = mediaInfoList.get(mediaCounter).getLink();
                                                    videoPlayTime = mediaInfoList.get(mediaCounter).getMediaAppearanceTime();
                                                    isWebPageShowing=false;
                                                    if (getActivity()!=null){
                                                        // When offline, the internet notice is shown and the
                                                        // counter stays put, so the same video is tried
                                                        // again on the next tick.
                                                        if (StaticFunctions.isNetworkConnected(getActivity())) {
                                                            ((MainActivity)getActivity()).tvInternet.setVisibility(View.GONE);
                                                            new DownloadAndPlayVideo(getActivity()).execute(videoLink);
                                                        }else {
                                                            ((MainActivity)getActivity()).tvInternet.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    String errorMessage = "[Exception in HomeFragment:startMediaSlider:Video] \n[" + e.toString() + "]";
                                                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                                }
                                            } else {
                                                // The saved position is cleared so that a later
                                                // video starts from the beginning instead of
                                                // resuming one that was paused earlier.
                                                videoCurrentPosition = 0;
                                                try {
                                                    if (mediaInfoList.get(mediaCounter).getMediaType().startsWith("Web") && !mediaInfoList.get(mediaCounter).getLink().isEmpty()) {

                                                        handleWebView(mediaInfoList.get(mediaCounter).getLink(), false);
                                                    } else if (mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Image")) {
                                                        showMedia(View.GONE, View.VISIBLE, View.GONE);
                                                        isWebPageShowing=false;
                                                        showImage(mediaCounter);
                                                    }
                                                    mediaCounter++;
                                                } catch (Exception e) {
                                                    String errorMessage = "[Exception in HomeFragment:startMediaSlider:Image and WebSite] \n[" + e.toString() + "]";
                                                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                                }
                                            }

                                        }

                                        // counterDelay is in seconds; for example, 8 gives a
                                        // repost after 8000 ms.
                                        imageSliderHandler.postDelayed(imageSliderRunnable, counterDelay * 1000);
                                    }
                                } catch (Exception e) {
                                    String errorMessage = "[Exception in HomeFragment:startMediaSlider] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                }
                            }
                        };
                    }
                    // Any pending copy is removed first, so repeated calls never create two tick
                    // chains.
                    imageSliderHandler.removeCallbacks(imageSliderRunnable);
                    imageSliderHandler.postDelayed(imageSliderRunnable, 100);
                } else {
                    // While a page owns the screen, any running video is paused instead of
                    // restarting the loop.
                    stopVideo();
                    StaticFunctions.WriteinLogFile("HomeFragment", "Web working from startMediaSlider\n");
                }
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:startMediaSlider] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * If a video is playing, it is paused and its position saved; onPostExecute seeks back to that
     * position the next time a video starts. The web view is then brought forward and the page is
     * loaded.
     */
    private void handleWebView(String weburl, boolean isSliderRequest) {
        try {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                videoCurrentPosition = videoPlayer.getCurrentPosition();
            }
            showMedia(View.GONE, View.GONE, View.VISIBLE);
            loadWebsite(weburl, isSliderRequest);
        } catch (Exception e) {
            String errorMessage = "[Exception in HomeFragment:handleWebView] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
        }
    }

    /**
     * Loads the item at getIndex through Glide, tied to this fragment's lifecycle, when the index
     * is in range and the item is an Image, and reports the view. In manual mode it restarts a
     * 10-second timer that hides the arrows, returns to auto mode and restarts the loop, so each
     * arrow press extends manual mode.
     */
    private void showImage(int getIndex) {
        if (getActivity() != null) {
            try {
                if (mediaInfoList.size() > 0) {
                    if (getIndex < mediaInfoList.size() && mediaInfoList.get(getIndex).getMediaType().equalsIgnoreCase("Image")) {

                        Glide.with(this).load(mediaInfoList.get(getIndex).getLink()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgSlider);

                        if (getIndex < mediaInfoList.size()){
                            mediaType="Image";
                            sendMediaStats(mediaInfoList.get(getIndex).getId());
                        }
                    }
                }
                if (!isAutoImageSlider) {
                    if (autoImageSliderTimerTask != null) {
                        autoImageSliderTimerTask.cancel();
                        autoImageSliderTimer.purge();
                    }
                    autoImageSliderTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAutoImageSlider = true;
                                        btnBackward.setVisibility(View.GONE);
                                        btnForward.setVisibility(View.GONE);
                                        startMediaSlider();
                                        // The task cancels itself after running, so manual mode
                                        // ends only once per timer.
                                        autoImageSliderTimerTask.cancel();
                                        autoImageSliderTimer.purge();
                                    }
                                });
                            }
                        }
                    };
                    autoImageSliderTimer.schedule(autoImageSliderTimerTask, 10000);
                }
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:showImage] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    /**
     * Collects the media names of all Video items, lists the .mp4 files in the app's files
     * directory and deletes each file whose name matches none of them. Example: with one video
     * named "a.mp4" and files a.mp4 and b.mp4 on disk, only b.mp4 is deleted. Files with other
     * extensions are never considered.
     */
    private void deleteUnnecassaryMedia() {
        try {
            if (mediaInfoList.size()>0) {
                File filesDirectory = StaticDeclarations.GLOBAL_CONTEXT.getFilesDir();
                File[] fileList = filesDirectory.listFiles();
                ArrayList<String> tempMediaList = new ArrayList<>();
                ArrayList<File> videoFileList = new ArrayList<>();
                ArrayList<File> fileListToBeDeleted = new ArrayList<>();
                boolean isExist = false;
                // Collecting Backend videos which are to be played
                for (int idx = 0; idx < mediaInfoList.size(); idx++) {
                    if (mediaInfoList.get(idx).getMediaType().equalsIgnoreCase("Video")) {
                        tempMediaList.add(mediaInfoList.get(idx).getMediaName());
                    }
                }
                // Extracting present videos in the app private space
                for (File localFile : fileList) {
                    if (localFile.getName().endsWith(".mp4")) {
                        videoFileList.add(localFile.getAbsoluteFile());
                    }
                }

                for (int lidx = 0; lidx < videoFileList.size(); lidx++) {
                    for (int midx = 0; midx < tempMediaList.size(); midx++) {
                        if (tempMediaList.get(midx).equals(videoFileList.get(lidx).getName())) {
                            isExist = true;
                            break;
                        } else
                            isExist = false;
                    }
                    if (!isExist && lidx < videoFileList.size())
                        fileListToBeDeleted.add(videoFileList.get(lidx));
                }

                if (fileListToBeDeleted.size() > 0) {
                    for (File localFile : fileListToBeDeleted) {
                        localFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            String errorMessage = "[Exception in HomeFragment:deleteUnneededMedia] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
        }
    }
    /**
     * Dispatches on the request code: the media list, the payment icons, or the confirmation of a
     * view report. Any other request code is ignored.
     */
    @Override
    public void callbackResponseReceived(int reqCode, JSONObject responseData, int listResultSize) {

        if (getActivity() != null) {
            if (reqCode == StaticClasses.APIs.GetBackSeatDeviceMediaLinks) {
                if (listResultSize > 0 && responseData != null) {
                    try {
                        // Each object is parsed in its own try block, so a malformed entry is
                        // logged and skipped without stopping the others.
                        JSONArray jsonArray = responseData.getJSONArray("MediaObjects");
                        for (int baseIdx = 0; baseIdx < jsonArray.length(); baseIdx++) {
                            try {
                                JSONObject jsonData = jsonArray.getJSONObject(baseIdx);
                                if (jsonData.has("MediaType")) {

                                    MediaInfo mediaInfo = new MediaInfo();
                                    mediaInfo.setId(jsonData.has("ID") ? jsonData.getString("ID") : "");
                                    mediaInfo.setLink(jsonData.has("Link") ? jsonData.getString("Link") : "");
                                    mediaInfo.setMediaType(jsonData.has("MediaType") ? jsonData.getString("MediaType") : "");
                                    mediaInfo.setMediaName(jsonData.has("MediaName") ? jsonData.getString("MediaName") : "");
                                    // An appearance time is taken only if the key is present,
                                    // non-empty and positive; otherwise MediaInfo keeps its own
                                    // value.
                                    if (jsonData.has("MediaAppearenceTime")) {
                                        if (!jsonData.getString("MediaAppearenceTime").isEmpty()) {
                                            if (jsonData.getInt("MediaAppearenceTime") > 0) {
                                                mediaInfo.setMediaAppearanceTime(jsonData.getInt("MediaAppearenceTime"));
                                            }
                                        }
                                    }
                                    // If the response has as many objects as mediaInfoList has
                                    // entries, entries are replaced in place by index. Example
                                    // with banners disabled: 5 stored items and 5 received means
                                    // each is overwritten at its own position.
                                    if (mediaInfoList.size() == jsonArray.length()) {
                                        if (!StaticDeclarations.AllowWebLinksBanner) {
                                            mediaInfoList.set(baseIdx, mediaInfo);
                                        } else {
                                            if (mediaInfo.getMediaType().startsWith("Web"))
                                                bottomMediaSliderList.set(baseIdx, mediaInfo);
                                            else
                                                mediaInfoList.set(baseIdx, mediaInfo);
                                        }
                                    } else {
                                        // When the count differs, both lists are cleared on the
                                        // first object and rebuilt by appending. Example: 4 stored
                                        // and 6 received gives 6 appended items, with
                                        // mediaListCount set to 6.
                                        if (baseIdx == 0) {
                                            mediaInfoList.clear();
                                            bottomMediaSliderList.clear();
                                        }
                                        mediaListCount = jsonArray.length();
                                        if (!StaticDeclarations.AllowWebLinksBanner) {
                                            mediaInfoList.add(mediaInfo);
                                        } else {
                                            if (mediaInfo.getMediaType().startsWith("Web"))
                                                bottomMediaSliderList.add(mediaInfo);
                                            else
                                                mediaInfoList.add(mediaInfo);
                                        }
                                    }

                                }
                            }  catch (Exception e) {
                                String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:GetBackSeatDeviceMediaLinks:Media data parsing] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                            }
                        }
                        // AddThumbnailUrls To Bottom Slider
                        if (StaticDeclarations.AllowWebLinksBanner && addThumbnailUrlToTimerTask == null && bottomMediaSliderList.size() > 0) {
                            for (int bindex = 0; bindex < bottomMediaSliderList.size(); bindex++) {
                                BottomMediaSlider bottomMediaSlider = new BottomMediaSlider();
                                bottomMediaSlider.setWebUrl(bottomMediaSliderList.get(bindex).getLink());
                                if (slidingMediaList.size() == bottomMediaSliderList.size()) {
                                    bottomMediaSlider.setThumbnailUrl(slidingMediaList.get(bindex).getThumbnailUrl());
                                    slidingMediaList.set(bindex, bottomMediaSlider);
                                } else {
                                    slidingMediaList.add(bottomMediaSlider);
                                }
                            }
                            // Adding thumbnail links images to Bottom Slider.
                          loadThumbNails();
                        }
                        // Runs after parsing, so the set of names to keep reflects the new list.
                        deleteUnnecassaryMedia();
                    } catch (Exception e) {
                        String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:GetBackSeatDeviceMediaLinks] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    }
                }
            } else if (reqCode == StaticClasses.APIs.GetPaymentTypeIconLinks) { // Loading Icons on App Memory

                if (listResultSize > 0 && responseData != null) {
                    try {
                        JSONArray jsonArray;
                        // The icon array may come under either key; MediaObjects is preferred when
                        // both are present.
                        if (responseData.has("MediaObjects"))
                            jsonArray = responseData.getJSONArray("MediaObjects");
                        else
                            jsonArray = responseData.getJSONArray("PaymentIcons");
                        for (int Idx = 0; Idx < jsonArray.length(); Idx++) {
                            JSONObject jsonData = jsonArray.getJSONObject(Idx);
                            if (jsonData.getString("MediaType").equalsIgnoreCase("Image")) {
                                PaymentIcons paymentIcons = new PaymentIcons();
                                paymentIcons.setIconID(jsonData.getString("ID"));
                                paymentIcons.setIconLink(jsonData.getString("Link"));
                                // Only the part before the first dot is kept; for example,
                                // "card.icon.png" becomes "card".
                                String originalName = jsonData.getString("MediaName").split("\\.")[0];
                                paymentIcons.setIconName(originalName);

                                // Same rule as the media list: an equal count replaces entries by
                                // index, otherwise entries are appended to what is already stored.
                                if (paymentIconInfoList.size() == jsonArray.length()) {
                                    paymentIconInfoList.set(Idx, paymentIcons);
                                } else {
                                    paymentIconInfoList.add(paymentIcons);
                                }
                            }
                        }
                        MainActivity.getInstance().inquiryRequired();
                    } catch (Exception e) {
                        String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:GetPaymentTypeIconLinks] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    }
                }
            } else { // Update Media Viewed Stats
                try {
                    if (reqCode == StaticClasses.APIs.UpdateBackSeatMediaViewedStats) {
                        if (listResultSize > 0 && responseData != null) {
                            if (responseData.has("ResponseCode")) {
                                // Only a ResponseCode of "1" counts as a confirmed view; anything
                                // else leaves the id unrecorded, so it can be reported again.
                                if (responseData.getString("ResponseCode").equals("1")) {
                                    if (StaticDeclarations.mediaStatsArrayList==null)
                                        StaticDeclarations.mediaStatsArrayList = new ArrayList<>(mediaListCount);
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Recording stops once the list holds mediaListCount
                                            // ids. Example: with 5 items, a sixth confirmation is
                                            // not stored.
                                            if (StaticDeclarations.mediaStatsArrayList.size()<mediaListCount){
                                                try {
                                                    StaticDeclarations.mediaStatsArrayList.add(mediaIDTobeSent);
                                                    StaticFunctions.WriteinLogFile("MediaStats","MediaID: "+ mediaIDTobeSent + " Confirmation# "+ (StaticDeclarations.tripData==null?"":StaticDeclarations.tripData.getConfirmationNumber()) +" mediaType: "+mediaType+"\n");
                                                    Log.d("MediaStats","MediaID: "+ mediaIDTobeSent + " Confirmation# "+ (StaticDeclarations.tripData!=null?StaticDeclarations.tripData.getConfirmationNumber():"") +" MediaType: "+mediaType+"\n");
                                                    StaticFunctions.showToast(mediaType+"Sent Successfully", Toast.LENGTH_LONG);
                                                } catch (Exception e) {
                                                    String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:updateMediaStats] \n[" + e.toString() + "]";
                                                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                                }
                                            }

                                        }
                                    });

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:UpdateBackSeatMediaViewedStats] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                }
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }



    /**
     * Routes every button tap wired in initializeUXVariables. Each branch that ends in an
     * interaction closes the language dialog, and nothing happens when the fragment is detached.
     */
    @Override
    public void onClick(View view) {
        if (getActivity()!=null){
            try {
                switch (view.getId()) {

                    // Closes the page early. This is the same restore as the hold timer's task:
                    // cancel the timer, step back to one before the saved index, switch to the
                    // current item's view and restart the loop. An empty mediaInfoList makes
                    // get(0) throw, which is caught and shown below.
                    case R.id.iv_close_WebSite:
                        try {
                            if (startMediaSliderTimerTask != null) {
                                startMediaSliderTimerTask.cancel();
                                startMediaSliderTimerTask = null;
                                startMediaSliderTimer.purge();
                            }
                            if (mediaCounterBeforeWebSiteLoading > 0)
                                mediaCounter = mediaCounterBeforeWebSiteLoading - 1;
                            isWebWorking = false;
                            if (mediaCounter >= mediaInfoList.size())
                                mediaCounter = 0;
                            if (mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Image"))
                                showMedia(View.GONE, View.VISIBLE, View.GONE);
                            else if (mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Video")) {
                                showMedia(View.VISIBLE, View.GONE, View.GONE);
                                videoPlayer.resume();
                            }
                            startMediaSlider();
                        }catch (Exception e){
                            String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:onClick:iv_close_WebSite] \n[" + e.toString() + "]";
                            StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
                            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                        }
                        break;
                    case R.id.ivMaxDisplay:
                        // While the card selection screen is up, this button only hides both
                        // display buttons and presses that screen's close button.
                        if (CardTypeFragment.isCardFragmentVisible) {
                            ivMaxDisplay.setVisibility(View.GONE);
                            ivFareSummary.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).cardTypeFragment.ivClose.performClick();
                            break;
                        }else {
                            // Records that a page was on screen so onResume does not reset the
                            // counter and restart the loop over it.
                            if (webView.getVisibility()==View.VISIBLE){
                                isWebPageShowing=true;
                            }
                            try {
                                // When full-screen media is allowed, the full-screen button gives
                                // way to the fare summary button so the user can switch back.
                                if (StaticDeclarations.PIMShowMediaFullScreen) {
                                    ivMaxDisplay.setVisibility(View.GONE);
                                    ivFareSummary.setVisibility(View.VISIBLE);
                                } else {
                                    ivMaxDisplay.setVisibility(View.GONE);
                                    ivFareSummary.setVisibility(View.GONE);
                                }
                                isAutoFullScreen = true;
                                isMaxMinClicked = true;
                                StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE=false;
                                if (getActivity()!=null)
                                    ((MainActivity) getActivity()).showFragment(TAG);
                            }catch (Exception e){
                                String errorMessage = "[Exception in HomeFragment:onClick:ivMaxDisplay] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                            }
                        }
                        if (getActivity()!=null)
                            ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        break;

                    // This mirrors the full-screen case but shows the trip detail view. The
                    // full-screen button is offered again only when PIMShowMediaFullScreen allows
                    // it.
                    case R.id.ivFareSummary:
                        if (CardTypeFragment.isCardFragmentVisible) {
                            ivMaxDisplay.setVisibility(View.GONE);
                            ivFareSummary.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).cardTypeFragment.ivClose.performClick();
                        }else {
                            if (webView.getVisibility()==View.VISIBLE){
                                isWebPageShowing=true;
                            }
                            try {
                                if (StaticDeclarations.PIMShowMediaFullScreen) {
                                    ivMaxDisplay.setVisibility(View.VISIBLE);
                                }else {
                                    ivMaxDisplay.setVisibility(View.GONE);
                                }
                                ivFareSummary.setVisibility(View.GONE);
                                isAutoFullScreen = false;
                                isMaxMinClicked = true;
                                StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE=true;
                                if (getActivity()!=null)
                                    ((MainActivity) getActivity()).showFragment(TripDetailFragment.TAG);
                            }catch (Exception e){
                                String errorMessage = "[Exception in HomeFragment:onClick:ivFareSummary] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                            }
                        }
                        if (getActivity()!=null)
                            ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        break;

                    case R.id.ivSpeaker:
                        // Despite its name, this call opens the volume bar and applies the
                        // remembered mute state.
                        unMuteSpeaker();
                        ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        break;

                    // A tap on the image enters manual mode: the loop tick is removed, Glide is
                    // paused and the arrows appear. The flag was cleared just above, so the
                    // 10-second return-to-auto timer is armed on every tap.
                    case R.id.image_view:
                        try {
                            isAutoImageSlider = false;
                            if (bottomMediaSliderList.size()>0)
                                mediaBottomSlider();
                            ((MainActivity)getActivity()).hideChangeLanguageDialog();
                            Glide.with(getActivity()).pauseRequests();
                            if (imageSliderHandler != null)
                                imageSliderHandler.removeCallbacks(imageSliderRunnable);
                            btnBackward.setVisibility(View.VISIBLE);
                            btnForward.setVisibility(View.VISIBLE);

                            if (!isAutoImageSlider) {
                                if (autoImageSliderTimerTask != null) {
                                    autoImageSliderTimerTask.cancel();
                                    autoImageSliderTimer.purge();
                                }
                                autoImageSliderTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isAutoImageSlider = true;
                                                    btnBackward.setVisibility(View.GONE);
                                                    btnForward.setVisibility(View.GONE);
                                                    startMediaSlider();
                                                    autoImageSliderTimerTask.cancel();
                                                    autoImageSliderTimer.purge();
                                                }
                                            });
                                        }
                                    }
                                };
                                autoImageSliderTimer.schedule(autoImageSliderTimerTask, 10000);
                            }
                        } catch (Exception e) {
                            String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:onClick] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                        }
                        break;

                    // Steps forward one item, then moves past non-image items until an image or
                    // the end of the list. Example for [Image, Video, Image]: from 0 the counter
                    // goes to 1, a Video, so it moves on and shows image 2. From 2 it becomes 3,
                    // equal to the size, so nothing is shown.
                    case R.id.btnForward:
                        try {
                            if (mediaCounter < mediaInfoList.size()) {
                                mediaCounter++;
                            }
                            if (mediaCounter >= 0 && mediaCounter < mediaInfoList.size()) {
                                while (mediaCounter < mediaInfoList.size() && !mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Image")) {
                                    if (mediaCounter >= mediaInfoList.size()) {
                                        mediaCounter = 0;
                                        break;
                                    } else {
                                        mediaCounter++;
                                    }
                                }
                                showImage(mediaCounter);
                            }
                            ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        } catch (Exception e) {
                            String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:onClick:btnForward] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                        }
                        break;

                    // Steps back one item unless already at 0, then walks back past non-image
                    // items, stopping at 0. Example for [Video, Image, Video]: from 2 the counter
                    // goes to 1 and image 1 is shown. From 1 it stops at 0, a Video, which
                    // showImage does not load.
                    case R.id.btnBackward:
                        try {
                            if (mediaCounter > 0) {
                                mediaCounter = mediaCounter - 1;
                            }
                            if (mediaCounter >= 0) {
                                while (mediaCounter < mediaInfoList.size() && !mediaInfoList.get(mediaCounter).getMediaType().equalsIgnoreCase("Image")) {

                                    if (mediaCounter <= 0) {
                                        mediaCounter = 0;
                                        break;
                                    } else {
                                        mediaCounter--;
                                    }
                                }
                                showImage(mediaCounter);
                            }
                            ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        } catch (Exception e) {
                            String errorMessage = "[Exception in HomeFragment:callbackResponseReceived:onClick:btnBackward] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                        }
                        break;

                    // Hides a visible strip; otherwise mediaBottomSlider reopens it with a fresh
                    // 5-second auto-hide.
                    case R.id.btnToggleSlider:
                        if (horizontalScrollView.getVisibility()==View.VISIBLE){
                            horizontalScrollView.setVisibility(View.GONE);
                            btnToggleSlider.setVisibility(View.VISIBLE);
                        }else if (bottomMediaSliderList.size() > 0){
                            mediaBottomSlider();
                        }
                        ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:onClick] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else{
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Sets the visibility of the video, image and web areas in one UI-thread call and hides the
     * arrows and volume bar. The speaker button follows the video, and the close button follows
     * the web view only when banners are allowed.
     */
    private void showMedia(int videoVisibility, int imageViewVisibility, int websiteVisibility) {
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ivSpeaker.setVisibility(videoVisibility);
                        videoPlayer.setVisibility(videoVisibility);
                        verticalSeekBarWrapper.setVisibility(View.GONE);
                        webView.setVisibility(websiteVisibility);
                        if (StaticDeclarations.AllowWebLinksBanner) {
                            iv_close_WebSite.setVisibility(websiteVisibility);
                        } else {
                            iv_close_WebSite.setVisibility(View.GONE);
                        }
                        btnBackward.setVisibility(View.GONE);
                        btnForward.setVisibility(View.GONE);
                        imgSlider.setVisibility(imageViewVisibility);
                    } catch (Exception e) {
                        String errorMessage = "[Exception in HomeFragment:showMedia] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                        StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Mutes the music stream with ADJUST_MUTE on API 23 and later, or with setStreamMute on older
     * versions, and moves the bar to 0.
     */
    private void muteSpeaker() {
        if (getActivity()!=null){
            try {
                ivSpeaker.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_volume_off));
                if (Build.VERSION.SDK_INT >= 23) {
                    seekBarVolume.setProgress(0);
                    StaticDeclarations.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                } else {
                    seekBarVolume.setProgress(0);
                    StaticDeclarations.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }

            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:muteSpeaker] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows the volume bar scaled to the stream's maximum. If the shared isMuteVolume flag is set,
     * playback stays muted; otherwise the bar shows the current volume and the stream is unmuted.
     * It then arms the bar's 5-second hide and its change listener. onPostExecute calls it each
     * time a video starts.
     */
    private void unMuteSpeaker() {
        if (getActivity()!=null){
            try {
                verticalSeekBarWrapper.setVisibility(View.VISIBLE);
                seekBarVolume.setMax(StaticDeclarations.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                if (StaticDeclarations.isMuteVolume) {
                    muteSpeaker();
                } else {
                    ivSpeaker.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_volume_up));
                    seekBarVolume.setProgress(StaticDeclarations.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    if (Build.VERSION.SDK_INT >= 23) {
                        StaticDeclarations.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                    } else {
                        StaticDeclarations.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                }
                changeMediaVolume();
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:unMuteSpeaker] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
            }
        }else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Hides the volume bar 5 seconds after the latest call and installs a listener that writes the
     * bar's value straight to the music stream. Reaching 0 sets the shared mute flag, and any
     * higher value clears it.
     */
    private void changeMediaVolume() {
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (hideSeekBarVolumeTimerTask != null) {
                            hideSeekBarVolumeTimerTask.cancel();
                            hideSeekBarVolumeTimerTask = null;
                            hideSeekBarVolumeTimer.purge();
                        }
                        hideSeekBarVolumeTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            verticalSeekBarWrapper.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        };
                        hideSeekBarVolumeTimer.schedule(hideSeekBarVolumeTimerTask, 5000);
                        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int volumeProgress, boolean b) {
                                try {
                                        StaticDeclarations.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeProgress, 0);
                                        seekBarVolume.setProgress(volumeProgress);

                                        if (volumeProgress > 0) {
                                            StaticDeclarations.isMuteVolume = false;
                                            ivSpeaker.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_volume_up));
                                        } else {
                                            StaticDeclarations.isMuteVolume = true;
                                            ivSpeaker.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_volume_off));
                                        }
                                } catch (Exception e) {
                                    String errorMessage = "[Exception in HomeFragment:changeMediaVolume:onProgressChanged] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                    StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
                                }
                            }
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                StaticFunctions.showToast("Media Volume onProgressChanged: "+seekBar.getProgress(),Toast.LENGTH_SHORT);
                            }
                        });

                    } catch (Exception e) {
                        String errorMessage = "[Exception in HomeFragment:changeMediaVolume] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    }
                }
            });
        }else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Ends the current video, moves to the following item and restarts the loop. Completion, error
     * and the cut-off timer all lead here.
     */
    private void playNextMedia() {
        if (getActivity() != null) {
            try {
                stopVideo();
                isVideoPlaying = false;
                videoPlayTime=0;
                mediaCounter++;
                startMediaSlider();
            } catch (Exception e) {
                String errorMessage = "[Exception in HomeFragment:playNextMedia] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
            }
        } else {
            StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Resolves a file name for the video link. The file is downloaded with a progress notification
     * only if it does not exist yet. onPostExecute then plays it when trip conditions allow and
     * hooks completion, error and the cut-off timer to playNextMedia.
     */
    private class DownloadAndPlayVideo extends AsyncTask<String, Integer, String> {
        Context context;

        DownloadAndPlayVideo(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            if (getActivity() != null) {
                try {
                    super.onPreExecute();

                    // Any earlier notification is removed first; the builder and manager are
                    // reused after that.
                    if (downloadingNotifyManager != null)
                        downloadingNotifyManager.cancel(notificationID);

                    if (downloadingNotifyManager == null)
                        downloadingNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (notifyBuild == null)
                        notifyBuild = new NotificationCompat.Builder(getActivity());

                    notifyBuild.setContentTitle("Download").setContentText("Downloading backseat video").setSmallIcon(R.mipmap.backseat_icon);
                    notifyBuild.setProgress(100, 0, false);
                    notifyBuild.setOngoing(true);
                    downloadingNotifyManager.notify(notificationID, notifyBuild.build());
                } catch (Exception e) {
                    String errorMessage = "[Exception in DownloadFile:onPreExecute] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
                }
            } else {
                StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
                StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            if (getActivity() != null) {

                InputStream inputStream = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    File downloadDirPath = StaticDeclarations.GLOBAL_CONTEXT.getFilesDir();
                    // The default name is ".mp4". If the link does not end in .mp4, the text from
                    // its last dot is used as the extension. Example: a link ending "clip.webm"
                    // with media name "clip" is saved as "clip.webm"; media name "ad.mp4" is used
                    // as is.
                    String fileName = ".mp4";
                    if (!urls[0].endsWith(".mp4")) {
                        fileName = urls[0].substring(urls[0].lastIndexOf("."));
                    }
                    for (int midx = 0; midx < mediaInfoList.size(); midx++) {
                        if (mediaInfoList.get(midx).getLink().equals(urls[0])) {
                            String mediaName = mediaInfoList.get(midx).getMediaName();
                            // Media names without the .mp4 suffix take the link's extension
                            if (mediaName.endsWith(".mp4")) {
                                fileName = mediaName;
                            } else {
                                fileName = mediaName + fileName;
                            }
                            break;
                        }
                    }
                    videoFile = new File(downloadDirPath, fileName);
                    // A media name containing segments such as "../" could resolve outside the
                    // app's files directory; the canonical path check rejects it before anything
                    // is written.
                    if (!isInsideDirectory(downloadDirPath, videoFile)) {
                        videoFile = null;
                        throw new IOException("Media file name resolves outside files directory: " + fileName);
                    }

                    // An existing file skips the download. If the preferences say the last
                    // download did not finish, the file is deleted so onPostExecute can fetch it
                    // again.
                    if (!videoFile.exists()) {
                        URL url = new URL(urls[0]);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestProperty("connection", "close");
                        connection.connect();
                        // getContentLength returns -1 when the server gives no length; progress
                        // then stays at 0 for the whole download.
                        int fileLength = connection.getContentLength();

                        Log.d("DownloadFilesTask", "Length of file: " + fileLength / 1000 + "Kbytes");
                        inputStream = new BufferedInputStream(url.openStream());
                        output = new FileOutputStream(videoFile);
                        byte[] data = new byte[1024];
                        long total = 0;
                        int count;
                        int fcount = -1;
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            // Example: with a length of 2,000,000 bytes and 500,000 received,
                            // progress is 25. Only changed values are published, so there are at
                            // most 101 updates.
                            int progress = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
                            if (fcount != progress) {
                                // The flag goes up with the first published progress and is
                                // cleared at 100 in onProgressUpdate or on failure below.
                                StaticDeclarations.IS_VIDEO_DOWNLOADING = true;
                                publishProgress(progress);
                                fcount = progress;
                            }
                            output.write(data, 0, count);
                        }

                        inputStream.close();
                        output.flush();
                        output.close();
                        connection.disconnect();
                    } else {
                        if (!AppSharedPreferences.isCompleteVideoDownloaded(getActivity()))
                            videoFile.delete();

                        new DownloadAndPlayVideo(getActivity()).cancel(true);
                        if (downloadingNotifyManager != null)
                            downloadingNotifyManager.cancel(notificationID);
                    }
                } catch (Exception e) {
                    // Clearing the flag on failure lets the loop try video items again instead of
                    // skipping them.
                    StaticDeclarations.IS_VIDEO_DOWNLOADING = false;
                    final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                    final StackTraceElement currentStack = stackTrace[0];
                    String errorMessage = "[Exception in " + "doInBackground:" + currentStack.getFileName() + ":" + currentStack.getMethodName() + "]" + "\n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                } finally {
                    // The finally block closes the streams and connection when the copy loop exits
                    // by exception.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        if (output != null)
                            output.close();
                    } catch (IOException ignored) {
                    }
                    if (connection != null)
                        connection.disconnect();
                }
            } else {
                StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
                StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
            }

            return null;
        }

        /**
         * The directory path is given a trailing separator before the comparison. That way a
         * sibling such as "files2" does not pass as inside "files".
         */
        private boolean isInsideDirectory(File directory, File file) throws IOException {
            String directoryPath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator);
        }

        /**
         * Updates the notification bar. At 100 it clears the downloading flag, marks the download
         * complete in preferences and changes the text; below 100 it marks it incomplete. A
         * download that stops early therefore stays marked incomplete, which triggers the
         * delete-and-retry path.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (getActivity() != null) {
                try {
                    if (progress.length > 0) {
                        if (downloadingNotifyManager == null)
                            downloadingNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notifyBuild == null)
                            notifyBuild = new NotificationCompat.Builder(getActivity());

                        notifyBuild.setProgress(100, progress[0], false);
                        downloadingNotifyManager.notify(notificationID, notifyBuild.build());
                        if (progress[0] == 100) {
                            StaticDeclarations.IS_VIDEO_DOWNLOADING = false;
                            AppSharedPreferences.setVideoDownloadingProgress(getActivity(), true);
                            notifyBuild.setContentText(getString(R.string.video_download_completed));
                            notifyBuild.setProgress(0, 0, false);
                            downloadingNotifyManager.notify(notificationID, notifyBuild.build());

                        } else {
                            StaticDeclarations.IS_VIDEO_DOWNLOADING = true;
                            AppSharedPreferences.setVideoDownloadingProgress(getActivity(), false);
                        }
                    }
                } catch (Exception e) {
                    String errorMessage = "[Exception in DownloadFile:onProgressUpdate] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    StaticFunctions.showToast(errorMessage, Toast.LENGTH_LONG);
                }
            } else {
                StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
                StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() != null) {
                try {
                    super.onPostExecute(result);
                    // A retry starts only when a link is set, the last download is marked
                    // incomplete, no download is running and the network is up.
                    if (!videoLink.isEmpty() && !AppSharedPreferences.isCompleteVideoDownloaded(getActivity()) && !StaticDeclarations.IS_VIDEO_DOWNLOADING) {
                        if (StaticFunctions.isNetworkConnected(getActivity())){
                            new DownloadAndPlayVideo(getActivity()).execute(videoLink);
                        }
                    }

                    // Playback happens only when the receipt and signature screens are closed, the
                    // seat-belt image is hidden and the trip state is PICKEDUP.
                    if (ReceiptActivity.receiptActivity==null && CaptureSignature.captureSignatureActivity==null && ((MainActivity) getActivity()).fastenSeatBeltImg.getVisibility() == View.GONE && ((MainActivity) getActivity()).tripState.equalsIgnoreCase("PICKEDUP")) {
                        if (videoFile != null && videoFile.exists()) {
                            videoPlayer.setVideoPath(videoFile.getPath());
                            videoPlayer.requestFocus();
                            // If the home screen is inactive, the path is set but playback does
                            // not start.
                            if (isHomeScreenActive) {
                                showMedia(View.VISIBLE, View.GONE, View.GONE);
                                unMuteSpeaker();
                                // This resumes from the position saved when a web page interrupted
                                // a video.
                                if (videoCurrentPosition > 0) {
                                    videoPlayer.seekTo(videoCurrentPosition);
                                }

                                videoPlayer.start();
                                videoCurrentPosition=0;
                                isVideoPlaying = true;
                                // videoPlayTime is in seconds; for example, 20 cuts the video off
                                // after 20000 ms, while 0 lets it play to its end.
                                if (videoPlayTime!=0) {
                                    if (videoPlayTimerTask != null) {
                                        videoPlayTimerTask.cancel();
                                        videoPlayTimerTask = null;
                                        videoPlayTimer.purge();
                                    }
                                    videoPlayTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            try {
                                                // If the activity is gone, getActivity returns null
                                                // and the call throws. The catch then calls
                                                // playNextMedia, which logs the detached state.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playNextMedia();
                                                    }
                                                });

                                            } catch (Exception e) {
                                                String errorMessage = "[Exception in HomeFragment:DownloadAndPlayVideo:onPostExecute] \n[" + e.toString() + "]";
                                                StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                                playNextMedia();
                                            }
                                        }
                                    };
                                    videoPlayTimer.schedule(videoPlayTimerTask, videoPlayTime * 1000);
                                }
                            }
                            // The listeners are attached after start and take effect when the
                            // player prepares. Since the loop does not advance on a video item,
                            // mediaCounter still points at this video when its view is reported.
                            videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    try {
                                        mp.setLooping(false);
                                        mp.start();
                                        if (!videoLink.isEmpty()){
                                            mediaType ="Video";
                                            if (mediaCounter < mediaInfoList.size())
                                                sendMediaStats(mediaInfoList.get(mediaCounter).getId());
                                        }
                                    } catch (Exception e) {
                                        String errorMessage = "[Exception in HomeFragment:DownloadAndPlayVideo:onPostExecute:onPrepared] \n[" + e.toString() + "]";
                                        StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                                    }
                                }
                            });
                            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    playNextMedia();
                                }
                            });

                            // Returning true marks the error as handled, so the completion
                            // listener is not also called and the loop advances only once.
                            videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int i, int i1) {
                                    Log.e("Video Player error", "Cannot Play Video");
                                    playNextMedia();
                                    return true;
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    String errorMessage = "[Exception in HomeFragment:DownloadAndPlayVideo:onPostExecute] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("HomeFragment", errorMessage + "\n");
                    // Any failure here still advances the loop so that it does not stall on this
                    // video.
                    playNextMedia();
                }
            } else {
                StaticFunctions.WriteinLogFile("HomeFragment", "Orphan Fragment\n");
                StaticFunctions.showToast("HomeFragment Orphan Fragment", Toast.LENGTH_LONG);
            }
        }
    }
}

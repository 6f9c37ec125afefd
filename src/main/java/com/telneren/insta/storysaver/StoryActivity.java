/*
 * Shows one user's story items one at a time and saves them to the download directory, with banner
 * and interstitial ads around that. onCreate decodes the Story from the "story" intent extra,
 * wires the controls, then posts a request whose reply fills storyItems and adds one tab per item.
 * The shared index picks which item ViewStoryFragment shows in R.id.pager; the previous/next
 * buttons and the tab listener all move it. Downloads go through Downloader, named as video or
 * image by the item's type, and a download counter and back navigation decide when the
 * interstitial is shown.
 */
package com.telneren.insta.storysaver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.telneren.insta.storysaver.fragments.ViewStoryFragment;
import com.telneren.insta.storysaver.network.InstagramPostRequest;
import com.telneren.insta.storysaver.network.InstantApi;
import com.telneren.insta.storysaver.network.RestClient;
import com.telneren.insta.storysaver.network.utils.AppUtils;
import com.telneren.insta.storysaver.network.utils.SnackBarrghh;
import com.telneren.insta.storysaver.pojo.Story;
import com.telneren.insta.storysaver.pojo.StoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryActivity extends AppCompatActivity implements ViewStoryFragment.OnFragmentInteractionListener {

    /**
     * Decoded in initVars; its id goes into the request, and its user's username and pk give the
     * title, file names and the key used to read the reply.
     */
    Story story;
    ProgressBar progressBar;
    public TextView expiresTV;
    /**
     * Position of the shown item in storyItems and of the matching tab; the button handlers undo
     * any step that would leave the range 0 to size-1.
     */
    int index = 0;
    TabLayout tabLayout;
    ImageButton nextButton, previousButton;
    FloatingActionButton downloadFAB;
    /**
     * Public and not assigned in this class, so its value comes from other code; startDownload
     * pairs it with index to choose video or image naming.
     */
    public String media_url = "";

    /**
     * Filled once by the loadData reply, in the same order as the tabs, so tab i shows item i.
     */
    ArrayList<StoryItem> storyItems = new ArrayList<StoryItem>();

    private AdView adView;
    LinearLayout banner_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // initVars must run before listeners and loadData, since both read the views and story it
        // sets.
        initVars();
        listeners();
        loadData();
        getSupportActionBar().setTitle(story.getUser().getUsername());

        banner_container = findViewById(R.id.banner_container);

        // Loading the interstitial here gives it time to be ready by the second download or a back
        // press.
        FbLoadFullAdd(this);
        FBBanner();
    }



    /**
     * Builds a 50dp-high banner from the placement id in string resources, adds it to
     * banner_container and requests an ad; onDestroy releases it.
     */
    private void FBBanner() {
        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the Up arrow through onBackPressed so it gets the same interstitial attempt.
        onBackPressed();
        return true;
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Downloads since the interstitial was last shown, shared by every startDownload call, each
     * item of a batch included.
     */
    int downloadCount=0;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both ad objects are created in onCreate, so both are set by the time this runs.
        adView.destroy();
        fbinterstitialAd.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_download:
                startDownload(media_url);
                return true;
            case R.id.menu_download_all:
                startBatchDownloads();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.story_menu, menu);
        return true;
    }

    private void listeners() {
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Steps first, then checks; from index 0 it becomes -1, fails the check and
                    // goes back to 0, so nothing changes.
                    index--;
                    if (index > -1 && index < storyItems.size()) {
                        replaceFragment(ViewStoryFragment.newInstance(storyItems.get(index)));
                        try {
                            // getTabAt can return null; this inner catch keeps that from undoing
                            // the fragment change already made.
                            tabLayout.getTabAt(index).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else index++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With 3 items and index 2, it becomes 3, fails the check and returns to 2.
                    index++;
                    if (index < storyItems.size() && index > -1) {
                        replaceFragment(ViewStoryFragment.newInstance(storyItems.get(index)));
                        try {
                            tabLayout.getTabAt(index).select();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else index--;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Syncs index to the tapped tab so the buttons and downloads follow it; the
                    // range check covers -1 when no tab is selected.
                    index = tabLayout.getSelectedTabPosition();
                    if (index < storyItems.size() && index > -1)
                        replaceFragment(ViewStoryFragment.newInstance(storyItems.get(index)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        downloadFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload(media_url);
            }
        });
    }

    /**
     * Each item gets its first video version if it has any, else its first image candidate, and
     * passes its own position so naming matches that item rather than the shown one. Every call
     * counts toward downloadCount: with 3 items the second call can show the ad and reset the
     * count, leaving 1 after the third.
     */
    public void startBatchDownloads() {
        for (int i = 0; i < storyItems.size(); i++) {
            StoryItem storyItem = storyItems.get(i);
            String url;
            if (storyItem.getVideo_versions() != null) {
                url = storyItem.getVideo_versions().get(0).getUrl();
            } else
                url = storyItem.getImage_versions2().getCandidates().get(0).getUrl();
            startDownload(url, i);
        }
    }

    public void startDownload(String media_url) {
        // Uses the current index to decide whether media_url is named as a video or an image.
        startDownload(media_url, index);
    }

    /**
     * Names the file as a video or an image by the item at position, the one behind media_url.
     */
    private void startDownload(String media_url, int position) {
        // Any failure here, including a position outside storyItems, ends in the generic error
        // snackbar.
        try {
            String downloadDir = AppUtils.getDownloadDirectory(this);
            String filename;
            if (storyItems.get(position).getVideo_versions() != null) {
                filename = AppUtils.getVideoFileName(story.getUser().getUsername());
            } else {
                filename = AppUtils.getImageFileName(story.getUser().getUsername());
            }
            // A new Downloader is made for every call.
            Downloader downloader = new Downloader(this);
            downloader.download(media_url, downloadDir, filename);


            // The interstitial is tried once the count reaches 2. The count returns to 0 only
            // after the ad is actually shown.
            downloadCount++;
            // Example: the first download leaves the count at 1 with no ad; the second makes it 2
            // and shows the ad if it is loaded and valid, resetting to 0; if not, the count keeps
            // growing and every later download tries again.
            if(downloadCount>=2){
                try {
                    // These returns come after the download was already started, so they only skip
                    // the ad.
                    if (fbinterstitialAd == null) {return;}
                    else {
                        if (!fbinterstitialAd.isAdLoaded()) {return;}
                        else {
                            if (fbinterstitialAd.isAdInvalidated()) {return;}
                            else {
                                fbinterstitialAd.show();
                                downloadCount=0;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SnackBarrghh.showAnErrorOccurredMessage(this);
        }
    }

    private void initVars() {
        if (getIntent().getExtras() != null) {
            // The extra is a JSON string decoded with Gson into a Story.
            story = new Gson().fromJson(getIntent().getExtras().getString("story"), Story.class);
        }


        tabLayout = findViewById(R.id.tab_layout);
        progressBar = findViewById(R.id.progressBar);
        expiresTV = findViewById(R.id.expiresTV);
        nextButton = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);
        downloadFAB = findViewById(R.id.downloadFAB);

        // expiresTV starts out showing the username.
        expiresTV.setText(story.getUser().getUsername());


    }

    /**
     * Shows the progress bar until either callback hides it; the request carries the story id and
     * the reply fills storyItems and the tabs.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);

        Log.i("StoryActivity", "userID : " + story.getId());

        JSONObject params = new JSONObject();
        try {
            // The id is sent as a string inside an array, e.g. id 123 gives {"user_ids":["123"]}.
            params.put("user_ids", new JSONArray().put(String.valueOf(story.getId())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InstagramPostRequest request = new InstagramPostRequest(this, params, InstantApi.STORY_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                Log.i("StoryActivity", "str : " + str);
                System.out.println("response-->" + str);
                progressBar.setVisibility(View.GONE);

                try {
                    JSONObject response = new JSONObject(str);
                    // Any other status adds no items, which leads to the no-stories dialog below.
                    if (response.getString("status").equals("ok")) {
                        // Items are looked up under the user's pk as a string key, e.g. pk 42
                        // reads reels["42"].items.
                        JSONArray storyItemsArray = response.getJSONObject("reels").getJSONObject(story.getUser().getPk() + "").getJSONArray("items");
                        for (int i = 0; i < storyItemsArray.length(); i++) {
                            JSONObject storyJson = storyItemsArray.getJSONObject(i);
                            storyItems.add(new Gson().fromJson(storyJson.toString(), StoryItem.class));
                            // One tab per item, in list order, keeps tab position equal to list
                            // index.
                            tabLayout.addTab(tabLayout.newTab());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("TAG", "story list size : " + storyItems.size());
                // The first item shown is the one at index, 0 on first load; with no items a
                // dialog offers only OK, which closes the screen, and isFinishing skips the dialog
                // if the activity is already closing.
                if (storyItems.size() > 0) {
                    setFragment();
                } else {
                    if (!isFinishing()) {
                        new AlertDialog.Builder(StoryActivity.this)
                                .setTitle(R.string.dialog_title_unavailable)
                                .setMessage(R.string.dialog_message_no_stories)
                                .setPositiveButton(R.string.dialog_action_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                }).create().show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                // With no response at all, the no-internet message is shown and the screen closes.
                if (volleyError.networkResponse != null) {

                    // A connection or timeout error that still carries a body shows the no-internet
                    // message and closes the screen; other errors, 4xx included, have their body read.
                    if (volleyError instanceof NoConnectionError || volleyError instanceof TimeoutError) {
                        SnackBarrghh.showNoInternetError(StoryActivity.this);
                        finish();

                    } else {
                        try {
                            // The body is decoded with the platform default charset; a
                            // "login_required" message gets no snackbar, a missing message gets
                            // the generic one, and a body that fails to parse is only logged.
                            JSONObject errorObj = new JSONObject(new String(volleyError.networkResponse.data));
                            if (!errorObj.has("message")) {
                                SnackBarrghh.showAnErrorOccurredMessage(StoryActivity.this);
                            } else {
                                if (!errorObj.getString("message").equals("login_required")) {
                                    SnackBarrghh.showAnErrorOccurredMessage(StoryActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    SnackBarrghh.showNoInternetError(StoryActivity.this);
                    finish();
                }
            }
        });
        RestClient.getInstance(this).addToRequestQueue(request);
    }

    public void setFragment() {
        // Shows the item at the current index.
        replaceFragment(ViewStoryFragment.newInstance(storyItems.get(index)));
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Swaps the fragment in R.id.pager.
        transaction.replace(R.id.pager, fragment);
        transaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }



    /**
     * Shows the interstitial if it is ready, then finishes either way without calling super.
     */
    @Override
    public void onBackPressed() {

        try {
            if (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded() && !fbinterstitialAd.isAdInvalidated()) {
                fbinterstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }


    /**
     * Created in FbLoadFullAdd from onCreate; read by startDownload, onBackPressed and onDestroy.
     */
    private InterstitialAd fbinterstitialAd;

    /**
     * Creates the interstitial from the placement id in resources, attaches the listener and
     * starts loading.
     */
    void FbLoadFullAdd(Context context )
    {
        fbinterstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fb_interstitial));
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FBad", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FBad", "Interstitial ad dismissed.");
                // Starts loading a new ad once the shown one is dismissed, so a later download or
                // back press can show one again.
                fbinterstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FBad", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FBad", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FBad", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("FBad", "Interstitial ad impression logged!");
            }
        };
        fbinterstitialAd.setAdListener(interstitialAdListener);

        // Loading runs in the background; isAdLoaded stays false until it finishes, so earlier
        // checks skip the ad.
        fbinterstitialAd.loadAd();
    }

}

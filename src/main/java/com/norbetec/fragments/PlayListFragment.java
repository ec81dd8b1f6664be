/*
 * Shows the YouTube playlists of a list of channel ids in a RecyclerView, fetched page by page
 * from the YouTube Data API. onCreateView binds the view and builds the channel list, then setData
 * sends a first request with code 101. onProcessFinish parses each reply: it rebuilds the list and
 * the recycler setup for 101, and appends for 103. The static NEXT_PAGE_TOKEN and CHANNEL_POSITION
 * decide which channel and page come next; replies set them, and the scroll listener and
 * loadMorePlayList move them on. Tapping a playlist shows an interstitial ad and then opens
 * PlayListItemActivity with that playlist's ids and title.
 */
package com.norbetec.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norbetec.R;
import com.norbetec.activities.PlayListItemActivity;
import com.norbetec.adapters.PlayListAdapter;
import com.norbetec.apihandler.ApiHandler;
import com.norbetec.apihandler.ApiResponse;
import com.norbetec.model.ChannelModel;
import com.norbetec.model.PlayList;
import com.norbetec.utils.RecyclerTouchListener;
import com.norbetec.utils.RecyclerViewScrollListener;
import com.norbetec.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP results come back through ApiResponse.onProcessFinish, told apart by the request code
 * passed to ApiHandler.
 */
public class PlayListFragment extends Fragment implements ApiResponse {
    /**
     * Replaced by each 101 reply and appended to by each 103 reply; the adapter is built on this
     * list in setRecyclerPlayListData.
     */
    private ArrayList<PlayList> playLists;
    private PlayListAdapter playListAdapter;
    /**
     * Static, so the page token is shared by every instance of this fragment. Each new view starts
     * it again at null.
     */
    private static String NEXT_PAGE_TOKEN;
    /**
     * Static index into channelList. It is shared across instances, starts again at 0 with each new
     * view, and then only moves forward.
     */
    private static int CHANNEL_POSITION;
    /**
     * Set once a further page is asked for. Only a 103 reply that has items, or an error reply,
     * clears it, so while it is set, scrolling to the bottom sends no second request.
     */
    boolean loading = false;
    /**
     * One ChannelModel per id from Utility.getChannelId(), rebuilt with each new view;
     * CHANNEL_POSITION indexes into it.
     */
    private ArrayList<ChannelModel> channelList;
    /**
     * Created once per view and reused by every click; each click loads a new ad and replaces its
     * listener.
     */
    private InterstitialAd mInterstitialAd;

    @BindView(R.id.playlist_recycler_view)
    RecyclerView playlistRecyclerView;
    private Context context;
    Unbinder unbinder;


    public PlayListFragment() {
    }

    /**
     * Keeps the Context passed in. The alerts in onProcessFinish use getActivity(), as the
     * no-argument constructor that the system calls to recreate the fragment leaves it null.
     */
    @SuppressLint("ValidFragment")
    public PlayListFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Binds playlistRecyclerView before any request is sent; onProcessFinish treats a null
        // field as a view that is gone.
        unbinder= ButterKnife.bind(this,view);
        setChannelData();
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        return view;
    }

    private void setChannelData() {
        channelList = new ArrayList<>();
        // If no ids come back, no request goes out, and the RecyclerView never gets an adapter.
        for (String id : Utility.getChannelId()) {
            ChannelModel channelModel = new ChannelModel();
            channelModel.setChannelId(id);
            channelList.add(channelModel);
        }
        if (channelList.size() > 0) {
            // Resetting the shared statics here restarts paging from the first channel, even if
            // another instance left them elsewhere.
            CHANNEL_POSITION = 0;
            NEXT_PAGE_TOKEN = null;
            setData();
        }
    }

    /**
     * Asks for up to 50 playlists of the current channel with code 101, so the reply replaces
     * playLists rather than appending to it.
     */
    private void setData() {
        String url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&maxResults=50&channelId=" + channelList.get(CHANNEL_POSITION).getChannelId() + "&key=YOUR_API_KEY";
        // Logs the URL only up to the &key= parameter, so the key value stays out of the log.
        Log.e("URL", ":::" + url.substring(0, url.indexOf("&key=")));
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> headerparam = new HashMap<>();
        ApiHandler.CreateStringHeaderRequestFragmentNoPregoress(url, "GET", param, headerparam, 101, getActivity(), this);
    }

    /**
     * Runs on each 101 reply. It sets a new adapter and layout manager, and adds one more divider,
     * touch listener and scroll listener to the same RecyclerView.
     */
    private void setRecyclerPlayListData() {
        playListAdapter = new PlayListAdapter(getActivity(), playLists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        playlistRecyclerView.setLayoutManager(linearLayoutManager);
        playlistRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        playlistRecyclerView.setAdapter(playListAdapter);
        playListAdapter.notifyDataSetChanged();
        // Each click loads a new interstitial. The playlist opens from onAdClosed once the ad has
        // shown and closed, or at once when no ad loads.
        playlistRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), playlistRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // show() is called only for an ad that reports itself loaded.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                        super.onAdClosed();
                        // The extras carry the tapped row's channel id, playlist id and title,
                        // read from playLists when the ad closes.
                        Intent intent = new Intent(getActivity(), PlayListItemActivity.class);
                        intent.putExtra("channelId", playLists.get(position).getChannelId());
                        intent.putExtra("playListId", playLists.get(position).getPlayListId());
                        intent.putExtra("title", playLists.get(position).getTitle());
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load takes the same path as a closed ad, so the playlist still
                        // opens.
                        onAdClosed();
                    }
                });
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        playlistRecyclerView.addOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int total_items = linearLayoutManager.getItemCount();
                int lastitems = linearLayoutManager.findLastVisibleItemPosition();
                //Logic to loadmore
                if (!loading && total_items <= (lastitems + 1)) {
                    loadMorePlayList();
                    // This is set even when loadMorePlayList sends no request, so later scrolls to
                    // the end do nothing until a reply clears it.
                    loading = true;
                }
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });

        // A first channel with no further page and fewer than 50 kept playlists chains a fetch of
        // the next channel with code 103, which appends. For example, 12 kept from channel 0 leads
        // to a request for channel 1.
        if (playLists.size() < 50 && NEXT_PAGE_TOKEN == null && CHANNEL_POSITION + 1 < channelList.size()) {
            // CHANNEL_POSITION moves on before the request, so the 103 reply tags its playlists
            // with the new channel's id.
            CHANNEL_POSITION++;
            String url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&maxResults=50&channelId=" + channelList.get(CHANNEL_POSITION).getChannelId() + "&key=YOUR_API_KEY";
            Log.e("URL", ":::" + url.substring(0, url.indexOf("&key=")));
            HashMap<String, String> param = new HashMap<>();
            HashMap<String, String> headerparam = new HashMap<>();
            ApiHandler.CreateStringHeaderRequestFragmentNoPregoress(url, "GET", param, headerparam, 103, getActivity(), this);


        }
    }

    /**
     * With a page token, fetches the next page of the current channel after 500 ms behind a
     * progress dialog. Without one, it moves to another channel only when more than 50 playlists
     * are kept.
     */
    private void loadMorePlayList() {
        if (NEXT_PAGE_TOKEN != null) {
            Utility.ShowProgress(getActivity());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The channel and token are read when the delayed Runnable runs, not when it
                    // is posted.
                    String channelId = channelList.get(CHANNEL_POSITION).getChannelId();
                    String url = "https://www.googleapis.com/youtube/v3/playlists?pageToken=" + NEXT_PAGE_TOKEN + "&part=snippet,contentDetails&maxResults=50&channelId=" + channelId + "&key=YOUR_API_KEY";
                    Log.e("URL", ":::" + NEXT_PAGE_TOKEN + "::::      " + url.substring(0, url.indexOf("&key=")));
                    HashMap<String, String> param = new HashMap<>();
                    HashMap<String, String> headerparam = new HashMap<>();
                    // PlayListFragment.this is passed because this inside the Runnable is the
                    // Runnable itself.
                    ApiHandler.CreateStringHeaderRequestFragmentNoPregoress(url, "GET", param, headerparam, 103, getActivity(), PlayListFragment.this);
                }
            }, 500);
        } else {
            Log.e("NEXT_PAGE_TOKEN", "NULL");
            // For example, with no token, 30 kept playlists send nothing, while 60 kept (60 % 50 =
            // 10) move CHANNEL_POSITION on by one and request that channel.
            if (playLists.size() > 50) {
                if (playLists.size() % 50 <= 50) {
                    CHANNEL_POSITION++;
                }
                // The bound check stops after the last channel, so later scrolls send no further
                // request.
                if (CHANNEL_POSITION < channelList.size()) {
                    String url = "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&maxResults=50&channelId=" + channelList.get(CHANNEL_POSITION).getChannelId() + "&key=YOUR_API_KEY";
                    Log.e("URL", ":::" + url.substring(0, url.indexOf("&key=")));
                    HashMap<String, String> param = new HashMap<>();
                    HashMap<String, String> headerparam = new HashMap<>();
                    ApiHandler.CreateStringHeaderRequestFragmentNoPregoress(url, "GET", param, headerparam, 103, getActivity(), this);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls playlistRecyclerView and drops the target; the next onCreateView binds a new
        // unbinder.
        unbinder.unbind();
    }

    /**
     * Shared handler for both request codes: 101 builds a fresh list and the recycler setup, and
     * 103 appends to the existing list and refreshes the adapter.
     */
    @Override
    public void onProcessFinish(int resultCode, boolean output, String message) {
        Log.e("RESPONSE", message);
        // The progress dialog from loadMorePlayList is closed first, so it also closes for replies
        // that are dropped or fail to parse.
        if (Utility.mDialog.isShowing()) {
            Utility.CloseProgress();
        }
        // A reply that arrives after the view is gone (the screen was left or recreated) is dropped.
        if (playlistRecyclerView == null) return;
        try {

            JSONObject jsonObject = new JSONObject(message);
            //************Response code 101 to get the first playlist page*************
            if (resultCode == 101) {
                playLists = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                if (jsonArray.length() > 0) {
                    if (jsonObject.has("nextPageToken")) {
                        NEXT_PAGE_TOKEN = jsonObject.getString("nextPageToken");
                        // A first page shorter than 50 drops the token, which ends paging for this
                        // channel. For example, 50 items with a token keep it, but 37 items with a
                        // token clear it.
                        if (jsonArray.length() != 50) NEXT_PAGE_TOKEN = null;
                    } else {
                        NEXT_PAGE_TOKEN = null;
                    }


                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Playlists whose contentDetails.itemCount is 0 are left out, so playLists
                        // can hold fewer rows than the reply has items.
                        if (Integer.parseInt(jsonArray.getJSONObject(i).getJSONObject("contentDetails").getString("itemCount")) > 0) {
                            PlayList playList = new PlayList();
                            // Each playlist is tagged with the channel at CHANNEL_POSITION at the
                            // time the reply is parsed.
                            playList.setChannelId(channelList.get(CHANNEL_POSITION).getChannelId());
                            playList.setPlayListId(jsonArray.getJSONObject(i).getString("id"));
                            playList.setTitle(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            playList.setImage(jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            playLists.add(playList);
                        }
                    }
                } else {
                    //no playlist found--
                    Utility.ShowAlert(getActivity(), getString(R.string.play_list_not_found));
                }
                // Also runs when no items came back. NEXT_PAGE_TOKEN is then left as it was, so an
                // empty list still gets an adapter and can chain the next channel.
                setRecyclerPlayListData();
            }
            if (resultCode == 103) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                if (jsonArray.length() > 0) {
                    if (jsonObject.has("nextPageToken")) {
                        // Unlike 101, a 103 page keeps its token whatever its length.
                        NEXT_PAGE_TOKEN = jsonObject.getString("nextPageToken");
                    } else {
                        NEXT_PAGE_TOKEN = null;
                    }
                    Log.e("NEX_PAGE_TOKEN", ":::" + NEXT_PAGE_TOKEN);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (Integer.parseInt(jsonArray.getJSONObject(i).getJSONObject("contentDetails").getString("itemCount")) > 0) {
                            PlayList playList = new PlayList();
                            playList.setChannelId(channelList.get(CHANNEL_POSITION).getChannelId());
                            playList.setPlayListId(jsonArray.getJSONObject(i).getString("id"));
                            playList.setTitle(jsonArray.getJSONObject(i).getJSONObject("snippet").getString("title"));
                            playList.setImage(jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                            playLists.add(playList);
                        }
                    }
                    // Refreshes the whole list, not only the rows just appended.
                    playListAdapter.notifyDataSetChanged();
                    loading = false;
                } else {
                    //no playlist found--
                    Utility.ShowAlert(getActivity(), getString(R.string.play_list_not_found));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An error reply lets the next scroll to the end ask again.
            loading = false;
        }
    }
}

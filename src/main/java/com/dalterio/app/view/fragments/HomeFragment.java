/*
 * Builds the home screen: a banner carousel or looping banner video, four product lists, and
 * toolbar icons that open other activities. Data is drawn twice. setLocalData first draws a cached
 * JSON response from preferences straight away, then getData observes the view model's homepage
 * LiveData and redraws the same views. getData runs again on every onResume and after a wishlist
 * change. The notification badge is fed by a view-model observer that stores the count in
 * preferences, and a self-reposting handler tick reads it back. Adapters reach cart, wishlist and
 * share actions through ProductInterface, and cart results update the host's cart count.
 */
package com.dalterio.app.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.BaseApp;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.HomeSlider;
import com.dalterio.app.model.responses.ProductData;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.Result;
import com.dalterio.app.model.responses.VideoSlider;
import com.dalterio.app.model.responses.WinnersData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.activities.HomeActivity;
import com.dalterio.app.view.activities.LoginActivity;
import com.dalterio.app.view.activities.NotificationActivity;
import com.dalterio.app.view.activities.ProfileActivity;
import com.dalterio.app.view.activities.SearchActivity;
import com.dalterio.app.view.adapters.ClosesSoonListAdapter;
import com.dalterio.app.view.adapters.ExploreCampaignListAdapter;
import com.dalterio.app.view.adapters.SoldOutListAdapter;
import com.dalterio.app.view.adapters.WinnerAdapter;
import com.dalterio.app.view.interfaces.ProductInterface;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.gson.Gson;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed as the ProductInterface to the closing-soon and explore adapters, so taps in those rows
 * come back to addToCart, addToWishlist, shareProductLink or printTicket here.
 */
public class HomeFragment extends Fragment implements ProductInterface {
    /**
     * Host used for setCartCount and expandImage. It is set either by the two-argument constructor
     * or by the fallback in onCreateView.
     */
    HomeActivity activity;
    DataViewModel dataViewModel;
    View rootView;
    TextView tv_profile_name;
    RecyclerView recyclerView_closing_soon;
    RecyclerView recyclerView_sold_out;
    RecyclerView recyclerView_explore;
    RecyclerView recyclerView_winners;
    CarouselView carouselView;
    VideoView videoView;
    /**
     * Becomes true once a non-empty cached response is found. getData then skips showing the full
     * progress overlay, because cached content is already on screen.
     */
    boolean isLocalAvailable = false;
    String localData = "";
    /**
     * Replaced by each result's slider list. sliderImageListener reads it by carousel page
     * position, so it must not be shorter than the page count.
     */
    ArrayList<HomeSlider> homeSliders;
    /**
     * Drawable resource ids, not URLs. Glide loads them as local resources for the placeholder
     * pages.
     */
    ArrayList<Integer> bannerData = new ArrayList<>();

    /**
     * Loads the slider image at this page position from Utilities.ImageBaseUrl plus its image
     * path. The banner placeholder shows until the load finishes. Glide.with(this fragment) ties
     * the request to the fragment's lifecycle.
     */
    ImageListener sliderImageListener = (position, imageView) -> {
        Glide.with(HomeFragment.this)
                .load(Utilities.ImageBaseUrl + homeSliders.get(position).getImage())
                .placeholder(R.drawable.image_placeholder_banner)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageView.setOnClickListener(v -> {
        });
    };
    /**
     * Same loading path as sliderImageListener, but it reads an int drawable id from bannerData,
     * so it works before any network data arrives.
     */
    ImageListener placeholderImageListener = (position, imageView) -> {
        Glide.with(HomeFragment.this)
                .load(bannerData.get(position))
                .placeholder(R.drawable.image_placeholder_banner)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        imageView.setOnClickListener(v -> {
        });
    };
    /**
     * Remembers the last slider whose type is "V". It is written by both setLocalData and getData.
     */
    VideoSlider videoSliderData;
    Handler handler = new Handler();

    /**
     * Used when the host creates the fragment directly. After a system re-creation only the
     * no-argument constructor runs, so both fields start null.
     */
    public HomeFragment(HomeActivity activity, DataViewModel dataViewModel) {
        this.activity = activity;
        this.dataViewModel = dataViewModel;
    }

    public HomeFragment() {
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-created by the system through the no-argument constructor: the host and its view model.
        if (dataViewModel == null) {
            // requireActivity throws if the fragment is not attached, and the cast requires a
            // HomeActivity host. ViewModelProviders.of(activity) scopes the view model to the
            // activity, so the fragment shares the host's DataViewModel instance.
            activity = (HomeActivity) requireActivity();
            dataViewModel = ViewModelProviders.of(activity).get(DataViewModel.class);
        }
      // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        tv_profile_name = rootView.findViewById(R.id.tv_profile_name);
        recyclerView_closing_soon = rootView.findViewById(R.id.recyclerView_closing_soon);
        recyclerView_sold_out = rootView.findViewById(R.id.recyclerView_sold_out);
        recyclerView_explore = rootView.findViewById(R.id.recyclerView_explore);
        recyclerView_winners = rootView.findViewById(R.id.recyclerView_winners);
        // Closing-soon, sold-out and winners scroll horizontally. Explore below uses the default
        // vertical orientation.
        recyclerView_closing_soon.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView_sold_out.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView_winners.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView_explore.setLayoutManager(new LinearLayoutManager(getContext()));
        tv_profile_name.setText(Utilities.getStringValue(getContext(),"dealz_is_user_name"));
        // A logged-out user gets the red circle background behind the profile icon. A logged-in
        // user keeps the layout's default.
        if(!Utilities.getBoolValue(getContext(),"dealz_is_logged_in")) {
            ImageView profileIcon = rootView.findViewById(R.id.profile_icon);
            profileIcon.setBackground(getResources().getDrawable(R.drawable.bg_red_circle));
        }
        carouselView = rootView.findViewById(R.id.carouselView);
        videoView = rootView.findViewById(R.id.videoView);
        // Runs before any data is read, so the carousel has one placeholder page even when neither
        // the cache nor the network supplies sliders.
        initCarousel();
        // Holds a whole serialized ResponseClass. When it is null or empty, isLocalAvailable stays
        // false and getData shows the loading overlay instead.
        localData = Utilities.getStringValue(getContext(), "dealz_Local_data");
        if(localData!=null && !localData.isEmpty()) {
            isLocalAvailable=true;
            setLocalData();
        }
        // Called after setLocalData, so the live result replaces the cached drawing rather than
        // being overwritten by it.
        getData();
        rootView.findViewById(R.id.notification_icon).setOnClickListener(v->{
            startActivity(new Intent(getContext(), NotificationActivity.class));
        });
        rootView.findViewById(R.id.profile_icon).setOnClickListener(v->{
            startActivity(new Intent(getContext(), ProfileActivity.class));
        });
        rootView.findViewById(R.id.logout_icon).setOnClickListener(v->{
            logout();
        });
        // Four separate views (two layouts, the search field and a mask over it) all open
        // SearchActivity, so a tap anywhere on the search bar lands there.
        rootView.findViewById(R.id.ll_search).setOnClickListener(v->{
            startActivity(new Intent(getContext(), SearchActivity.class));
        });
        rootView.findViewById(R.id.search_et).setOnClickListener(v->{
            startActivity(new Intent(getContext(), SearchActivity.class));
        });
        rootView.findViewById(R.id.ll_search_2).setOnClickListener(v->{
            startActivity(new Intent(getContext(), SearchActivity.class));
        });
        rootView.findViewById(R.id.ll_search_mask).setOnClickListener(v->{
            startActivity(new Intent(getContext(), SearchActivity.class));
        });
        // Starts the badge loop. It stops only when onDestroyView clears the handler.
        checkNotificationCount();
        return rootView;
    }

    /**
     * Clears the login flag and the stored user id, then opens LoginActivity with CLEAR_TOP and
     * NEW_TASK and finishes the host, so Back does not return to the home screen.
     */
    private void logout() {
        Utilities.setBoolValue(getContext(), "dealz_is_logged_in",false);
        Utilities.setStringValue(getContext(), "dealz_is_user_id","");
        Intent intent = new Intent(requireActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        requireActivity().finish();

    }

    // Refreshes the notification badge every 10 seconds from the stored count
    private void checkNotificationCount() {
        // The handler posts to the main thread; its ticks are removed when the view is destroyed.
        handler.postDelayed(() -> {
            try {
            // The next tick is scheduled before the badge work. An exception below is caught after
            // the repost, so the loop keeps running.
            checkNotificationCount();
            String notificationCount = Utilities.getStringValue(getContext(), "dealz_NotificationCount");
            // An empty value or "0" hides the badge. A value such as "3" shows the text 3.
            if(notificationCount!=null && !notificationCount.isEmpty() && !notificationCount.equalsIgnoreCase("0")) {
                TextView tag_tv = rootView.findViewById(R.id.tag_tv);
                tag_tv.setText(notificationCount);
                tag_tv.setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tag_tv).setVisibility(View.GONE);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 10000);

    }

    /**
     * Draws the cached response. Any parse error or null field access lands in the outer catch,
     * which logs it and leaves whatever is already drawn. The steps mirror getData's observer,
     * with two differences: the video always restarts here, and outside POS mode it plays through
     * the proxy.
     */
    private void setLocalData() {
        try {
            Gson gson = new Gson();
            ResponseClass cachedResponse = gson.fromJson(localData,ResponseClass.class);
            Result result = cachedResponse.getResult();
        ArrayList<ProductData> closing_soon = result.getClosingSoon();
        ArrayList<ProductData> sold_out = result.getRecentlySoldOut();
        ArrayList<ProductData> explore = result.getOurCampaigns();
        ArrayList<WinnersData> winners = result.getRecentWinners();
            // Missing lists become empty so the adapters and the closes-soon isEmpty check work.
            // The winners list is passed through unchanged.
            if(closing_soon==null) closing_soon = new ArrayList<>();
            if(sold_out==null) sold_out = new ArrayList<>();
            if(explore==null) explore = new ArrayList<>();
        ClosesSoonListAdapter closesSoonListAdapter = new ClosesSoonListAdapter(getContext(),closing_soon, this);
        recyclerView_closing_soon.setAdapter(closesSoonListAdapter);
        ExploreCampaignListAdapter exploreCampaignListAdapter = new ExploreCampaignListAdapter(getContext(),getActivity(),this, explore,this);
        recyclerView_explore.setAdapter(exploreCampaignListAdapter);
        SoldOutListAdapter soldOutListAdapter = new SoldOutListAdapter(getContext(),sold_out);
        recyclerView_sold_out.setAdapter(soldOutListAdapter);
        WinnerAdapter winnerAdapter = new WinnerAdapter(getContext(),winners);
        recyclerView_winners.setAdapter(winnerAdapter);
        // After the first data is drawn, the progress overlay gets the black_40 colour, so later
        // showings of it during cart or wishlist calls use that background.
        rootView.findViewById(R.id.pb).setBackgroundColor(getContext().getResources().getColor(R.color.black_40));
        activity.setCartCount(result.getCartCount());
        homeSliders = result.getHomeSlider();
        if(homeSliders!=null && !homeSliders.isEmpty()) {
            initSliderCarousel();
        }

        // The closes-soon header and its subheading are hidden together whenever the list is
        // empty, and shown again when items return.
        if(closing_soon.isEmpty()) {
            rootView.findViewById(R.id.closes_soon_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_closes_subhead).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.closes_soon_ll).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_closes_subhead).setVisibility(View.VISIBLE);
        }
            try {
                // Stored as a string with "0" for a null or empty value. The inner catch keeps a
                // failure here from skipping the video section below.
                String productRequestCount = result.getProduct_request_count();
                if(productRequestCount==null || productRequestCount.isEmpty())
                    productRequestCount="0";
                Utilities.setStringValue(getContext(), "dealz_Product_request_count", productRequestCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        VideoSlider videoSlider = result.getVideoSlider();
        // The carousel is visible by default. For a "V" slider it is made INVISIBLE rather than
        // GONE, so it keeps its space while the video spinner shows; onPrepared later swaps it for
        // the video.
        carouselView.setVisibility(View.VISIBLE);
        if(videoSlider!=null && videoSlider.getType().equalsIgnoreCase("V")) {
            carouselView.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.pb_video).setVisibility(View.VISIBLE);
            videoSliderData = videoSlider;
            String url = "https://media.example/admin/"+videoSlider.getVideo_url();
            Uri uri;
            uri = Uri.parse(url);
            // This stored address is what getData's observer compares against, so a live result
            // carrying the same video does not restart playback.
            Utilities.setStringValue(getContext(), "dealz_banner_video", url);

            // In POS mode the remote URI plays directly. Otherwise the address goes through
            // BaseApp.getProxy(...).getProxyUrl and the returned path is played.
            if(Utilities.IsPOS) {
                videoView.setVideoURI(uri);
            } else {
                String proxyUrl = BaseApp.getProxy(getContext()).getProxyUrl(url);
                videoView.setVideoPath(proxyUrl);
                Log.e("Proxy URL",""+proxyUrl);
            }

            videoView.requestFocus();
            // VideoView accepts start before preparation and begins playback once prepared. The
            // listener set next then loops it and hides the carousel and spinner.
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    carouselView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.pb_video).setVisibility(View.GONE);
                }
            });
        } else {
            // No video or a non-"V" type: only the video view is hidden, and the carousel stays
            // visible from the line above.
            videoView.setVisibility(View.GONE);
        }

        } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Each call registers new observers on whatever LiveData the view model returns. They use the
     * view lifecycle owner, so they are dropped when the view is destroyed. Callers are
     * onCreateView, onResume and the wishlist response.
     */
    private void getData() {
        if(!isLocalAvailable) {
            rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
        }
                dataViewModel.getHomepageData(getContext()).observe(getViewLifecycleOwner(), new Observer<Result>() {
                    @Override
                    public void onChanged(Result result) {
                        // Hidden on every result, including when the loading overlay was never
                        // shown because cache existed.
                        rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                        try {
                            // Same steps as setLocalData for the live result. The differences are
                            // the placeholder fallback for an empty slider list, restarting the
                            // video only when its address changed, and always playing the URI
                            // directly.
                            ArrayList<ProductData> closing_soon = result.getClosingSoon();
                            ArrayList<ProductData> sold_out = result.getRecentlySoldOut();
                            ArrayList<ProductData> explore = result.getOurCampaigns();
                            ArrayList<WinnersData> winners = result.getRecentWinners();

                            if(closing_soon==null) closing_soon = new ArrayList<>();
                            if(sold_out==null) sold_out = new ArrayList<>();
                            if(explore==null) explore = new ArrayList<>();
                            ClosesSoonListAdapter closesSoonListAdapter = new ClosesSoonListAdapter(getContext(),closing_soon, HomeFragment.this);
                            recyclerView_closing_soon.setAdapter(closesSoonListAdapter);
                            ExploreCampaignListAdapter exploreCampaignListAdapter = new ExploreCampaignListAdapter(getContext(),getActivity(),HomeFragment.this, explore,HomeFragment.this);
                            recyclerView_explore.setAdapter(exploreCampaignListAdapter);
                            SoldOutListAdapter soldOutListAdapter = new SoldOutListAdapter(getContext(),sold_out);
                            recyclerView_sold_out.setAdapter(soldOutListAdapter);
                            WinnerAdapter winnerAdapter = new WinnerAdapter(getContext(),winners);
                            recyclerView_winners.setAdapter(winnerAdapter);
                            rootView.findViewById(R.id.pb).setBackgroundColor(getContext().getResources().getColor(R.color.black_40));
                            // Refreshes the host's cart badge from the live result, replacing the
                            // cached value.
                            activity.setCartCount(result.getCartCount());
                            homeSliders = result.getHomeSlider();
                            if(homeSliders!=null && !homeSliders.isEmpty()) {
                                initSliderCarousel();
                            } else {
                                // No sliders now: back to the placeholder page, as sliderImageListener reads homeSliders.
                                carouselView.setImageListener(placeholderImageListener);
                                carouselView.setPageCount(bannerData.size());
                            }

                            if(closing_soon.isEmpty()) {
                                rootView.findViewById(R.id.closes_soon_ll).setVisibility(View.GONE);
                                rootView.findViewById(R.id.tv_closes_subhead).setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.closes_soon_ll).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.tv_closes_subhead).setVisibility(View.VISIBLE);
                            }
                            try {
                                String productRequestCount = result.getProduct_request_count();
                                if(productRequestCount==null || productRequestCount.isEmpty())
                                    productRequestCount="0";
                                Utilities.setStringValue(getContext(), "dealz_Product_request_count", productRequestCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            VideoSlider videoSlider = result.getVideoSlider();
                            carouselView.setVisibility(View.VISIBLE);
                            if(videoSlider!=null && videoSlider.getType().equalsIgnoreCase("V")) {
                                carouselView.setVisibility(View.INVISIBLE);
                                rootView.findViewById(R.id.pb_video).setVisibility(View.VISIBLE);
                                videoSliderData = videoSlider;
                                String url = "https://media.example/admin/"+videoSlider.getVideo_url();
                                // Example: setLocalData stored address X. If this result also
                                // gives X, playback is left running; if it gives Y, Y is stored
                                // and played.
                                String videoUrl = Utilities.getStringValue(getContext(), "dealz_banner_video");
                                // Only restart playback when the banner video has changed
                                if(!url.equalsIgnoreCase(videoUrl)) {
                                    Uri uri;
                                    uri = Uri.parse(url);
                                    Utilities.setStringValue(getContext(), "dealz_banner_video", url);
                                    // Unlike setLocalData, this path plays the URI directly in
                                    // both POS and non-POS mode.
                                    videoView.setVideoURI(uri);

                                    videoView.requestFocus();
                                    videoView.start();
                                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.setLooping(true);
                                            carouselView.setVisibility(View.GONE);
                                            videoView.setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.pb_video).setVisibility(View.GONE);
                                        }
                                    });
                                } else if(videoView.getVisibility() == View.VISIBLE) {
                                    // The same video is already prepared and playing, so no onPrepared
                                    // comes to hide the carousel and the spinner again.
                                    carouselView.setVisibility(View.GONE);
                                    rootView.findViewById(R.id.pb_video).setVisibility(View.GONE);
                                }
                            } else {
                                // Hiding the video view when the live result has no "V" slider
                                // also covers a video started earlier from the cache.
                                videoView.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                // Writes the count to preferences for the 10-second loop to read. Null, empty and
                // "0" are all stored as "0", so the loop hides the badge for them.
                dataViewModel.getNotificationReadCount(getContext()).observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        if(s!=null && !s.isEmpty()&& !s.equalsIgnoreCase("0")) {
                            TextView tag_tv = rootView.findViewById(R.id.tag_tv);
                            tag_tv.setText(s);
                            tag_tv.setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.tag_tv).setVisibility(View.GONE);
                            s = "0";
                        }
                        Utilities.setStringValue(getContext(), "dealz_NotificationCount", s);
                    }
                });

    }

    /**
     * Sizes the video to a 9:16 portrait frame that covers the screen. For example, 1200x1920
     * (ratio 0.625) gets height 1200/0.5625 = 2133. 1080x2340 (ratio about 0.46) gets width
     * 2340*0.5625 = 1316. An exact 9:16 screen keeps its params. The params are LinearLayout ones,
     * matching a LinearLayout parent.
     */
    private void setVideoParams(VideoView videoView) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            float ratio = (float) width / height;
            float portraitRatio = 9f/16f;
            if (ratio > portraitRatio) {
                videoView.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / portraitRatio)));
            } else if (ratio < portraitRatio) {
                videoView.setLayoutParams(new LinearLayout.LayoutParams((int) (height * portraitRatio), height));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initSliderCarousel() {
        carouselView.setImageListener(sliderImageListener);
        // sliderImageListener indexes homeSliders by page position, so the page count must equal its
        // size. This is only called with a non-empty list.
        carouselView.setPageCount(homeSliders.size());
    }

    /**
     * Starts the carousel with a single local placeholder page, so it has something to show before
     * any slider data arrives. initSliderCarousel later replaces both the listener and the page count.
     */
    private void initCarousel() {
        bannerData.add(R.drawable.image_placeholder_banner);
        carouselView.setImageListener(placeholderImageListener);
        carouselView.setPageCount(bannerData.size());
    }

    @Override
    public void printTicket(ProductData productData) {

    }
    @Override
    public void addToWishlist(ProductData productData) {
        // Forwards with the fragment's current context. The network work and overlay handling are
        // in the two-argument overload.
        addToWishlist(getContext(), productData);
    }
    @Override
    public void addToCart(ProductData productData) {
        addToCart(getContext(), productData);
    }
    @Override
    public void shareProductLink(String title, String link) {
        // Asks the host to shorten the link before sharing. If the host cast or that call throws,
        // the full link is shared through Utilities.shareLink instead.
        try {
            ((HomeActivity)requireActivity()).shortenLongLink(title, link);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.shareLink(getContext(), title, link);
        }
    }
    /**
     * Shows the overlay and sends the user token both as a header and as a body parameter, with
     * the user id as a separate argument. Retrofit's enqueue runs the call off the main thread and
     * delivers these callbacks on it.
     */
    public void addToCart(Context context, ProductData productData) {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        headers.put("token", Utilities.getStringValue(context, "dealz_is_user_token"));
        HashMap<String, String> params = new HashMap<>();
        params.put("products_id",productData.getProducts_id());
        params.put("token",Utilities.getStringValue(context, "dealz_is_user_token"));
        Log.e("addToCart",params.toString());
        apiService.createFactoryApi().addToCart(headers, params, Utilities.getStringValue(context, "dealz_is_user_id")).enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                // Once the fragment is detached, getResources and getContext below would fail, so
                // a late response is dropped.
                if(!isAdded()) return;
                Log.e("addToCart","Response: "+new Gson().toJson(response.body()));
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                if(response.body()!=null) {
                    // Code "1" means success: a toast is shown and the cart count comes from the
                    // response. Any other code shows the server message, and a message containing
                    // "login" signs the user out.
                    if(response.body().getCode().equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), getResources().getString(R.string.added_to_cart), Toast.LENGTH_SHORT).show();
                        activity.setCartCount(response.body().getResult().getCartCount());
                    } else {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if(response.body().getMessage()!=null && response.body().getMessage().contains("login")) {
                            logout();
                        }
                    }
                } else {
                    Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                // Covers network errors and responses that cannot be converted. The overlay is
                // hidden and a generic toast is shown.
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("addToCart"," - > Error    "+t.getMessage());
            }
        });
    }

    /**
     * Sends only the shared header map, the user id and the product id, with no token added here.
     */
    public void addToWishlist(Context context, ProductData productData) {
        rootView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
        ApiService apiService = ApiService.getInstance();
        HashMap<String, String> headers = Utilities.getHeaderMap();
        apiService.createFactoryApi().addToWishlist(
                headers,
                Utilities.getStringValue(context, "dealz_is_user_id"),
                productData.getProducts_id()
        ).
                enqueue(new Callback<ResponseClass>() {
            @Override
            public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
                // The guard skips the response when the view is gone, since rootView and getData
                // would then act on a destroyed view.
                if(getView() == null) return;
                Log.e("addToWishlist","Response: "+new Gson().toJson(response.body()));
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                // Any non-null body counts as handled. The server message is shown whatever its
                // code, and getData reloads the lists so wishlist state shows.
                if(response.body()!=null) {
                    getData();
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Some Error!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseClass> call, Throwable t) {
                rootView.findViewById(R.id.pb).setVisibility(View.GONE);
                Toast.makeText(context, "Cannot Fetch Data", Toast.LENGTH_SHORT).show();
                Log.e("addToWishlist"," - > Error    "+t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the home data every time the fragment returns to the foreground, on top of the
        // load started in onCreateView.
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending tick, ending the badge loop so it no longer touches
        // the destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    public void expandImage(String imageUrl) {
        try {
            // Forwards to the host. Any exception, such as a null host, is logged and not thrown
            // further.
            activity.expandImage(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

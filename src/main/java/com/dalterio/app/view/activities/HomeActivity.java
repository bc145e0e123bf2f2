/*
 * Hosts the app's main screen: a four-tab bottom bar that swaps fragments into one content area,
 * plus handling of incoming product share links. onCreate builds the tabs and starts server calls
 * for general info and the user's points. It then reads any pending dynamic link and reports any
 * referral stored earlier. Referral data moves through stored string values: firebaseDeepLink
 * saves the link, saveLinkInfo saves or reports the product/user pair, and onCreate reports the
 * saved pair once a user id exists. currentTab and isImageShown are shared with onBackPressed to
 * decide what Back closes first.
 */
package com.dalterio.app.view.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterio.app.BuildConfig;
import com.dalterio.app.R;
import com.dalterio.app.model.responses.ResponseClass;
import com.dalterio.app.model.responses.SimpleResponseClass;
import com.dalterio.app.model.responses.UserData;
import com.dalterio.app.network.ApiService;
import com.dalterio.app.utility.Utilities;
import com.dalterio.app.view.fragments.CartFragment;
import com.dalterio.app.view.fragments.CouponFragment;
import com.dalterio.app.view.fragments.HomeFragment;
import com.dalterio.app.view.fragments.MoreFragment;
import com.dalterio.app.viewmodel.DataViewModel;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {
	TabLayout tabLayout;
	DataViewModel dataViewModel;
	FragmentManager fragmentManager;
	String[] navLabels;
	String traderId = "";
	ImageView bottom_image;
	Bitmap currentBitmap;
	/**
	 * Position of the last content tab shown; only 0, 1 or 3 are ever stored, because the chat tab
	 * opens WhatsApp instead of showing a fragment.
	 */
	int currentTab = 0;
	/**
	 * Inflated tab views in bar order, kept so setCartCount can reach the cart tab's badge at
	 * index 1.
	 */
	ArrayList<LinearLayout> tabs = new ArrayList<>();
	
	/**
	 * Asks Firebase for a short form of dLink and shares it; if shortening fails, the long link is
	 * shared instead, so a share always happens once the task completes.
	 */
	public void shortenLongLink(String productName, String dLink) {
		FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(dLink)).buildShortDynamicLink()
				.addOnCompleteListener(this, task -> {
					if (task.isSuccessful()) {
						Uri shortLink = task.getResult().getShortLink();
						Uri previewLink = task.getResult().getPreviewLink();
						Log.e("DeepLink", " >>>>  " + shortLink + "  >>>>   " + previewLink + "\n" + dLink);
						Utilities.shareLink(HomeActivity.this, productName, shortLink + "");
					} else
						Utilities.shareLink(HomeActivity.this, productName, dLink + "");
				});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below, and navLabels and dataViewModel
		// must exist before setUpTabs, since the tabs and the home fragment read them.
		setContentView(R.layout.activity_home);
		try {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getGeneralInfo();
		
		Utilities.setStringValue(this, "dealz_banner_video", "");
		
		dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
		navLabels = new String[]{"Home", "Cart", "Chat Now", "More"};
		bottom_image = findViewById(R.id.bottom_image);
		tabLayout = findViewById(R.id.tablayout);
		fragmentManager = getSupportFragmentManager();
		setUpTabs(tabLayout);
		findViewById(R.id.search_ll).setOnClickListener(v -> {
		});
		getAvailablePoints();
		firebaseDeepLink();
		// Stored referral data has the form "p#<productId>u#<userId>$"
		String referData = Utilities.getStringValue(this, "dealz_userProductReferData");
		if (referData != null && !referData.isEmpty()) {
			String userId = Utilities.getStringValue(this, "dealz_is_user_id");
			if (userId != null && !userId.isEmpty()) {
				try {
					// Worked example: "p#12u#7$" loses its trailing "$" to give "p#12u#7", splits
					// on "u#" into ["p#12", "7"], and yields productId "12" and shared user "7".
					// Malformed data throws here and is caught, leaving it stored.
					referData = referData.substring(0, referData.length() - 1);
					String split[] = referData.split("u#");
					String productId = split[0].replaceAll("p#", "");
					// Once reported here the stored data is cleared, so it is not sent again on
					// the next create.
					addDeepLink(userId, split[1], productId);
					Utilities.setStringValue(this, "dealz_userProductReferData", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Reads the dynamic link that launched this activity, if any, and opens the product it names.
	 */
	private void firebaseDeepLink() {
		try {
			FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
					.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
						@Override
						public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
							// Get deep link from result (may be null if no link is found)
							Uri deepLink = null;
							if (pendingDynamicLinkData != null) {
								deepLink = pendingDynamicLinkData.getLink();
								Log.e("LinkRecieved", ">>>>>>>>>  " + deepLink);
								
								if (deepLink != null && deepLink.toString().contains("pid=")) {
									Utilities.setStringValue(HomeActivity.this,
											"dealz_userProductReferLink",
											deepLink.toString());
									// Worked example: "...?pid=12&uid=7&lId=3" splits on "pid=" to
									// "12&uid=7&lId=3", on "&uid=" to ["12", "7&lId=3"], and on
									// "&lId=" trims the user part to "7", giving product "12" and
									// sharer "7".
									String split[] = deepLink.toString().split("pid=");
									
									if (split[1].contains("&uid=")) {
										
										split = split[1].split("&uid=");
										
										if (split[1].contains("&lId=")) {
											String finalSplit[] = split[1].split("&lId=");
											split[1] = finalSplit[0];
											Log.e("FINAL SPLIT >> ", Arrays.toString(split) + " >>>>>>> " + Arrays.toString(finalSplit));
										}
										
										startActivity(new Intent(HomeActivity.this,
												ProductDetailActivity.class)
												.putExtra("type", "deep")
												.putExtra("pid", split[0]));
										saveLinkInfo(split[0], split[1]);
									} else
										startActivity(new Intent(HomeActivity.this,
												ProductDetailActivity.class)
												.putExtra("type", "deep")
												.putExtra("pid", split[1]));
									
								}
							}
						}
					})
					.addOnFailureListener(this, new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							Log.e("FirebaseDeeplink", "getDynamicLink:onFailure", e);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * With a stored user id the referral is reported at once and the pair is also stored. Without
	 * one it is only stored, and onCreate reports it on a later create once a user id is present.
	 */
	private void saveLinkInfo(String productId, String userId) {
		Log.e("productId", productId);
		Log.e("userId", userId);
		
		String referData = Utilities.getStringValue(this, "dealz_userProductReferData");
		
		String localUserId = Utilities.getStringValue(this, "dealz_is_user_id");
		Log.e("userId", ">>> " + localUserId);
		if (localUserId != null && !localUserId.isEmpty()) {
			addDeepLink(localUserId, userId, productId);
			Utilities.setStringValue(this, "dealz_userProductReferData", "p#" + productId + "u#" + userId + "$");
		} else {
			referData = "p#" + productId + "u#" + userId + "$";
			Utilities.setStringValue(this, "dealz_userProductReferData", referData);
			Log.e("referData", ">>>>>    " + referData);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Hides the blocking mask left by showUpdateAlert; getGeneralInfo below shows it again if
		// the server still reports a newer version.
		findViewById(R.id.mask_view).setVisibility(View.GONE);
		
		getAvailablePoints();
		getGeneralInfo();
		Utilities.deleteCache(this);
	}

	
	/**
	 * Builds one custom view per icon, styles tab 0 as selected, and uses a different icon view
	 * for the chat tab. The arrays, navLabels and the switch below are all indexed by tab
	 * position, so they must stay the same length and order.
	 */
	private void setUpTabs(TabLayout tabLayout) {
		int[] images = new int[]{R.drawable.home_black, R.drawable.cart, R.drawable.whatsapp, R.drawable.ic_more};
		int[] bgs = new int[]{R.drawable.bottom_explore_bg,
				R.drawable.bottom_scan_bg,
				R.drawable.bottom_rewards_bg,
				R.drawable.bottom_profile_bg};
		for (int i = 0; i < images.length; i++) {
			LinearLayout tab = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.nav_tab, null);
			TextView label = tab.findViewById(R.id.nav_label);
			ImageView icon = tab.findViewById(R.id.nav_icon);
			ImageView icon2 = tab.findViewById(R.id.nav_icon_2);
			LinearLayout wrapper = tab.findViewById(R.id.wrapper);
			icon.setImageResource(images[i]);
			label.setText(navLabels[i]);
			
			if (i == 0) {
				label.setTextColor(getResources().getColor(R.color.color_primary));
				icon.setColorFilter(getResources().getColor(R.color.color_primary));
				icon2.setVisibility(View.GONE);
				icon.setVisibility(View.VISIBLE);
				label.setVisibility(View.VISIBLE);
			} else if (i == 2) {
				label.setTextColor(getResources().getColor(R.color.bottom_bar_text));
				icon.setColorFilter(getResources().getColor(R.color.bottom_bar_text));
				icon.setVisibility(View.INVISIBLE);
				icon2.setVisibility(View.VISIBLE);
				wrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
			} else {
				label.setTextColor(getResources().getColor(R.color.bottom_bar_text));
				icon.setColorFilter(getResources().getColor(R.color.bottom_bar_text));
				icon.setVisibility(View.VISIBLE);
				icon2.setVisibility(View.GONE);
				wrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			tabLayout.addTab(tabLayout.newTab().setCustomView(tab));
			
			Log.e(">>>>>> ", i + "");
			tabs.add(tab);
			
		}
		// The first tab added is already selected when this listener is attached, so no callback
		// fires for it; the home() call after the listener loads the first content instead.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			int selectedTab = 0;
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectedTab = tab.getPosition();
				switch (tab.getPosition()) {
					case 1:
						currentTab = 1;
						bottom_image.setImageResource(bgs[1]);
						cart(tabLayout);
						break;
					case 2:
						// currentTab is left unchanged here, so Back still refers to the fragment
						// actually on screen.
						chatOnWhatsApp();
						bottom_image.setImageResource(bgs[2]);
						break;
					case 3:
						currentTab = 3;
						more(tabLayout);
						bottom_image.setImageResource(bgs[3]);
						break;
					case 0:
					default:
						currentTab = 0;
						home(tabLayout);
						bottom_image.setImageResource(bgs[0]);
						break;
				}
				// The chat tab opens WhatsApp and is never highlighted
				if (selectedTab != 2) {
					View v = tab.getCustomView();
					TextView label = v.findViewById(R.id.nav_label);
					ImageView icon = v.findViewById(R.id.nav_icon);
					LinearLayout wrapper = v.findViewById(R.id.wrapper);
					label.setText(navLabels[tab.getPosition()]);
					label.setVisibility(View.VISIBLE);
					label.setTextColor(getResources().getColor(R.color.color_primary));
					icon.setColorFilter(getResources().getColor(R.color.color_primary));
				}
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View v = tab.getCustomView();
				TextView label = v.findViewById(R.id.nav_label);
				ImageView icon = v.findViewById(R.id.nav_icon);
				LinearLayout wrapper = v.findViewById(R.id.wrapper);
				label.setTextColor(getResources().getColor(R.color.bottom_bar_text));
				icon.setColorFilter(getResources().getColor(R.color.bottom_bar_text));
				wrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			
			}
		});
		home(tabLayout);
	}
	
	/**
	 * Paints the tab at currentTab in the unselected colours; any failure, such as a missing tab,
	 * is only logged.
	 */
	private void setSelectedTabView() {
		try {
			View v = tabLayout.getTabAt(currentTab).getCustomView();
			TextView label = v.findViewById(R.id.nav_label);
			ImageView icon = v.findViewById(R.id.nav_icon);
			LinearLayout wrapper = v.findViewById(R.id.wrapper);
			label.setTextColor(getResources().getColor(R.color.bottom_bar_text));
			icon.setColorFilter(getResources().getColor(R.color.bottom_bar_text));
			wrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void chatOnWhatsApp() {
		if (appInstalledOrNot("com.whatsapp")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The number comes from Utilities.getWhatsAppValue; the text parameter is left empty.
			intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + Utilities.getWhatsAppValue(this) + "&text="));
			startActivity(intent);
		} else {
			Toast.makeText(this, "Whats app not installed on your device", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
	 * turned into false.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
			Log.e("WA NOt FOUND", "" + e.getMessage());
			e.printStackTrace();
		}
		return app_installed;
	}
	
	
	@Override
	public void onBackPressed() {
		if (isImageShown) {
			findViewById(R.id.ll_image_container).setVisibility(View.GONE);
			isImageShown = false;
		} else {
			if (currentTab != 0) {
				currentTab = 0;
				home(tabLayout);

				TabLayout.Tab tab = tabLayout.getTabAt(0);

				// Selecting tab 0 also fires onTabSelected, which moves the highlight back to
				// Home.
				Objects.requireNonNull(tab).select();
			} else
				super.onBackPressed();

		}
	}
	
	/**
	 * Each tab switch creates a new fragment and replaces whatever is in R.id.content; no fragment
	 * is reused or added to the back stack.
	 */
	private void home(TabLayout tabLayout) {
		HomeFragment fragment = new HomeFragment(this, dataViewModel);
		fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
	}
	
	private void cart(TabLayout tabLayout) {
		CartFragment fragment = new CartFragment(this, dataViewModel);
		fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
	}
	
	public void couponScreen() {
		CouponFragment fragment = new CouponFragment(dataViewModel);
		fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
	}
	
	
	private void more(TabLayout tabLayout) {
		MoreFragment fragment = new MoreFragment();
		fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
	}
	
	/**
	 * Shows text as the badge on the cart tab; null, empty or "0" hides it and resets it to "0".
	 * If called before setUpTabs, the list is empty and the exception is swallowed.
	 */
	public void setCartCount(String text) {
		try {
			TextView tv = tabs.get(1).findViewById(R.id.tag_tv);
			if (text != null && !text.isEmpty() && !text.equalsIgnoreCase("0")) {
				tv.setText(text);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setText("0");
				tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Observes the profile data and stores its points value, with "0" when missing, for other
	 * screens to read. Errors, including a null userData, are caught and only logged.
	 */
	public void getAvailablePoints() {
		try {
			dataViewModel.getProfileData(this).observe(this, new Observer<UserData>() {
				@Override
				public void onChanged(UserData userData) {
					
					try {
						String points = userData.getAvailableArabianPoints();
						if (points == null || points.isEmpty())
							points = "0";
						Utilities.setStringValue(HomeActivity.this, "dealz_available_points", points);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reports a referral: the local user, the user who shared the link, the product, and the link
	 * last saved by firebaseDeepLink. The server reply is only logged.
	 */
	private void addDeepLink(String userId, String userIdFromLink, String productId) {
		ApiService api = ApiService.getInstance();
		HashMap<String, String> header = Utilities.getHeaderMap();
		
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("SHARED_USER_ID", userIdFromLink);
		params.put("SHARED_PRODUCT_ID", productId);
		params.put("link", Utilities.getStringValue(this, "dealz_userProductReferLink"));
		
		
		Log.e("addDeepLink params", params.toString());
		api.createFactoryApi().addDeepLink(header, params).enqueue(new Callback<SimpleResponseClass>() {
			@Override
			public void onResponse(Call<SimpleResponseClass> call, Response<SimpleResponseClass> response) {
				Log.e("addDeepLink", "response >> " + new Gson().toJson(response.body()));
			}
			
			@Override
			public void onFailure(Call<SimpleResponseClass> call, Throwable t) {
				Log.e("addDeepLink", "" + t.getMessage());
			}
		});
	}
	
	
	private void hideImage() {
		findViewById(R.id.ll_image_container).setVisibility(View.GONE);
		isImageShown = false;
	}
	
	/**
	 * State of the full-screen image overlay; isImageShown tells onBackPressed to close the
	 * overlay before acting on tabs.
	 */
	ImageView imageView;
	String currentImageUrl = "";
	boolean isImageShown = false;
	
	/**
	 * Shows the overlay and loads the URL with Glide, caching on disk; tapping the overlay or
	 * pressing Back hides it.
	 */
	public void expandImage(String url) {
		imageView = findViewById(R.id.imageView_expanded);
		findViewById(R.id.ll_image_container).setOnClickListener(v -> hideImage());
		
		currentImageUrl = url;
		findViewById(R.id.ll_image_container).setVisibility(View.VISIBLE);
		
		
		Glide.with(this)
				.asBitmap()
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);
		isImageShown = true;
	}
	
	
	/**
	 * Fetches general settings: the first details entry supplies the WhatsApp number and the
	 * latest Android version code.
	 */
	private void getGeneralInfo() {
		ApiService api = ApiService.getInstance();
		HashMap<String, String> header = Utilities.getHeaderMap();
		api.createFactoryApi().getGeneralInfo(header).enqueue(new Callback<ResponseClass>() {
			@Override
			public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
				Log.e("getGeneralInfo", "response >> " + new Gson().toJson(response.body()));
				String whatsAppNo = null;
				if (response.body() != null && response.body().getResult() != null
						&& response.body().getResult().getGeneralDetails() != null
						&& !response.body().getResult().getGeneralDetails().isEmpty())
					whatsAppNo = response.body().getResult().getGeneralDetails().get(0).getWhatsapp_no();
				// A missing or empty number leaves any previously stored one in place.
				if (whatsAppNo != null && !whatsAppNo.isEmpty()) {
					Utilities.setStringValue(HomeActivity.this, "WhatsAppNo", whatsAppNo);
				}
				
				try {
					if (response.body().getResult().getGeneralDetails() != null && !response.body().getResult().getGeneralDetails().isEmpty()) {
						// Example: installed version code 5 and server value "6" show the update
						// prompt. A null body, a non-numeric value or a null version throws inside
						// this try and is ignored.
						if (BuildConfig.VERSION_CODE < Integer.parseInt(response.body().getResult().getGeneralDetails().get(0).getAndroid_version())) {
							Log.e("getGeneralInfo", "true");
							Toast.makeText(HomeActivity.this, "New update is available!", Toast.LENGTH_SHORT).show();
							showUpdateAlert();
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFailure(Call<ResponseClass> call, Throwable t) {
				Log.e("getGeneralInfo", "" + t.getMessage());
			}
		});
	}
	
	/**
	 * Skipped entirely when Utilities.IsPOS is set. Otherwise the mask is shown with an empty
	 * click listener so it absorbs taps on the screen beneath, and an indefinite Snackbar offers
	 * to open the store page.
	 */
	private void showUpdateAlert() {
		if (!Utilities.IsPOS) {
			findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
			findViewById(R.id.mask_view).setOnClickListener(v -> {
			});
			Snackbar.make(findViewById(R.id.mask_view), "New update is available! Please update.", Snackbar.LENGTH_INDEFINITE)
					.setActionTextColor(getResources()
							.getColor(R.color.color_primary))
					.setTextColor(getResources()
							.getColor(R.color.color_61))
					.setBackgroundTint(getResources()
							.getColor(R.color.color_ee))
					.setAction("OK", v -> {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalterio.app")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}).show();
		}
	}
}

/*
 * Runs the fullscreen launcher screen: four buttons each store a pending action code and play one
 * shared press animation, and that animation's end listener carries out the stored action. Three
 * promo slots are filled either from a JSON app list cached on disk or from built-in icons, names
 * and store links. A native ad is requested when the screen is set up and again whenever the ad
 * popup closes. The loaded format sets isInstallAd and its own ad field, and tapping the pulsing
 * popup button inflates the matching ad layout into the popup. onBackPressed opens an exit screen
 * for a result, and RESULT_OK from it finishes this activity.
 */
package galsavio.love_photos_videomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galsavio.love_photos_videomaker.BackgroundSelection;
import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.exitpage.AppCachePaths;
import galsavio.love_photos_videomaker.exitpage.AppInfo;
import galsavio.love_photos_videomaker.exitpage.ExitActivity;
import galsavio.love_photos_videomaker.helper.PermissionAdHelper;
import galsavio.love_photos_videomaker.loader.CreationLoader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {

	/**
	 * Read by bindAppSlot: when true, a slot whose image path contains "http" shows a progress
	 * drawable instead of loading that URI.
	 */
	public static boolean offlineMode = false;
	Animation popupAnimation;
	/**
	 * Action code 1 to 4, written by the button clicks and read when buttonAnimation ends; because
	 * the animation object is shared, the last click before it ends decides the action.
	 */
	private int pendingAction;
	/**
	 * exitAnimation is one instance started on every promo icon, with its duration forced to 500
	 * ms in onCreate; buttonAnimation is shared by all four launcher buttons.
	 */
	private Animation exitAnimation, buttonAnimation;
	/**
	 * Filled by parseAppList, which adds at most 9 entries.
	 */
	ArrayList<AppInfo> appList = new ArrayList<>();
	/**
	 * promoIcons, promoNames and promoLinks are parallel arrays, and fallback slot i uses index i
	 * of each.
	 */
	private int[] promoIcons = new int[]{R.mipmap.photo_bubbles_project_icon,
										  R.mipmap.lovephotoframescollage,
										  R.mipmap.edit_photo_project_icon};
	private String[] promoNames = new String[]{"Bubbles Wallpaper",
											  "Love Photo Collage",
											  "Edit Photo"};
	private String[] promoLinks = new String[]{
		"https://play.google.com/store/apps/details?id=com.example" + ".promo_one&hl=en",
		"https://play.google.com/store/apps/details?id=com.example" + ".promo_two&hl=en",
		"https://play.google.com/store/apps/details?id=com.example" + ".promo_three&hl=en"};
	RelativeLayout popupLayout;
	ImageView popUpImage;
	/**
	 * Records which ad format loaded most recently, so the popup button knows whether installAd or
	 * contentAd to show.
	 */
	boolean isInstallAd;
	FrameLayout adPlaceholder;
	private NativeAppInstallAd installAd;
	private TextView adHintText;
	private LinearLayout popupButton;
	private NativeContentAd contentAd;
	/**
	 * Stops the popup button from opening the popup a second time until one of the close paths
	 * resets it.
	 */
	private boolean popupOpen = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PermissionAdHelper.init(this, getString(R.string.app_name));
		CreationLoader.init(this);
		setContentView(R.layout.launcheractivity);
		exitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim1);
		exitAnimation.setDuration(500);
		final ImageButton start = (ImageButton) findViewById(R.id.start);
		final ImageButton rate = (ImageButton) findViewById(R.id.rate);
		final ImageButton moreapps = (ImageButton) findViewById(R.id.moreapps);
		final ImageView titleGif = (ImageView) findViewById(R.id.titlegif);
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
		final ImageButton creations = (ImageButton) findViewById(R.id.creations);
		final TextView starttext = (TextView) findViewById(R.id.starttext);
		final TextView creationstext = (TextView) findViewById(R.id.creationstext);
		final TextView ratetext = (TextView) findViewById(R.id.ratetext);
		final TextView moreAppsText = (TextView) findViewById(R.id.more1text);
		// The background must be an AnimationDrawable, since the next line casts it and starts it;
		// any other drawable type throws ClassCastException.
		titleGif.setBackgroundResource(R.drawable.gif_icontitle);
		((AnimationDrawable) titleGif.getBackground()).start();
		final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
		starttext.setTypeface(typeface);
		creationstext.setTypeface(typeface);
		ratetext.setTypeface(typeface);
		moreAppsText.setTypeface(typeface);
		// Clicks only store a code and start the press animation; the work happens in
		// onAnimationEnd, after the press effect has finished.
		start.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pendingAction = 1;
				v.startAnimation(buttonAnimation);
			}
		});
		creations.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pendingAction = 2;
				v.startAnimation(buttonAnimation);
			}
		});
		rate.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pendingAction = 3;
				v.startAnimation(buttonAnimation);
			}
		});
		moreapps.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pendingAction = 4;
				v.startAnimation(buttonAnimation);
			}
		});
		// One listener on the shared animation serves all four buttons by switching on
		// pendingAction.
		buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}

			@Override public void onAnimationEnd(Animation animation) {
				switch (pendingAction) {
					case 1:
						Intent intent = new Intent(getApplicationContext(), BackgroundSelection.class);
						startActivity(intent);
						overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
						break;
					case 2:
						// Creations open only after the helper's ad closes and CreationLoader
						// reports that loading has finished.
						PermissionAdHelper.showAd(LauncherActivity.this, new PermissionAdHelper.AdClosedCallback() {
							@Override public void onAdClosed() {
								CreationLoader.load(LauncherActivity.this, new CreationLoader.LoadedCallback() {
									@Override public void onLoaded() {
										openCreations();
									}
								});
							}
						});
						break;
					case 3:
						// ACTION_VIEW with a URI from a string resource; if no installed app
						// handles it, startActivity throws ActivityNotFoundException.
						Uri uri = Uri.parse(getString(R.string.app_url));
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setData(uri);
						startActivity(it);
						break;
					case 4:
						// uri and it were declared in case 3, and switch cases share one scope, so
						// case 4 assigns them fresh rather than declaring them again.
						uri = Uri.parse(getString(R.string.moreapps));
						it = new Intent(Intent.ACTION_VIEW);
						it.setData(uri);
						startActivity(it);
						break;
				}
			}

			@Override public void onAnimationRepeat(Animation animation) {}
		});
		loadPromoApps();
		setupPopup();
	}

	private void openCreations() {
		startActivity(new Intent(getApplicationContext(), CreationDisplayActivity.class));
	}

	@Override public void onBackPressed() {
		// Request code 40 is the one onActivityResult checks.
		startActivityForResult(new Intent(LauncherActivity.this, ExitActivity.class), 40);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK from the exit screen closes the launcher; any other result leaves it
		// open.
		if (requestCode == 40 && resultCode == RESULT_OK)
			finish();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Pairs with CreationLoader.init in onCreate.
		CreationLoader.release();
	}

	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Hands permission results to the helper; on grant it loads creations and opens them, the
		// same path as case 2 after the ad, and a denial does nothing.
		PermissionAdHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionAdHelper.PermissionResultCallback() {
			@Override public void onGranted() {
				CreationLoader.load(LauncherActivity.this, new CreationLoader.LoadedCallback() {
					@Override public void onLoaded() {
						openCreations();
					}
				});
			}

			@Override public void onDenied() {

			}
		});
	}

	/**
	 * Fills the three promo slots from the cached list when any cached entry has a local file on
	 * disk and the list holds entry 6, the first that a slot shows; otherwise falls back to the
	 * built-in icons, names and store links.
	 */
	private void loadPromoApps() {
		// readCachedJson returns an empty string when the file is missing or a read fails, so
		// parsing is skipped and appList stays empty.
		String jsonStr = readCachedJson();
		if (jsonStr.length() > 0)
			parseAppList(jsonStr);

		// View ids for the three promo slots; index i of both arrays belongs to slot i.
		int iconIds[] = new int[]{R.id.app_image_7, R.id.app_image_8, R.id.app_image_9};
		int titleIds[] = new int[]{R.id.app_title_7, R.id.app_title_8, R.id.app_title_9};
		AppSlotHolder holder;
		boolean localFileExists = false;
		// A single entry whose local file exists is enough to choose the cached branch.
		for (AppInfo info : appList) {
			if (new File(info.localUrl).exists())
				localFileExists = true;
		}
		// Needs at least 7 entries, and parseAppList keeps at most 9, so only entries 6 to 8 can
		// reach a slot.
		if (localFileExists && appList.size() > 6) {
			for (int i = 0; i < 6; i++) {
				try {
					holder = new AppSlotHolder();
					holder.icon = (ImageView) findViewById(iconIds[i]);
					holder.title = (TextView) findViewById(titleIds[i]);
					// Slot i shows entry i + 6; with 7 entries, slot 0 shows entry 6, and for slot
					// 1 get(7) throws, which the catch below absorbs so that slot keeps its layout
					// contents.
					final AppInfo info = appList.get(i + 6);
					// A slot is bound only when its own entry has a local file; otherwise it keeps
					// whatever the layout defines.
					if (new File(info.localUrl).exists())
						bindAppSlot(holder, info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Fallback: built-in data, with each icon opening its store link through ACTION_VIEW.
			for (int i = 0; i < 3; i++) {
				holder = new AppSlotHolder();
				holder.icon = (ImageView) findViewById(iconIds[i]);
				holder.title = (TextView) findViewById(titleIds[i]);
				holder.icon.setImageResource(promoIcons[i]);
				holder.title.setText(promoNames[i]);
				// Copies the loop index into a final local so the anonymous click listener can
				// capture it.
				final int position = i;
				holder.icon.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						Uri uri = Uri.parse(promoLinks[position]);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);
					}
				});
				holder.icon.startAnimation(exitAnimation);
			}
		}
	}

	private void bindAppSlot(AppSlotHolder holder, final AppInfo info) {
		holder.title.setText(info.appName);
		// A loading drawable is shown first and is replaced below by the real image or the offline
		// drawable.
		holder.icon.setImageDrawable(ContextCompat.getDrawable(LauncherActivity.this, R.drawable.exit_loading));
		final String path;
		// Prefers the local file path and falls back to the remote icon when localUrl is null or
		// empty.
		if (info.localUrl == null || info.localUrl.length() == 0)
			path = info.appIcon;
		else
			path = info.localUrl;
		// contains("http") matches anywhere in the string, so https paths also count as remote
		// here.
		if (path.contains("http") && offlineMode) {
			holder.icon.setImageDrawable(ContextCompat.getDrawable(LauncherActivity.this, R.drawable.exit_progress));
		} else {
			Uri uri = Uri.parse(path);
			holder.icon.setImageURI(uri);
		}
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Entries without a link keep a click listener that does nothing.
				if (info.appLink != null) {
					Uri uri = Uri.parse(info.appLink);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
		holder.icon.startAnimation(exitAnimation);
	}

	private void parseAppList(String jsonStr) {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			if (json != JSONObject.NULL) {
				// getJSONArray throws JSONException when "data" is missing or is not an array; the
				// catch below then leaves appList unchanged.
				JSONArray jsonArray = json.getJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsObj = jsonArray.getJSONObject(i);
						// Entries past index 8 are skipped, capping the list at 9 entries,
						// although the loop still walks the whole array.
						if (jsObj != JSONObject.NULL && i < 9) {
							AppInfo info = new AppInfo();
							info.appLink = jsObj.getString("app_link");
							info.appName = jsObj.getString("app_name");
							info.localUrl = jsObj.getString("local_url");
							info.appIcon = jsObj.getString("app_icon");
							info.packageName = info.appLink.substring("market://details?id=".length());
							// A missing key throws here, ending the parse; entries already added
							// stay in appList.
							info.version = jsObj.getInt("version");
							appList.add(info);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole cache file as one string, joining lines with no separator; the result is all
	 * or nothing, because an IOException clears any partial text.
	 */
	public static String readCachedJson() {
		final StringBuilder builder = new StringBuilder();
		File file = new File(AppCachePaths.jsonFilePath);
		if (file.exists()) {
			BufferedReader br = null;
			String line;
			try {
				br = new BufferedReader(new FileReader(file));
				while ((line = br.readLine()) != null)
					builder.append(line);
			} catch (IOException e) {
				e.printStackTrace();
				if (builder.length() > 0)
					builder.delete(0, builder.length());
			} finally {
				// The finally block closes the reader on both success and failure.
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Back without key repeat closes a visible popup, requests a new ad and returns false;
	 * otherwise back goes to the superclass, and every other key returns false without reaching
	 * the superclass.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The popup starts INVISIBLE, so only a popup opened through popupButton counts as
			// open here.
			if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
				loadNativeAd();
				adPlaceholder.removeAllViews();
				popupLayout.setVisibility(View.GONE);
				popupOpen = false;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	/**
	 * Looks up views with findViewById, so it must run after setContentView; onCreate calls it
	 * last.
	 */
	private void setupPopup() {
		popupButton = (LinearLayout) findViewById(R.id.popupButton);
		adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
		popupLayout = (RelativeLayout) findViewById(R.id.layoutContainer);
		popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
		popUpImage = (ImageView) findViewById(R.id.popUpImageView);
		adHintText = (TextView) findViewById(R.id.ad_hint);
		// Tapping the popup background closes it the same way the ad close buttons do: clear the
		// ad view, hide, reset popupOpen, request a fresh ad.
		popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				adPlaceholder.removeAllViews();
				popupLayout.setVisibility(View.GONE);
				popupOpen = false;
				loadNativeAd();
			}
		});
		popupLayout.setVisibility(View.INVISIBLE);
		popupButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The button is also hidden and disabled here and becomes usable again only when a
				// new ad loads.
				if (!popupOpen) {
					popupAnimation.cancel();
					popupAnimation.reset();
					popupButton.clearAnimation();
					popupButton.setVisibility(View.GONE);
					popupButton.setEnabled(false);
					popupLayout.setVisibility(View.VISIBLE);
					popupOpen = true;
					if (popupLayout.getVisibility() == View.VISIBLE) {
						// Inflates the layout for whichever format loaded last and fills it from
						// the matching stored ad object.
						if (isInstallAd) {
							View out = getLayoutInflater().inflate(R.layout.native_ad_app_install_popup, null);
							NativeAppInstallAdView installAdView = (NativeAppInstallAdView) out.findViewById(R.id.ad);
							populateInstallAd(installAd, installAdView);
							adPlaceholder.removeAllViews();
							adPlaceholder.addView(out);
						} else {
							View out = getLayoutInflater().inflate(R.layout.native_content_ads, null);
							NativeContentAdView contentAdView = (NativeContentAdView) out.findViewById(R.id.ad);
							populateContentAd(contentAd, contentAdView);
							adPlaceholder.removeAllViews();
							adPlaceholder.addView(out);
						}
					}
				}
			}
		});
		// Repeats the pulse animation with no end until it is cleared.
		popupAnimation.setRepeatCount(Animation.INFINITE);
		// The first ad request; when it succeeds, one of the loaded listeners reveals popupButton.
		loadNativeAd();
	}

	/**
	 * Pairs the icon and title views of one promo slot while it is being filled.
	 */
	private class AppSlotHolder {
		ImageView icon;
		TextView title;
	}

	/**
	 * Registers each asset view with the ad view first and then fills it; setNativeAd comes last,
	 * after the asset views are registered.
	 */
	private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				adPlaceholder.removeAllViews();
				popupLayout.setVisibility(View.GONE);
				popupOpen = false;
				loadNativeAd();
			}
		});
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																	ViewGroup.LayoutParams.WRAP_CONTENT);
		// inJustDecodeBounds reads only the resource's dimensions, with no pixel decode; the icon
		// view is sized 1.5 times that image, so 96x96 gives (int)(96*1.5) = 144 px on each side.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.mipmap.love_photos_video_maker, options);
		lp.width = (int) (options.outWidth * 1.5);
		lp.height = (int) (options.outHeight * 1.5);
		adView.findViewById(R.id.popup_appinstall_app_icon).setLayoutParams(lp);
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

		// The call-to-action button is always made visible before its text is set.
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		// Only the first image is shown; an empty list leaves the image view as inflated.
		List<NativeAd.Image> images = nativeAppInstallAd.getImages();
		if (images.size() > 0)
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());

		// INVISIBLE rather than GONE keeps the rating bar's space in the layout when the ad has no
		// rating.
		if (nativeAppInstallAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		// Assign native ad object to the native view.
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * Returns the content ad's logo as a bitmap, or null when there is no logo or no drawable; the
	 * cast requires the drawable to be a BitmapDrawable.
	 */
	private Bitmap getContentAdBitmap(NativeContentAd ad) {
		NativeAd.Image logo = ad.getLogo();
		if (logo == null)
			return null;
		Drawable drawable = logo.getDrawable();
		if (drawable == null)
			return null;
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * Same as getContentAdBitmap but uses the install ad's icon.
	 */
	private Bitmap getInstallAdBitmap(NativeAppInstallAd ad) {
		NativeAd.Image logo = ad.getIcon();
		if (logo == null)
			return null;
		Drawable drawable = logo.getDrawable();
		if (drawable == null)
			return null;
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * Builds a new AdLoader on each call for both native formats. A loaded ad with a bitmap shows
	 * that bitmap with the hint text and the pulse animation; without one it shows the animated
	 * fallback drawable. Either way the button becomes visible and enabled.
	 */
	private void loadNativeAd() {
		AdLoader.Builder builder =
			new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				// isInstallAd and installAd are set together; a contentAd from an earlier load
				// stays stored but is ignored while the flag is true.
				isInstallAd = true;
				Bitmap bitmap = getInstallAdBitmap(ad);
				if (bitmap != null) {
					popUpImage.setImageBitmap(bitmap);
					adHintText.setVisibility(View.VISIBLE);
					popupButton.startAnimation(popupAnimation);
				} else {
					popUpImage.setImageResource(R.drawable.ad);
					popupButton.clearAnimation();
					adHintText.setVisibility(View.GONE);
					((AnimationDrawable) popUpImage.getDrawable()).start();
				}
				installAd = ad;
				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
			}
		});
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override public void onContentAdLoaded(NativeContentAd ad) {
				// Mirrors the install branch, storing the ad in contentAd and clearing
				// isInstallAd.
				isInstallAd = false;
				Bitmap bitmap = getContentAdBitmap(ad);
				if (bitmap == null) {
					popupButton.clearAnimation();
					popUpImage.setImageResource(R.drawable.ad);
					adHintText.setVisibility(View.GONE);
					((AnimationDrawable) popUpImage.getDrawable()).start();
				} else {
					popUpImage.setImageBitmap(bitmap);
					popupButton.startAnimation(popupAnimation);
					adHintText.setVisibility(View.VISIBLE);
				}
				contentAd = ad;
				popupButton.setVisibility(View.VISIBLE);
				popupButton.setEnabled(true);
			}
		});
		builder.withAdListener(new AdListener() {
			// A failed load changes nothing, so the button and the stored ad from any earlier load
			// stay as they were.
			@Override public void onAdFailedToLoad(int errorCode) {
			}
		});
		AdLoader nativeAdLoader = builder.build();
		// The request marks the device named in the test_device string resource as a test device.
		nativeAdLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
	}

	/**
	 * Same flow as populateInstallAd but for content ads: the logo view takes the 1.5x size from
	 * the launcher image and is then hidden when the ad has no logo.
	 */
	private void populateContentAd(NativeContentAd nativeContentAd,
								   NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
		adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
		adView.setImageView(adView.findViewById(R.id.contentAdsImage));
		adView.setCallToActionView(adView.findViewById(R.id.contentAction));
		adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																	ViewGroup.LayoutParams.WRAP_CONTENT);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.mipmap.love_photos_video_maker, options);
		lp.width = (int) (options.outWidth * 1.5);
		lp.height = (int) (options.outHeight * 1.5);
		adView.findViewById(R.id.contentAdsLogo).setLayoutParams(lp);
		adView.findViewById(R.id.close_ad_content).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				adPlaceholder.removeAllViews();
				popupLayout.setVisibility(View.GONE);
				popupOpen = false;
				loadNativeAd();
			}
		});

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		adView.getCallToActionView().setVisibility(View.VISIBLE);
		((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		NativeAd.Image logoImage = nativeContentAd.getLogo();
		// GONE removes the logo from the layout entirely when the ad supplies none.
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		// As with install ads, only the first image is used and an empty list leaves the view
		// untouched.
		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0)
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		// Assign native ad object to the native view.
		adView.setNativeAd(nativeContentAd);
	}
}

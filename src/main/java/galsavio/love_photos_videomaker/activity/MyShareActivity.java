/*
 * Previews one saved image or video, lets the user delete it, return to the launcher or send it to
 * another app, and can show a native ad above it. onCreate reads the file path and save type from
 * the launching intent, picks the MIME type, shows the preview, builds the delete confirmation
 * dialog and wires every button. Each button only records a code in clickId and starts the one
 * shared animation; the animation's end listener reads clickId and runs the chosen action. Sharing
 * goes through getShareUri, which yields a FileProvider or file URI for sharePath. A confirmed
 * delete removes the file, returns RESULT_OK with the deleted path, sets the static fileDeleted
 * flag and finishes.
 */
package galsavio.love_photos_videomaker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.storage.StoragePaths;
import galsavio.love_photos_videomaker.util.AdUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.util.List;

public class MyShareActivity extends AppCompatActivity {

    /**
     * sharePath is the absolute path taken from the "share_path" extra and is used for the
     * preview, deletion, the share URI and the media scan. mimeType becomes "image/png" for
     * save_type 0 and "video/mp4" for save_type 1, stays null for any other value, and is the type
     * given to every share intent.
     */
    private String sharePath, mimeType;
    /**
     * Confirmation dialog opened by the delete button; its yes button removes the file and ends
     * the activity.
     */
    private Dialog shareDialog;
    /**
     * One Animation object is shared by all seven buttons, and its single listener acts on clickId
     * when it ends. The last button tapped before the animation finishes therefore decides the
     * action.
     */
    private Animation animation;
    /**
     * Action code read in onAnimationEnd: 1 delete, 2 home, 3 to 6 fixed share target packages, 7
     * system chooser; the default 0 matches no case.
     */
    private int clickId;
    /**
     * Static, so it outlives this instance and can be read by other classes after it finishes;
     * reset to false on each onCreate and set true only by a confirmed delete.
     */
    public static boolean fileDeleted;

    ImageView facebookButton;
    ImageView whatsappButton;
    ImageView twitterButton;
    ImageView instagramButton;
    ImageView moreButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share1);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        // Called during onCreate, so the transition applies to this activity's entry animation.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

        fileDeleted = false;
        // Extras read here: "share_path" (String), "save_type" (int) and the optional "isFrom"
        // (boolean, false when absent), which controls whether the delete button is shown.
        sharePath = getIntent().getExtras().getString("share_path");
        int saveType = getIntent().getExtras().getInt("save_type");

        boolean isFrom = getIntent().getExtras().getBoolean("isFrom", false);
        if(saveType == 0)
            mimeType = "image/png";
        else if(saveType == 1)
            mimeType = "video/mp4";

        FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);
        RelativeLayout ad_lay = (RelativeLayout) findViewById(R.id.ad_lay);
        // When ads are allowed the native ad is loaded into the placeholder; otherwise the whole
        // ad container is set to GONE so it takes no layout space.
        if(AdUtils.canShowAds(MyShareActivity.this)){
            loadAds(adPlaceholder);
        }
        else{
            ad_lay.setVisibility(View.GONE);
        }

        final ImageView imageContent = (ImageView) findViewById(R.id.image_content);
        final VideoView videoView  = (VideoView) findViewById(R.id.vedioplay);
        // The preview type is chosen by file suffix, not by save_type: "a.png" is decoded as a
        // bitmap, while "a.mp4" or any other ending goes to the VideoView branch.
        if(sharePath.endsWith("png")){
            imageContent.setImageBitmap(BitmapFactory.decodeFile(sharePath));
        }
        else{
            imageContent.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Once the player is prepared it loops and the view's minimum size is set to the
            // video's pixel dimensions, for example 720 by 1280 for a portrait clip.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    videoView.setMinimumHeight(mp.getVideoHeight());
                    videoView.setMinimumWidth(mp.getVideoWidth());
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
            });
            // VideoView holds the start request until preparation finishes, so calling start right
            // after setting the path is allowed.
            videoView.setVideoPath(sharePath);
            videoView.requestFocus();
            videoView.start();
            // The bg drawable covers the VideoView until the player is prepared. The prepared
            // listener above then makes it transparent.
            videoView.setBackgroundResource(R.drawable.bg);

            // Restarts playback from the beginning whenever the player reports completion.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.start();
                }
            });

        }



        // Dialog body is the alert_dialog layout, which supplies the no and yes buttons looked up
        // below.
        shareDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View alertLayout = layoutInflater.inflate(R.layout.alert_dialog, null);


        shareDialog.setContentView(alertLayout);
        shareDialog.setCancelable(true);
        // getWindow can return null, so the transparent background and centre gravity are only
        // applied when a window exists.
        if (shareDialog.getWindow() != null) {
            shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            shareDialog.getWindow().setGravity(Gravity.CENTER);
        }

        Button btnNo = (Button) alertLayout.findViewById(R.id.no);
        Button btnYes = (Button) alertLayout.findViewById(R.id.yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareDialog.cancel();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only if the file still exists; when it is already gone, the tap does
                // nothing and the dialog stays open.
                File file = new File(sharePath);
                if (file.exists()){
                    removeFile(sharePath);
                    // The launching intent is reused as result data, with "deleted_path" added so
                    // a caller that started this activity for a result can drop that entry.
                    Intent intent = getIntent();
                    intent.putExtra("deleted_path", sharePath);
                    setResult(RESULT_OK, intent);
                    fileDeleted = true;
                    finish();
                    shareDialog.cancel();
                }
            }
        });


        final ImageButton deleteButton = (ImageButton) findViewById(R.id.delete);
        final ImageButton homeButton = (ImageButton) findViewById(R.id.home);

        RelativeLayout del_lay = (RelativeLayout)findViewById(R.id.del_lay);

        // INVISIBLE hides the delete area but keeps its space in the layout, unlike GONE, so the
        // other buttons stay in place when isFrom is false.
        if(isFrom) {
            del_lay.setVisibility(View.VISIBLE);
        } else {
            del_lay.setVisibility(View.INVISIBLE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                deleteButton.startAnimation(animation);
                // Only records the action; the dialog is opened in onAnimationEnd after the button
                // animation plays.
                clickId = 1;

            }
        });

        homeButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View clickView) {
                homeButton.startAnimation(animation);

                 clickId = 2;
            }
        });

        facebookButton = (ImageView) findViewById(R.id.facebook);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        twitterButton = (ImageView) findViewById(R.id.twitter);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        moreButton = (ImageView) findViewById(R.id.more);

        facebookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickView) {
                // Codes 3 to 7 select share targets; as with delete and home, the intent is built
                // only when the animation ends.
                clickId = 3;
                facebookButton.startAnimation(animation);
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickView) {
                clickId = 4;
                whatsappButton.startAnimation(animation);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                clickId = 5;
                twitterButton.startAnimation(animation);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                clickId = 6;
                instagramButton.startAnimation(animation);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                clickId = 7;
                moreButton.startAnimation(animation);
            }
        });

        // The chosen action runs once the button animation has finished
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Runs the action for the latest clickId. Cases 3 to 6 first check that the target
            // package is installed and show a toast if it is not; case 7 lets any app that accepts
            // the MIME type respond.
            @Override
            public void onAnimationEnd(Animation animation) {
                Uri shareUri;
                switch (clickId) {
                    case 1:

                        shareDialog.show();
                        break;

                    case 2:

                        // With CLEAR_TOP and SINGLE_TOP, an existing LauncherActivity in the task
                        // gets the intent in onNewIntent and every activity above it, including
                        // this one, is finished; otherwise a new instance starts.
                        Intent home = new Intent(getApplicationContext(), LauncherActivity.class);
                        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(home);

                        break;

                    case 3: // facebook

                        if (isPackageInstalled("com.facebook.katana")) {
                            try {
                                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                                // getShareUri returns null when the file no longer exists, in
                                // which case the stream extra is null.
                                facebookIntent.putExtra(Intent.EXTRA_STREAM, getShareUri());
                                facebookIntent.setType(mimeType);
                                // setPackage limits resolution to that one app; if it has no
                                // matching ACTION_SEND activity, startActivity throws
                                // ActivityNotFoundException, which the catch logs.
                                facebookIntent.setPackage("com.facebook.katana");
                                startActivity(facebookIntent);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        }

                    case 4: // whatsapp
                        if (isPackageInstalled("com.whatsapp")) {
                            try {
                                shareUri = getShareUri();
                                Intent whatsappIntent = new Intent();
                                whatsappIntent.setAction(Intent.ACTION_SEND);
                                whatsappIntent.setPackage("com.whatsapp");
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                whatsappIntent.setType(mimeType);
                                // Lets the receiving app read the FileProvider content URI for the
                                // duration of its task.
                                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(whatsappIntent);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        }

                    case 5: // twitter
                        // Unlike the neighbouring cases, there is no try block, so any exception
                        // from startActivity propagates out of the animation callback.
                        if (isPackageInstalled("com.twitter.android")) {
                            Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                            twitterIntent.putExtra(Intent.EXTRA_STREAM, getShareUri());
                            twitterIntent.setType(mimeType);
                            twitterIntent.setPackage("com.twitter.android");
                            startActivity(twitterIntent);
                            break;
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        }

                    case 6: // instagram


                        if (isPackageInstalled("com.instagram.android")) {
                            try {
                                shareUri = getShareUri();
                                Intent instaIntent = new Intent();
                                instaIntent.setAction(Intent.ACTION_SEND);
                                instaIntent.setPackage("com.instagram.android");
                                instaIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                instaIntent.setType(mimeType);
                                instaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(instaIntent);
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        }

                    case 7: // other app

                        // No installation check here, since the chooser lists whichever apps
                        // accept ACTION_SEND with this MIME type and is titled with the app name.
                        shareUri = getShareUri();
                        Intent generalIntent = new Intent();
                        generalIntent.setAction(Intent.ACTION_SEND);
                        generalIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        generalIntent.setType(mimeType);
                        generalIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(generalIntent, getString(R.string.app_name)));
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Empty the temporary working folder
        File filePath = new File(StoragePaths.getFramesDir());

        // Only plain files directly inside the folder are removed; File.delete returns false for a
        // non-empty subfolder, and each result is ignored.
        if (filePath.isDirectory())
        {
            String[] children = filePath.list();
            for (String  child: children) {
                new File(filePath, child).delete();
            }
        }

        // Asks the media scanner to index the saved file so it shows up in gallery apps. The
        // scanner reads only file URIs, not the content URI used for sharing.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(sharePath));
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * File.delete reports failure by returning false rather than throwing, so the catch only sees
     * runtime exceptions such as a SecurityException, and a failed delete goes unnoticed.
     */
    private void removeFile(String path) {
        File deleteFile = new File(path);
        if (deleteFile.exists()){
            try {
                deleteFile.delete();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when sharePath no longer exists. On API level 23 and above it builds a content
     * URI through FileProvider, using the authority in R.string.provider, which must match the
     * provider declared in the manifest; on lower levels it returns a plain file URI.
     */
    private Uri getShareUri(){
        Uri shareUri = null;
        File file = new File(sharePath);
        if(file.exists()){
            if (Build.VERSION.SDK_INT > 22) {
                shareUri = FileProvider.getUriForFile(MyShareActivity.this,
                        getString(R.string.provider), file);
            }
            else
                shareUri = Uri.fromFile(file);
        }
        return shareUri;
    }
    /**
     * Installed means getPackageInfo succeeds; a NameNotFoundException is the only outcome mapped
     * to false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same transition pair as onCreate when leaving through the back button.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Registers each asset view on the ad view before filling it, then calls setNativeAd last so
     * the SDK ties clicks and impressions to the registered views.
     */
    private void populateAppInstallAd(NativeAppInstallAd appInstallAd, final NativeAppInstallAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.popup_appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));


        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // inJustDecodeBounds reads only the bitmap's size without decoding pixels, so the icon box
        // is sized at 1.2 times the bundled icon's dimensions; for example 96 by 96 gives 115 by
        // 115, because the cast drops the fraction of 115.2.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.animated_photo_editor_icon, options);
        layoutParams.width = (int) (options.outWidth*1.2);
        layoutParams.height = (int) (options.outHeight*1.2);
        // New RelativeLayout params replace whatever params and positioning rules the icon view
        // had from its XML.
        adView.findViewById(R.id.popup_appinstall_app_icon).setLayoutParams(layoutParams);

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = appInstallAd.getImages();
        // Only the first image is shown; with an empty list the image view keeps whatever the
        // layout gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // A missing rating hides the stars with INVISIBLE, which keeps their space in the layout.
        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        final RelativeLayout image_container = (RelativeLayout) adView.findViewById(R.id.image_lllll);
        // The post runs after the next layout pass, so getMeasuredHeight returns the container's
        // real height instead of 0; the main image is then pinned to that height.
        image_container.post(new Runnable() {
            @Override
            public void run() {
                int image_height = image_container.getMeasuredHeight();
                ImageView im = (ImageView) adView.getImageView();
                ViewGroup.LayoutParams layoutParams = im.getLayoutParams();
                layoutParams.height = image_height;
                im.setLayoutParams(layoutParams);
                im.setMaxHeight(image_height);
            }
        });
        adView.setNativeAd(appInstallAd);
    }

    /**
     * One AdLoader requests either native format for the content unit id; whichever format is
     * delivered is inflated into its own layout and swapped into the placeholder.
     */
    private void loadAds(final FrameLayout frameLayout) {
        AdLoader.Builder builder =
                new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                View adLayout = getLayoutInflater().inflate(R.layout.ad_app_install1, null);
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) adLayout.findViewById(R.id.ad);

                populateAppInstallAd(appInstallAd, appInstallAdView);
                // Clearing the placeholder first keeps only one ad view in it when a later ad
                // replaces an earlier one.
                frameLayout.removeAllViews();
                frameLayout.addView(adLayout);
                frameLayout.invalidate();
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {

                View adLayout = getLayoutInflater().inflate(R.layout.ad_content1, null);
                NativeContentAdView contentAdView = (NativeContentAdView) adLayout.findViewById(R.id.ad);

                populateContentAd(contentAd, contentAdView);
                frameLayout.removeAllViews();
                frameLayout.addView(adLayout);
                frameLayout.invalidate();
            }
        });

        // The device id from R.string.test_device is registered as a test device, so that device
        // receives test ads from this request.
        builder.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }

    /**
     * Same steps as populateAppInstallAd, but for the content format, which has a logo instead of
     * an icon and no star rating.
     */
    private void populateContentAd(NativeContentAd contentAd, final NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));


        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.animated_photo_editor_icon, options);
        layoutParams.width = (int) (options.outWidth*1.2);
        layoutParams.height = (int) (options.outHeight*1.2);
        // Sized from the same bundled icon and 1.2 factor as the app-install icon, so both ad
        // formats show an image of the same size.
        adView.findViewById(R.id.contentAdsLogo).setLayoutParams(layoutParams);

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        NativeAd.Image logoImage = contentAd.getLogo();

        // A content ad may come without a logo; the view is then set to GONE so it takes no space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        }
        else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        List<NativeAd.Image> images = contentAd.getImages();
        // As with the app-install ad, only the first image is used and an empty list leaves the
        // image view unchanged.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        final RelativeLayout image_container = (RelativeLayout) adView.findViewById(R.id.image_lllll);
        // Deferred until after layout for the same reason as in populateAppInstallAd: the
        // container's measured height is 0 before the first pass.
        image_container.post(new Runnable() {
            @Override
            public void run() {
                int image_height = image_container.getMeasuredHeight();
                ImageView im = (ImageView) adView.getImageView();
                ViewGroup.LayoutParams layoutParams = im.getLayoutParams();
                layoutParams.height = image_height;
                im.setLayoutParams(layoutParams);
                im.setMaxHeight(image_height);
            }
        });

        // Attaching the ad last, after every asset view is registered and filled, is the order the
        // native ad view relies on.
        adView.setNativeAd(contentAd);
    }
}

/*
 * An editing screen that layers text, stickers, cropped photos and animated GIF overlays over a
 * chosen background image, then exports the result for sharing. Toolbar buttons record the
 * requested page in currentPage and start a shared click animation, whose end listener does the
 * actual work: showing the background strip, opening a picker activity or the sticker dialog.
 * Results from those pickers come back through onActivityResult and each becomes a StickerView
 * overlay via addOverlay. On export, processAndShare captures the layout; with no GIF overlays it
 * saves one PNG, otherwise it renders animated frames to JPEG files, encodes them with FFmpeg into
 * an mp4, and opens the share screen.
 */
package galsavio.love_photos_videomaker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galsavio.love_photos_videomaker.R;
import galsavio.love_photos_videomaker.SelectedColors;
import galsavio.love_photos_videomaker.ResourceIds;
import galsavio.love_photos_videomaker.VideoCommands;
import galsavio.love_photos_videomaker.GifItem;
import galsavio.love_photos_videomaker.adapter.ImageOptionAdapter;
import galsavio.love_photos_videomaker.dialog.LoadingDialog;
import galsavio.love_photos_videomaker.helper.PermissionAdHelper;
import galsavio.love_photos_videomaker.storage.FrameWriter;
import galsavio.love_photos_videomaker.storage.StoragePaths;
import galsavio.love_photos_videomaker.loader.CreationLoader;
import galsavio.love_photos_videomaker.loading.CustomProgressBar;
import galsavio.love_photos_videomaker.multi_imagepicker.DeletedImageActivity;
import galsavio.love_photos_videomaker.view.StickerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GifActivity extends Activity implements ImageOptionAdapter.BgSelectListener {
	/**
	 * Filled from the display metrics in onCreate; public and static, so they can be read without
	 * a reference to this activity.
	 */
	public static int screenWidth, screenHeight;
	private RecyclerView bgRecycler;
	private ImageView imageView;
    private Bitmap bitmap;

	private Dialog stickerDialog;
	private TextView titleText;
	/**
	 * Records which step was waiting when the permission/ad helper stepped in: 1 means open the
	 * image picker, 2 means export. onRequestPermissionsResult reads it to resume that step once
	 * permission is granted.
	 */
	private int pendingAction = 0;
	private RelativeLayout midLayout, frameLayout,loadingLayout;
	RelativeLayout.LayoutParams fullLayoutParams;
	private StickerView selectedOverlay;
	/**
	 * Holds only GIF overlays, because addOverlay adds to it only in its GIF branch.
	 * processAndShare uses its size to choose between PNG and video output, and saveFrames draws
	 * each member's next animation frame.
	 */
	private ArrayList<StickerView> overlays = new ArrayList<StickerView>();
	/**
	 * Lets createSlideVideo report back once FFmpeg has encoded the video successfully.
	 */
	interface Callback{
		void onFinished();
	}
	private String videoPath = null;
	/**
	 * videoWidth and videoHeight are set once the layout has been measured, and they size every
	 * exported frame. saveType is passed to the share screen: 0 for a PNG, 1 for a video.
	 */
	private int videoWidth, videoHeight, layoutRes,
			saveType = 0;
	private Animation clickAnim, doneAnim, zoomEnter, zoomExit;
	private CustomProgressBar progressBar;
	FFmpeg ffmpeg;
	/**
	 * Static hand-off for the decoded photo: CroppingActivity and CropWithShapeActivity are
	 * started right after these are set, and the image travels this way instead of in the Intent.
	 */
	public static Bitmap croppedBitmap, shapeCropBitmap;
	private boolean  bgPageOpen;
	private ImageButton gifButton;
    private ImageButton addImageButton;
	private LoadingDialog progressDialog;
	String sharePath;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	// layoutRes is reused later for the sticker dialog layout, so after onCreate it no longer
	// holds this screen's layout.
	layoutRes = R.layout.verticalgif_lay;
	setContentView(layoutRes);

	imageView = (ImageView) findViewById(R.id.imageView);
	progressDialog = new LoadingDialog(this);
	progressBar = (CustomProgressBar) findViewById(R.id.circle_progress);

	midLayout = (RelativeLayout) findViewById(R.id.midRelative);
	frameLayout = (RelativeLayout)findViewById(R.id.framelayout);
	loadingLayout = (RelativeLayout)findViewById(R.id.loading_lay);
	gifButton = (ImageButton) findViewById(R.id.gif);

	zoomEnter = AnimationUtils.loadAnimation(getApplicationContext(),
			R.anim.zoom_enter);
	zoomExit = AnimationUtils.loadAnimation(getApplicationContext(),
			R.anim.zoom_exit);
	gifButton.setImageResource(R.drawable.gif_icon);
	fullLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
	
	// The button image set just above must be an animation-list drawable, or this cast fails.
	AnimationDrawable gifAnimation = (AnimationDrawable) gifButton.getDrawable();
	gifAnimation.start();

	DisplayMetrics display = getResources().getDisplayMetrics();
	screenWidth = display.widthPixels;
	screenHeight = display.heightPixels;

	clickAnim = AnimationUtils.loadAnimation(getApplicationContext(),
			R.anim.button_anim);
	// Throws if the activity is started without extras, and the "pos" value must be a valid index
	// into ResourceIds.imageIds.
	int pos = getIntent().getExtras().getInt("pos");
	doneAnim = AnimationUtils.loadAnimation(getApplicationContext(),
			R.anim.button_anim);
	bgRecycler = (RecyclerView) findViewById(R.id.bg_recyler);
	imageView.setImageResource(ResourceIds.imageIds[pos]);


	bgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
	bgRecycler.setAdapter(new ImageOptionAdapter(this, ResourceIds.imageIds, SelectedColors.TabIds.BG, null));

	ViewTreeObserver observer = midLayout.getViewTreeObserver();
	// Runs once, after the first layout pass: it removes itself, then resizes midLayout to the
	// image view's measured size. This makes screen captures and exported frames share the same
	// videoWidth by videoHeight dimensions.
	observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			midLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			int width = imageView.getMeasuredWidth();
			int height = imageView.getMeasuredHeight();
			videoWidth = width;
			videoHeight = height;
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					videoWidth, videoHeight);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			midLayout.setLayoutParams(rp);
		}
	});
	ffmpeg = FFmpeg.getInstance(getApplicationContext());

    addImageButton = (ImageButton)findViewById(R.id.add_image);
    final ImageButton addBgButton = (ImageButton)findViewById(R.id.bg);
    // Tapping empty space in the editing area takes the selected overlay out of edit mode.
    midLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearOverlaySelection();
        }
    });

	addBgButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the background strip; the strip is only shown or hidden when clickAnim ends,
			// using this flag.
			bgPageOpen = !bgPageOpen;
			currentPage = PageType.BG_PAGE;
			addBgButton.startAnimation(clickAnim);
		}
	});

    gifButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tool button first closes the background strip if it is open, then sets its own
            // page. The shared clickAnim end listener dispatches on currentPage, so currentPage
            // must be set before the animation starts.
            if(currentPage == PageType.BG_PAGE){
                bgPageOpen = false;
                bgRecycler.startAnimation(zoomExit);
                bgRecycler.setVisibility(View.INVISIBLE);
            }
            currentPage = PageType.GIF_PAGE;
            gifButton.startAnimation(clickAnim);
        }
    });

	final ImageButton addTextButton = (ImageButton)findViewById(R.id.text);
	addTextButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(currentPage == PageType.BG_PAGE){
				bgPageOpen = false;
				bgRecycler.startAnimation(zoomExit);
				bgRecycler.setVisibility(View.INVISIBLE);
			}
			currentPage = PageType.TEXT_PAGE;
			addTextButton.startAnimation(clickAnim);
		}
	});

	final ImageButton addStickerButton = (ImageButton)findViewById(R.id.stickers);
	addStickerButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(currentPage == PageType.BG_PAGE){
				bgPageOpen = false;
				bgRecycler.startAnimation(zoomExit);
				bgRecycler.setVisibility(View.INVISIBLE);
			}
			currentPage = PageType.STICKER_PAGE;
			addStickerButton.startAnimation(clickAnim);
		}
	});

    addImageButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentPage == PageType.BG_PAGE){
                bgPageOpen = false;
                bgRecycler.startAnimation(zoomExit);
                bgRecycler.setVisibility(View.INVISIBLE);
            }
            currentPage = PageType.IMAGE_PAGE;
            addImageButton.startAnimation(clickAnim);
        }
    });

	// One listener serves every tool button because they all run the same clickAnim; whichever
	// page was set last decides the action. For example, tapping the text button sets TEXT_PAGE,
	// and when the animation ends MyTextActivity opens with request code 1.
	clickAnim.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

            switch (currentPage){
                case BG_PAGE:
                    // A second tap on the background button makes bgPageOpen false, so this branch
                    // hides the strip and returns to HOME_PAGE.
                    if (bgPageOpen) {
                        bgRecycler.startAnimation(zoomEnter);
                        bgRecycler.setVisibility(View.VISIBLE);
                    } else {
                        bgRecycler.startAnimation(zoomExit);
                        bgRecycler.setVisibility(View.INVISIBLE);
                        currentPage = PageType.HOME_PAGE;
                    }
                    break;
                case GIF_PAGE:
                    Intent gifGridIntent = new Intent(getApplicationContext(), GifGridActivity.class);
                    startActivityForResult(gifGridIntent, 200);
                    break;
                case STICKER_PAGE:
                    // stickerDialog is built further down in onCreate; this runs only after a
                    // click animation ends, by which point onCreate has finished.
                    stickerDialog.show();
                    break;
                case TEXT_PAGE:
                    SelectedColors.resetShadow = true;
                    Intent intent = new Intent(getApplicationContext(), MyTextActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case IMAGE_PAGE:
                    // Set before the helper runs so that, if the helper asks for a permission
                    // instead of showing the ad, onRequestPermissionsResult can resume by opening
                    // the image picker.
                    pendingAction = 1;
                    PermissionAdHelper.showAd(GifActivity.this, new PermissionAdHelper.AdClosedCallback() {
                        @Override
                        public void onAdClosed() {
                            openDeletedImages();
                        }
                    });
                    break;
                default:
                    break;
            }

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	});

	final ImageButton done = (ImageButton) findViewById(R.id.done);
	doneAnim.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Marks export as the pending step, so a permission grant handled in
			// onRequestPermissionsResult will call processAndShare.
			pendingAction = 2;
			PermissionAdHelper.showAd(GifActivity.this, new PermissionAdHelper.AdClosedCallback() {
				@Override
				public void onAdClosed() {
					processAndShare();
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	});

	done.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			done.startAnimation(doneAnim);
		}
	});
	// The sticker picker is a borderless fullscreen dialog with a banner ad above a grid of
	// sticker resources; picking one adds it through StickerAdapter.
	stickerDialog = new Dialog(this);
	stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	stickerDialog.getWindow().setBackgroundDrawable(
			new ColorDrawable(Color.TRANSPARENT));

	layoutRes = R.layout.gif_grid_lay;
	LayoutInflater li = LayoutInflater.from(this);
	View dialogView = li.inflate(layoutRes, null);

	stickerDialog.setContentView(dialogView);
	stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	stickerDialog.getWindow().getAttributes().width = RelativeLayout.LayoutParams.MATCH_PARENT;

	titleText = (TextView) stickerDialog.findViewById(R.id.text1);
	titleText.setText("Stickers");
///////for sticker ads///////
	final AdView adView = (AdView) dialogView.findViewById(R.id.adView);
	AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
	adView.setAdListener(new AdListener(){
		// Hides the banner when it fails to load, so the grid does not keep an empty slot.
		@Override
		public void onAdFailedToLoad(int errorCode) {
			adView.setVisibility(View.GONE);
		}
	});
	adView.loadAd(adRequest);
	GridView stickerList = (GridView) dialogView.findViewById(R.id.grid_anim);
	stickerList.setAdapter(new StickerAdapter(
		    getApplicationContext(), ResourceIds.stickerIds));
}
    enum PageType{IMAGE_PAGE, BG_PAGE, GIF_PAGE, STICKER_PAGE, HOME_PAGE, TEXT_PAGE}
private PageType currentPage = PageType.HOME_PAGE;
private void processAndShare(){
	Bitmap mergedBitmap;

	// The output type depends on the overlays list. If at least one GIF overlay exists, the result
	// is an mp4 slide video (saveType 1). Otherwise a single PNG is saved (saveType 0).
	if (overlays.size() > 0) {
		// Hides the GIF overlays during the capture so the merged bitmap holds only the background
		// and the static overlays. saveFrames then redraws the GIF overlays frame by frame on top
		// of this base image.
		for (StickerView overlay : overlays) {
			overlay.setVisibility(View.INVISIBLE);
		}

		mergedBitmap = captureView(midLayout);
		for (StickerView overlay : overlays) {
			overlay.setVisibility(View.VISIBLE);
		}

	} else {
		mergedBitmap = captureView(midLayout);
	}

	if (overlays.size() > 0) {
		saveType = 1;
		try {
			// Eight is the frame count passed to saveFrames, which renders twice that number, so
			// the video gets 16 frames.
			new SlideVideoTask(8, mergedBitmap).execute();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	} else{
		saveType = 0;

		new AsyncTask() {

			@Override
			protected void onPreExecute() {
				progressDialog.show();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				// The helper method names are leftovers; the PNG path is stored in sharePath, and
				// onPostExecute opens the share screen on the UI thread.
				return savePng(null);
			}

			@Override
			protected void onPostExecute(Object o) {
				showShare(null);
			}

			protected String savePng(final String... params) {
				sharePath = saveBitmapPng(mergedBitmap);
				return null;
			}

			protected void showShare(final String imageId) {
				progressDialog.dismiss();
				CreationLoader.load(GifActivity.this, new CreationLoader.LoadedCallback() {
					@Override
					public void onLoaded() {
						Intent shareIntent = new Intent(getApplicationContext(), MyShareActivity.class);
						shareIntent.putExtra("share_path", sharePath);
						shareIntent.putExtra("save_type", saveType);
						// saveBitmapPng returns null when writing fails, so the null check
						// prevents the PNG flag being set on a missing path.
						if ((sharePath != null) && (sharePath.endsWith("png"))) {
							shareIntent.putExtra("isPng", true);
						}
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(shareIntent);
						overridePendingTransition(R.anim.left_in, R.anim.right_out);
					}
				});
			}
		}.execute();
	}
}

	private void openDeletedImages() {
		Intent deletedIntent = new Intent(getApplicationContext(), DeletedImageActivity.class);
		// Tells the picker to return a file path plus one crop mode flag; onActivityResult handles
		// that with request code 5.
		deletedIntent.putExtra("cropped_images", true);
		startActivityForResult(deletedIntent, 5);
	}

	/**
	 * Returns a bitmap of the view as it is drawn, at its current width and height. Returns null
	 * if v is null or drawing fails. The selected overlay is taken out of edit mode first so its
	 * editing state is not drawn into the capture.
	 */
	public Bitmap captureView(View v) {
	Bitmap screenshot = null;
	clearOverlaySelection();
	try {

		if (v != null) {
			screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(screenshot);
			v.draw(c);

		}
	} catch (Exception e) {
		Log.d("ScreenShotActivity",
				"Failed to capture screenshot because:" + e.getMessage());
	}
	System.gc();
	return screenshot;

}

	public void clearOverlaySelection() {
		if (selectedOverlay != null) {
			selectedOverlay.setInEdit(false);
		}

	}

@Override
public void onBgSelected(int item, ImageView imageView) {
	// The item position indexes the same imageIds array the adapter was created with in onCreate,
	// so the chosen thumbnail maps to its full background.
	int resIdBackground = ResourceIds.imageIds[item];
	Glide.with(this)
			.load(resIdBackground)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(this.imageView);

}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled pickers are ignored. Request codes: 1 text, 5 image pick, 6 free crop, 100 shape
	// crop, 200 GIF.
	if (resultCode == RESULT_OK) {

		if (requestCode == 1) {
			try {
				// MyTextActivity hands back its rendered text through a static field instead of
				// the Intent.
				addOverlay(null, MyTextActivity.screenshot,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(requestCode == 5){
			boolean isCroppedBitmap = data.getBooleanExtra("manual_crop", false);
			boolean isShapeCropped = data.getBooleanExtra("shape_crop", false);
			boolean isCircularCropped = data.getBooleanExtra("normal_crop", false);
			if(isCroppedBitmap){
				String path = data.getStringExtra("path");

				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, option);
				int imageWidth = option.outWidth;
				int imageHeight = option.outHeight;


				int count;

				option.inJustDecodeBounds = false;

				// Picks a decode subsample factor so the longest side ends near 1000 px. Example:
				// 2500 px gives 2500/1000 = 2, and 2500/2 = 1250 is still over 1000, so the factor
				// becomes 3; an 800 px image keeps 1.
				if (Math.max(imageHeight, imageWidth) > 1000) {
					// find largest dimension to reduce
					count = Math.max(imageHeight, imageWidth) / 1000;
					if (Math.max(imageHeight, imageWidth) / count > 1000)
						count++;
				} else {
					count = 1;
				}

				try {
					option.inSampleSize = count;
					bitmap = BitmapFactory.decodeFile(path,option);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If decoding failed, bitmap still holds whatever the previous decode left in it,
				// and that is what gets handed to the cropper.
				croppedBitmap = bitmap;
				Intent cropIntent = new Intent(getApplicationContext(), CroppingActivity.class);
				startActivityForResult(cropIntent, 6);
			}
			if(isShapeCropped){
				String path = data.getStringExtra("path");

				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, option);
				int imageWidth = option.outWidth;
				int imageHeight = option.outHeight;


				int count;

				option.inJustDecodeBounds = false;

				if (Math.max(imageHeight, imageWidth) > 1000) {
					count = Math.max(imageHeight, imageWidth) / 1000;
					if (Math.max(imageHeight, imageWidth) / count > 1000)
						count++;
				} else {
					count = 1;
				}

				try {
					option.inSampleSize = count;
					bitmap = BitmapFactory.decodeFile(path,option);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				shapeCropBitmap = bitmap;
				Intent cropIntent = new Intent(getApplicationContext(), CropWithShapeActivity.class);
				startActivityForResult(cropIntent, 100);
			}
			if(isCircularCropped){
				String path = data.getStringExtra("path");
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 1;
				Bitmap cropBitmap = BitmapFactory.decodeFile(path,option);
				// Builds a rounded-corner copy: it clears a same-size canvas and paints an opaque
				// round rectangle with radius 22. With SRC_IN, the photo is kept only where that
				// rectangle was painted, so the corners become transparent.
				Bitmap resultImage = Bitmap.createBitmap(cropBitmap.getWidth(),cropBitmap.getHeight(), cropBitmap.getConfig());
				Canvas canvas = new Canvas(resultImage);
				Paint paint = new Paint();
				Rect rect = new Rect (0,0,resultImage.getWidth(), resultImage.getHeight());
				RectF rectf = new RectF(rect);
				paint.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(0xff424242);
				canvas.drawRoundRect(rectf, 22, 22, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(cropBitmap, 0,0, paint);
				addOverlay(null, resultImage,0);
			}
		}
		else if(requestCode == 6){
			addOverlay(null, CroppingActivity.result,0);
		}
		else if (requestCode == 100){
			Bitmap cropImage = CropWithShapeActivity.result;
			// The shape cropper leaves transparent margins around the shape; trimming them makes
			// the overlay's bounds fit its visible pixels. The result can be null if the crop has
			// no visible pixel.
			Bitmap rectBitmap = cropToContent(cropImage);
			addOverlay(null,rectBitmap,0);
		}
		else if (requestCode == 200){
			Bundle extras = data.getExtras();
			GifItem gif = (GifItem)extras.getSerializable("gif_obj");
			// The GIF grid returns the chosen item as a Serializable extra; only a non-null item
			// becomes an overlay.
			if(gif != null) {
				addOverlay(gif, null, 0);
			}
		}


	}

}

	// Crops the bitmap to the bounds of its non-transparent pixels, or returns null if there are none.
	Bitmap cropToContent(Bitmap bitmap) {

		// Scans every pixel, top to bottom and left to right, widening the box around each one
		// whose alpha byte is nonzero. Example: if only pixels (3,5) and (7,9) are visible, the
		// result is a 5 by 5 bitmap taken from (3,5).
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int top = height, bottom = -1, left = width, right = -1;
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				if (bitmap.getPixel(x, y)>>24 != 0) {
					if (left > x) left = x;
					if (right < x) right = x;
					if (top > y) top = y;
					if (bottom < y) bottom = y;

				}
			}
		}

		// The start values (top=height, bottom=-1, and so on) stay crossed when no visible pixel
		// was found, and that is how this case is detected.
		if (right < left || bottom < top) return null;
		return Bitmap.createBitmap(bitmap, left, top, 1+right-left, 1+bottom-top);
	}

private void loadFfmpeg() {
	try {
		// If loading fails, the device-unsupported dialog is shown, and accepting it closes the
		// activity.
		ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

			@Override
			public void onFailure() {
				showUnsupportedDialog();
			}
		});
	} catch (FFmpegNotSupportedException e) {
		// loadFfmpeg runs on the worker thread, and a dialog can only be shown from the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showUnsupportedDialog();
			}
		});
	}
}

private void showUnsupportedDialog() {
	new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Device Not Supported")
			.setMessage("This Device Does'nt Support This Video")
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
}


/**
 * Renders count*2 frames at the measured video size. Each frame is black, then the captured base
 * image, then the next animation frame of every visible GIF overlay, placed with that overlay's
 * image matrix. Frames are named 0.jpg, 1.jpg, and so on, so the %d.jpg pattern in
 * createSlideVideo reads them in order.
 */
private void saveFrames(Bitmap b, int count){
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	paint.setDither(true);
	paint.setAntiAlias(true);
	for (int i = 0; i < count * 2; i++) {
		Bitmap frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frameBitmap);
		canvas.drawColor(Color.BLACK);
		if (b != null) {
			canvas.drawBitmap(b, 0, 0, paint);
		}
		for (StickerView overlay : overlays) {
			if (overlay.getVisibility() == View.VISIBLE) {
				Bitmap overlayFrame = overlay.getNext();
				if (overlayFrame != null) {
					canvas.drawBitmap(overlayFrame, overlay.getImageMatrix(), paint);
				}
			}
		}
		String path = FrameWriter.write(StoragePaths.getFramesDir() + "/" + i + ".jpg", frameBitmap);
		scanFile(path);
		final int progress = i;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Scales the frame index to a percentage for 16 frames: index 15 gives (int)(15 *
				// 6.68) = 100.
				progressBar.setProgress((int) (progress * 6.68));
			}
		});
	}

}
public void scanFile(String path) {

	MediaScannerConnection.scanFile(getApplicationContext(), new String[] { path },
			null, null);
}
private void createSlideVideo(final Callback callback){
	File framesDir = new File(StoragePaths.getFramesDir());
	// The frame count comes from the number of files in the frames directory, not from the count
	// passed to saveFrames.
	int countFrames = framesDir.listFiles().length;
	String frames = StoragePaths.getFramesDir() + "/%d.jpg";
	// A millisecond timestamp makes each output name distinct, so earlier videos are not
	// overwritten.
	videoPath = StoragePaths.getVideoDir() + "/slide_video_" + System.currentTimeMillis() + "vertical.mp4";
	String command[] = VideoCommands.buildSlideCommand(countFrames, frames, videoPath, videoWidth, videoHeight);
	// 200 selects the slide-video handling in runFfmpeg's handler.
	runFfmpeg(command, 200, callback);
}

private void runFfmpeg(String[] command, final int requestCode, final Callback callback){
	try {
		ffmpeg.execute(
				command,
				new ExecuteBinaryResponseHandler() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(String s) {

						// Only request code 200 gets a response: on failure it shows a message and
						// leaves the screen, and on success it calls the callback. The callback is
						// null-safe only because code 200 is always sent with a non-null one.
						if(requestCode == 200){
							Toast.makeText(GifActivity.this,
									"Create slide video failure", Toast.LENGTH_SHORT).show();
							onBackPressed();
							finish();
						}
					}

					@Override
					public void onSuccess(String s) {

						if(requestCode == 200) {
							callback.onFinished();
						}



					}

					@Override
					public void onProgress(String s) {

					}

					@Override
					public void onFinish() {


					}
				});
	} catch (Exception e) {
		e.printStackTrace();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

}


/**
 * Runs the video export off the UI thread: it renders the frames, loads FFmpeg, then starts
 * encoding. UI changes inside doInBackground are posted with runOnUiThread.
 */
private class SlideVideoTask extends AsyncTask {
	final int frameCount;
	private final Bitmap frame;
	SlideVideoTask(int count, Bitmap b ){
		this.frameCount = count;
		this.frame = b;
	}

	@Override
	protected void onPreExecute() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(0.0f);
			}
		});
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return createVideo(null);
	}

	/**
	 * createSlideVideo returns as soon as FFmpeg has started, so this task ends before the video
	 * exists. The share screen is opened later from the success callback.
	 */
	protected String createVideo(final String... params) {
       runOnUiThread(new Runnable() {
		@Override
		public void run() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	});
		saveFrames(frame, frameCount);
		loadFfmpeg();
		createSlideVideo(new Callback() {
			@Override
			public void onFinished() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.INVISIBLE);
						CreationLoader.load(GifActivity.this, new CreationLoader.LoadedCallback() {
							@Override
							public void onLoaded() {
								Intent shareIntent = new Intent(getApplicationContext(), MyShareActivity.class);
								shareIntent.putExtra("share_path", videoPath);
								shareIntent.putExtra("save_type", saveType);
								shareIntent.putExtra("isFrom",false);
								if (videoPath.endsWith("png")) {
									shareIntent.putExtra("isPng", true);
								}
								shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(shareIntent);
								overridePendingTransition(R.anim.left_in, R.anim.right_out);
							}
						});

					}
				});
			}
		});
		return null;
	}
}
/**
 * Writes the bitmap as a full-quality PNG under LovePhotosVideoMaker on external storage, with a
 * millisecond timestamp as the file name. Returns the absolute path, or null if any step throws.
 */
protected String saveBitmapPng(Bitmap bitmap) {
	FileOutputStream fout = null;
	String path = null;
	try {
		File imageFolder = new File(Environment
				.getExternalStorageDirectory().toString()
				+ "/LovePhotosVideoMaker");
		imageFolder.mkdirs();
		String fileName = System.currentTimeMillis() + "vertical.png";
		File imageFile = new File(imageFolder,
				fileName);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		try {
			fout = new FileOutputStream(imageFile);

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);

			fout.flush();
			fout.close();
			path = imageFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) fout.close();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

	return path;
}
@Override
public void onBackPressed() {
    // Back closes the background strip first; only when the strip is not open does it leave the
    // screen.
    if (currentPage == PageType.BG_PAGE) {
        bgPageOpen = false;
        bgRecycler.startAnimation(zoomExit);
        bgRecycler.setVisibility(View.INVISIBLE);
        currentPage = PageType.HOME_PAGE;
    } else {
        super.onBackPressed();
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }
}


/**
 * Feeds the sticker dialog's grid. A new cell is inflated on every call without reusing
 * convertView, and Glide loads a 10% thumbnail before the full image.
 */
public class StickerAdapter extends BaseAdapter {
	Context context;
	int[] resIds;
	LayoutInflater inflater;

	StickerAdapter(Context context, int[] resIds) {
		this.context = context;
		this.resIds = resIds;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View gridView = inflater.inflate(R.layout.sticker, parent, false);

		ImageView image = (ImageView) gridView.findViewById(R.id.newtag);
		Glide.with( getApplicationContext() ).load(resIds[position])
				.fitCenter().thumbnail( 0.1f ).into(image);

		gridView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		

				// Passing only a resource id makes addOverlay take its sticker branch.
				addOverlay(null, null, ResourceIds.stickerIds[position]);
				stickerDialog.dismiss();

			}
		});

		return gridView;
	}

}

/**
 * The source is chosen in priority order: a GIF item, then a nonzero resource id, then the bitmap.
 * Only GIF overlays are made non-editable and added to the overlays list, which makes export
 * produce a video. Every overlay fills frameLayout and becomes the selected one.
 */
public void addOverlay(GifItem gif,Bitmap bitmap, int resId) {
	final StickerView overlay = new StickerView(GifActivity.this);
	if (gif!= null){
			overlays.add(overlay);
			overlay.editable = false;
		overlay.setImageResourceType(gif.getFrameIds());
	}
	else if(resId != 0){
		overlay.setImageResource(resId);
	}
	else{
		overlay.setBitmap(bitmap);
	}
	overlay.setOperationListener(new StickerView.OperationListener() {
		@Override
		public void onDelete() {
			// Removes the view from the layout, drops the selected entry from the GIF list, and
			// clears any pending messages on its handler.
			frameLayout.removeView(overlay);
			overlays.remove(selectedOverlay);
			selectedOverlay.handler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onSelect(StickerView imageView) {
			// The previous selection leaves edit mode before the tapped overlay becomes the
			// selected one, so only one overlay is in edit mode at a time.
			selectedOverlay.setInEdit(false);
			selectedOverlay = imageView;
			selectedOverlay.setInEdit(true);
		}
	});

	RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	frameLayout.addView(overlay, overlayParams);
	frameLayout.invalidate();
	overlay.invalidate();
	selectOverlay(overlay);
}

	/**
	 * Keeps the one-selection rule: the old overlay leaves edit mode before the new one enters it.
	 */
	private void selectOverlay(StickerView view) {
		if (selectedOverlay != null) {
			selectedOverlay.setInEdit(false);
		}
		selectedOverlay = view;
		view.setInEdit(true);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Resumes whichever step set pendingAction when permission is granted; a denial does
		// nothing, so the user must tap again.
		PermissionAdHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionAdHelper.PermissionResultCallback() {
			@Override
			public void onGranted() {
				if(pendingAction == 1){
					openDeletedImages();
				}
				else if(pendingAction == 2){
					processAndShare();
				}
			}
			@Override public void onDenied() {}
		});
	}

}

/*
 * Activity that shows one project's decrypted page images in a swipeable ViewPager, with a
 * thumbnail gallery, animated top and bottom bars and a bookmark marker. onCreate reads the
 * project XML named by the pageFile extra, builds pagePaths and pageItems, attaches PageAdapter
 * and restores the last visited page. Listeners in the same package work on its fields:
 * PagerPageChangeListener saves the page and updates the marker, and ThumbnailAdapter and
 * GalleryItemClickListener read pageItems. PageAdapter and ThumbnailAdapter decrypt through the
 * static decryptor, which onCreate sets before either adapter is attached.
 */
package org.teltevik.reformation;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import javax.crypto.spec.SecretKeySpec;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;
import org.teltevik.reformation.Common.FileCipher;
import org.teltevik.reformation.Common.ParseResult;

public class Pager extends FragmentActivity {
	private PageAdapter pagerAdapter;
	ViewPager pager;
	/**
	 * Items the gallery shows. After onCreate it holds every page; after buildThumbnails it holds
	 * only bookmarked pages. Each item's index is its page number either way.
	 */
	ArrayList<PageItem> pageItems;
	/**
	 * Full file paths of all pages in XML order; its length is PageAdapter's page count.
	 */
	String[] pagePaths;
	String pageDir;
	RelativeLayout bottomLayout;
	private RelativeLayout middleLayout;
	LinearLayout topBar;
	Gallery gallery;
	private Bundle intentExtras;
	private String pageFile;

	ParseResult project;

	private ImageView pageBackground;

	/**
	 * Tracks whether bookmarkButton is shown; toggleBookmarkButton flips it.
	 */
	boolean bookmarkShown = false;

	/**
	 * While true, PagerPageChangeListener leaves the gallery selection alone on page changes.
	 */
	boolean gallerySyncSuppressed = false;

	ImageButton encryptButton;
	ImageButton viewButton;
	ImageButton mainButton;
	ImageButton homeButton;
	ImageButton thumbnailButton;
	ImageButton bookmarkListButton;
	ImageButton topBookmarkButton;
	ImageButton bookmarkButton;

	private String logTag = "### Pager ###";

	/**
	 * Static so the adapters can reach the cipher without an instance; each onCreate replaces both
	 * fields.
	 */
	static SecretKeySpec cryptoKey;
	static FileCipher decryptor;

	/**
	 * One listener instance serves all seven buttons wired in onCreate.
	 */
	private View.OnTouchListener buttonTouchListener = new PagerTouchListener(
			this);

	/**
	 * 
	 * 화면 밖에서 안으로 Animation Effect
	 * 
	 * @param targetLayout
	 *            :: !!! targetLayout.setVisibility(View.VISIBLE); was set at the
	 *            beginning of this method !!!
	 */
	public static void showFadeFromTop(ViewGroup targetLayout) {

		targetLayout.setVisibility(View.VISIBLE);

		// Passing true makes the fade and the slide share the set's interpolator, so they move in
		// step.
		AnimationSet animSet = new AnimationSet(true);

		Animation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(500);
		animSet.addAnimation(alphaAnim);

		// The Y offset runs from -1.0 to 0 of the view's own height, so the layout slides down
		// from one full height above its place while fading in over 500 ms.
		Animation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnim.setDuration(500);
		animSet.addAnimation(translateAnim);

		targetLayout.startAnimation(animSet);

	}

	/**
	 * 
	 * 안에서 화면 밖으로 Animation Effect
	 */
	public static void hideFadeToTop(ViewGroup targetLayout) {

		AnimationSet animSet = new AnimationSet(true);

		Animation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(500);
		animSet.addAnimation(alphaAnim);

		// The Y offset runs from 0 to -1.0 of its own height, so the layout slides up out of place
		// while fading out.
		Animation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		translateAnim.setDuration(500);
		animSet.addAnimation(translateAnim);

		targetLayout.startAnimation(animSet);

		targetLayout.setVisibility(View.GONE);

	}

	/**
	 * 
	 * 화면 밖에서 안으로 Animation Effect
	 */
	public static void showFadeFromBottom(ViewGroup targetLayout) {

		targetLayout.setVisibility(View.VISIBLE);

		AnimationSet animSet = new AnimationSet(true);

		Animation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(500);
		animSet.addAnimation(alphaAnim);

		// The Y offset starts at 1.0 of its own height, so the layout rises from one full height
		// below its place.
		Animation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnim.setDuration(500);
		animSet.addAnimation(translateAnim);

		targetLayout.startAnimation(animSet);

	}

	/**
	 * 
	 * 안에서 화면 밖으로 Animation Effect
	 */
	public static void hideFadeToBottom(ViewGroup targetLayout) {

		AnimationSet animSet = new AnimationSet(true);

		Animation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setDuration(500);
		animSet.addAnimation(alphaAnim);

		// The Y offset ends at 1.0 of its own height, so the layout drops down by its own height
		// while fading out.
		Animation translateAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnim.setDuration(500);
		animSet.addAnimation(translateAnim);

		targetLayout.startAnimation(animSet);

		targetLayout.setVisibility(View.GONE);

	}

	/**
	 * Replaces pageItems with the bookmarked pages only, then rebuilds the gallery on that list.
	 */
	final void buildThumbnails() {

		pageItems = new ArrayList<PageItem>();

		ArrayList<String> bookmarks = CommonUtil.listBookmarkedPages(getBaseContext(),
				project.getName());

		// Each bookmark is a page number held as a string; for example "3" gives index 3 and path
		// pagePaths[3]. A non-numeric entry throws NumberFormatException, and a number past the
		// page count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < bookmarks.size(); i++) {
			PageItem item = new PageItem(this);
			item.path = pagePaths[Integer.parseInt(bookmarks.get(i))];
			item.index = Integer.parseInt(bookmarks.get(i));
			pageItems.add(item);
		}

		this.setupGallery();
	}

	final void setupGallery() {

		gallery = (Gallery) findViewById(R.id.gallery);
		// The adapter reads pageItems through this activity each time it counts or binds, so the
		// gallery shows whichever list pageItems holds.
		ThumbnailAdapter tAdapter = new ThumbnailAdapter(this);
		tAdapter.notifyDataSetChanged();
		gallery.setAdapter(tAdapter);

		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
	}

	/**
	 * Sets the marker's visibility from bookmarkShown and then flips the flag, so the two stay in
	 * step. bringToFront keeps the marker above the page views.
	 */
	protected void toggleBookmarkButton() {

		if (bookmarkShown) {
			bookmarkButton.setVisibility(View.GONE);
		} else {
			bookmarkButton.setVisibility(View.VISIBLE);
		}
		bookmarkButton.bringToFront();
		bookmarkShown = !bookmarkShown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Portrait only, either way up, following the sensor.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		setContentView(R.layout.page);

		// Starts with every page; buildThumbnails may later replace it with bookmarked pages only.
		pageItems = new ArrayList<PageItem>();

		middleLayout = (RelativeLayout) findViewById(R.id.page_middle);
		bottomLayout = (RelativeLayout) findViewById(R.id.page_bottom);
		topBar = (LinearLayout) findViewById(R.id.bg_top);
		// Both bars start hidden, and the show animations reveal them later.
		topBar.setVisibility(View.GONE);

		bottomLayout.setVisibility(View.GONE);

		encryptButton = (ImageButton) findViewById(R.id.bt_encrypt);
		viewButton = (ImageButton) findViewById(R.id.bt_top_view);
		mainButton = (ImageButton) findViewById(R.id.bt_top_main);
		homeButton = (ImageButton) findViewById(R.id.bt_top_home);
		thumbnailButton = (ImageButton) findViewById(R.id.bt_top_thum);
		bookmarkListButton = (ImageButton) findViewById(R.id.bt_top_bookmarklist);
		topBookmarkButton = (ImageButton) findViewById(R.id.bt_top_bookmark);

		bookmarkButton = (ImageButton) findViewById(R.id.bt_bookmark);

		pageBackground = (ImageView) findViewById(R.id.bg_page);

		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_page);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int bgWidth = screenWidth;
		// The background fills the screen width and keeps a 768:1024 ratio. On a 720 px wide
		// screen, bgHeight = 720 * 1024 / 768 = 960. Multiplying before dividing avoids losing the
		// fraction in integer maths.
		int bgHeight = bgWidth * 1024 / 768;
		Bitmap resized = Bitmap.createScaledBitmap(bm, bgWidth, bgHeight, true);
		pageBackground.setImageBitmap(resized);

		bookmarkButton.setVisibility(View.GONE);

		encryptButton.setOnTouchListener(buttonTouchListener);
		viewButton.setOnTouchListener(buttonTouchListener);
		mainButton.setOnTouchListener(buttonTouchListener);
		homeButton.setOnTouchListener(buttonTouchListener);
		thumbnailButton.setOnTouchListener(buttonTouchListener);
		bookmarkListButton.setOnTouchListener(buttonTouchListener);
		topBookmarkButton.setOnTouchListener(buttonTouchListener);

		// AppPaths must be set up before filesDir and appDir are read below.
		AppPaths.initPaths(getBaseContext());
		cryptoKey = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
		// The decryptor is set before setAdapter and setupGallery, because both adapters decrypt
		// page files through it.
		decryptor = new FileCipher(cryptoKey);

		// MUST receive 'intent extra' :: pageFile XML pathname

		intentExtras = getIntent().getExtras();
		this.pageFile = intentExtras.getString("pageFile");

		// A null or empty pageFile makes the activity finish.
		if (AppUtil.nullToEmpty(pageFile).equals("")) {
			this.finish();
		}

		project = CommonUtil
				.parseItemXml(new File(AppPaths.filesDir + pageFile));

		// Pages sit in a folder named after the project under appDir, and each XML entry is a file
		// name inside it.
		pageDir = AppPaths.appDir + project.getName() + "/";
		pagePaths = new String[project.getEntries().size()];

		for (int idx = 0; idx < project.getEntries().size(); idx++) {
			pagePaths[idx] = pageDir + project.getEntries().get(idx);

			PageItem item = new PageItem(this);
			item.path = pagePaths[idx];
			item.index = idx;
			pageItems.add(item);
		}

		// The pager is built in code and added to the middle layout. The adapter is set only after
		// pagePaths is complete.
		pager = new SafePageViewPager(this, this);
		middleLayout.addView(pager);

		pagerAdapter = new PageAdapter(this, this);
		pager.setAdapter(pagerAdapter);

		/*
		 * STARTED :: read last visited page
		 */

		int lastVisited = CommonUtil.readLastPage(getApplicationContext(),
				project.getName());

		// The saved page is applied before the page-change listener is attached. Restoring it
		// therefore neither saves it again nor moves the gallery, and the bookmark marker is set
		// by hand below.
		pager.setCurrentItem(lastVisited);

		if (CommonUtil.hasBookmark(getBaseContext(), project.getName(),
				pager.getCurrentItem())) {
			bookmarkButton.bringToFront();
			bookmarkButton.setVisibility(View.VISIBLE);
			// bookmarkShown starts false; the restored page sets it here, a page change in
			// PagerPageChangeListener.
			bookmarkShown = true;
		} else {
			bookmarkButton.setVisibility(View.GONE);
		}

		/*
		 * ENDED :: read last visited page
		 */

		/*
		 * STARTED :: page change event handling
		 */

		pager.setOnPageChangeListener(new PagerPageChangeListener(
				this));

		/*
		 * ENDED :: page change event handling
		 */

		/*
		 * STARTED :: gallery
		 */

		setupGallery();

		/*
		 * ENDED :: gallery
		 */
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Back is fully handled here, and super is not called for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The top bar's visibility decides the case: bars hidden means leave the activity;
			// bars shown means hide both bars and reset the view button's icon.
			if (topBar.getVisibility() == View.GONE) {
				finish();
			} else {
				hideFadeToTop(topBar);
				viewButton.setImageResource(R.drawable.bt_top_view);
				hideFadeToBottom(bottomLayout);
			}
			return false;
		}
		return super.onKeyDown(keyCode, msg);

	}
}

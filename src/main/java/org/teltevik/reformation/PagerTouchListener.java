/*
 * Handles the Pager screen's top menu buttons: a press tints the button gray and lifting the
 * finger clears the tint and runs its action (close, jump to the first page, thumbnails of all
 * pages, bookmark list, toggle bookmark, show or hide the bars, or an encrypted copy of the
 * pages). gallerySyncSuppressed records which gallery is showing, false for all pages and true for
 * bookmarks, so toggling a bookmark can rebuild the same view. Every event is consumed.
 */
package org.teltevik.reformation;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;

/** 상단 메뉴 버튼에 대한 터치 정의 */
class PagerTouchListener implements View.OnTouchListener {
  final Pager activity;

  PagerTouchListener(Pager activity) {
    this.activity = activity;
  }

  /**
   * Returning true for all events, including those from unlisted ids, keeps the whole
   * press-release sequence on the button that received ACTION_DOWN.
   */
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      // 버튼이 눌렸을 경우
      case MotionEvent.ACTION_DOWN:
        switch (v.getId()) {
          // On press only the tint is set; every action waits for ACTION_UP.
          case R.id.bt_top_main:
            activity.mainButton.setColorFilter(new LightingColorFilter(
                Color.GRAY, 0));
            break;

          case R.id.bt_top_home:
            activity.homeButton.setColorFilter(new LightingColorFilter(
                Color.GRAY, 0));
            break;

          case R.id.bt_top_thum:
            activity.thumbnailButton.setColorFilter(new LightingColorFilter(
                Color.GRAY, 0));
            break;

          case R.id.bt_top_bookmarklist:
            activity.bookmarkListButton.setColorFilter(new LightingColorFilter(
                Color.GRAY, 0));
            break;

          case R.id.bt_top_bookmark:
            activity.topBookmarkButton.setColorFilter(new LightingColorFilter(
                Color.GRAY, 0));
            break;

          case R.id.bt_top_view:
            activity.viewButton.setColorFilter(new LightingColorFilter(
                Color.GRAY, 0));
            break;

          case R.id.bt_encrypt:
            activity.encryptButton.setColorFilter(new LightingColorFilter(
                Color.GRAY, 0));
            break;
        }
        break;

      case MotionEvent.ACTION_UP:
        switch (v.getId()) {

          case R.id.bt_top_main:
            activity.mainButton.setColorFilter(null);
            // Finishing the Pager returns to the activity that launched it.
            activity.finish();
            break;

          case R.id.bt_top_home:
            activity.homeButton.setColorFilter(null);
            // Item 0 of the pager is the book's first page.
            activity.pager.setCurrentItem(0);
            // 홈버튼을 클릭했을 때 맨 첫페이지로 감.
            break;

          case R.id.bt_top_thum:
            activity.thumbnailButton.setColorFilter(null);
            // false marks the gallery as showing every page rather than bookmarks.
            activity.gallerySyncSuppressed = false;
            // The list is rebuilt from pagePaths each time, with index tying a thumbnail to its
            // pager page, e.g. three paths give items with index 0, 1 and 2.
            activity.pageItems = new ArrayList<PageItem>();

            for (int i = 0; i < activity.pagePaths.length; i++) {
              PageItem pi = new PageItem(activity);
              pi.path = activity.pagePaths[i];
              pi.index = i;

              activity.pageItems.add(pi);
            }

            activity.setupGallery();
            // Moves the gallery to the page currently shown in the pager.
            activity.gallery.setSelection(activity.pager.getCurrentItem());
            break;

          case R.id.bt_top_bookmarklist:
            activity.bookmarkListButton.setColorFilter(null);
            // true marks the gallery as showing the bookmark list.
            activity.gallerySyncSuppressed = true;
            activity.buildThumbnails();
            break;

          case R.id.bt_top_bookmark:
            activity.topBookmarkButton.setColorFilter(null);

            // bookmarkShown tells whether the current page is bookmarked, so one button both saves
            // and removes; toggleBookmarkButton then updates its state.
            if (!activity.bookmarkShown) {
              CommonUtil.saveBookmark(activity.getBaseContext(),
                  activity.project.getProjectSeq(),
                  activity.pager.getCurrentItem());
            } else {
              CommonUtil.removeBookmark(activity.getBaseContext(),
                  activity.project.getProjectSeq(),
                  activity.pager.getCurrentItem());
            }
            activity.toggleBookmarkButton();
            // The gallery that is showing is rebuilt so the added or removed bookmark appears in
            // it straight away.
            if (activity.gallerySyncSuppressed) {
              activity.buildThumbnails();
            } else {
              activity.setupGallery();
              activity.gallery.setSelection(activity.pager.getCurrentItem());
            }
            break;

          case R.id.bt_top_view:
            activity.viewButton.setColorFilter(null);
            // Showing or hiding the bars switches the gallery back to all-pages mode.
            activity.gallerySyncSuppressed = false;

            // The top bar's visibility decides the direction; the bottom layout and the button
            // image follow it.
            if (activity.topBar.getVisibility() == View.GONE) {
              // 사라진 상태일 경우
              Pager.showFadeFromTop(activity.topBar);
              activity.viewButton.setImageResource(R.drawable.bt_top_view2);

              Pager.showFadeFromBottom(activity.bottomLayout);
              // When the bars reappear, the gallery is moved to the current page.
              activity.gallery.setSelection(activity.pager.getCurrentItem());
            } else {
              // 나타난 상태일 경우
              Pager.hideFadeToTop(activity.topBar);
              activity.viewButton.setImageResource(R.drawable.bt_top_view);

              Pager.hideFadeToBottom(activity.bottomLayout);
            }

            break;

          case R.id.bt_encrypt:
            activity.encryptButton.setColorFilter(null);

            try {
              // Copies the book's page directory into appDir + "enc" through copyTreeEncrypted; a
              // failure is only printed.
              AppUtil.copyTreeEncrypted(new File(activity.pageDir), new File(
                  AppPaths.appDir + "enc"));

            } catch (IOException e) {
              e.printStackTrace();
            }
            break;
        }
        break;
    }
    return true;
  }
}

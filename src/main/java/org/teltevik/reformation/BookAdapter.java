/*
 * Binds each row of the book list to the shared Main.currentBooks lists by row position and picks
 * which controls the row shows. A book counts as downloaded when the first page listed in its page
 * file exists on local storage. For downloaded books, the stored version is compared with the
 * catalogue version to show the update arrow and set activity.updateFlags, which
 * OpenBookTouchListener reads when the cover is tapped. Each bind attaches fresh touch listeners
 * that capture the row's position and first-page path.
 */
package org.teltevik.reformation;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.CommonUtil;
import org.teltevik.reformation.Common.ParseResult;

/** 책 리스트의 한줄 한줄이 어떻게 표시 될 것인지를 정의하는 클래스 */
public class BookAdapter extends BaseAdapter {

  /**
   * Main activity whose updateFlags and deleteMode getView reads and writes; the row listeners
   * reach it through adapter.activity.
   */
  final Main activity;
  Context context = null;

  public BookAdapter(Main activity, Context currentContext) {
    this.activity = activity;
    context = currentContext;
  }

  // 책의 숫자 반환
  @Override
  public int getCount() {
    // Before a catalogue is loaded the list is empty; otherwise the size of projectSeqs sets the
    // row count, so every other parallel list must be at least that long.
    if (Main.currentBooks != null)
      return Main.currentBooks.getProjectSeqs().size();
    else
      return 0;
  }

  @Override
  public Object getItem(int position) {
    // The position itself stands for the item; callers look the book up by position in
    // Main.currentBooks.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Rows are recycled, so a non-null convertView already holds the inflated book layout and only
    // its contents are reset below.
    if (convertView == null) {
      convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.book, null);
    }
    ImageButton downloadButton = (ImageButton) convertView.findViewById(R.id.bt_down);
    ImageButton updateButton = (ImageButton) convertView.findViewById(R.id.bt_update);
    ImageButton confirmButton = (ImageButton) convertView.findViewById(R.id.bt_confirm);
    ImageButton deleteBookButton = (ImageButton) convertView.findViewById(R.id.bt_delete_book);
    RelativeLayout deleteLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutDel);
    ImageView bookImage = (ImageView) convertView.findViewById(R.id.bg_book);
    // a reused row still shows the state of the book it showed before
    downloadButton.setVisibility(View.GONE);
    updateButton.setVisibility(View.GONE);
    confirmButton.setVisibility(View.GONE);
    bookImage.setColorFilter(null);
    // changing image dynamically
    bookImage.setImageBitmap(BitmapFactory.decodeFile(AppPaths.filesDir + Main.currentBooks.getListImgs().get(position)));
    bookImage.setBackgroundResource(R.drawable.bg_book);
    // A status of "0" only adds the confirm button; the download/update logic below still runs.
    if (Main.currentBooks.getStatuses().get(position).equals("0")) {
      // if status is "0", display confirmation button
      confirmButton.setVisibility(View.VISIBLE);
    }
    // firstPage is the local path of the first entry of the book's page file, built as appDir +
    // projectSeq + "/" + entry, e.g. project "12" with entry "p1.jpg" gives appDir + "12/p1.jpg".
    String firstPage = "";
    if (!Main.currentBooks.getPageFiles().get(position).equals("")) {
      ParseResult result = CommonUtil.parseItemXml(new File(AppPaths.filesDir
          + Main.currentBooks.getPageFiles().get(position)));
      if (result != null) {
        firstPage = AppPaths.appDir + Main.currentBooks.getProjectSeqs().get(position) + "/"
            + result.getEntries().get(0);
      }
    }
    File testExist = new File(firstPage);
    // 다운로드 받아져 있지 않을 때

    // if files don't exist this book has not been downloaded to this device
    if (!testExist.isFile()) {
      // display download button
      downloadButton.setVisibility(View.VISIBLE);
      // make dark
      bookImage.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
      deleteLayout.setVisibility(View.GONE);

      // 다운로드 받아져있는 상태
    } else {
      // With no version stored for a downloaded book, the catalogue version is saved as-is, so
      // this bind shows no update arrow and leaves updateFlags for this row unchanged.
      if (CommonUtil.readBookVersion(context, Main.currentBooks.getProjectSeqs()
          .get(position)).equals("")) {
        CommonUtil.saveBookVersion(context, Main.currentBooks.getProjectSeqs().get(position),
            Main.currentBooks.getVersions().get(position));
      } else {
        // Any difference between catalogue and stored version, not only a newer one, marks the
        // book for update.
        if (!Main.currentBooks.getVersions().get(position)
            .equals(CommonUtil.readBookVersion(context, Main.currentBooks.getProjectSeqs().get(position)))) {
          // 버전 다르면 update화살표 보여줌
          updateButton.setVisibility(View.VISIBLE);
          // updateFlags is indexed by row position, so it must have an entry for every row
          // getCount reports.
          activity.updateFlags[position] = true;
        } else {
          activity.updateFlags[position] = false;
        }
      }
      // The delete overlay is only ever shown on downloaded books and only while Main is in delete
      // mode.
      if (activity.deleteMode) {
        deleteLayout.setVisibility(View.VISIBLE);
      } else {
        deleteLayout.setVisibility(View.GONE);
      }
    }

    // New listeners are created on every bind so a recycled row acts on the book it now shows, not
    // the one it showed before.
    deleteBookButton.setOnTouchListener(new DeleteBookTouchListener(this, position));
    // Consuming every touch on the delete overlay keeps taps on it from reaching the views
    // beneath.
    deleteLayout.setOnTouchListener(new NoopTouchListener(this));

    // open or download book on tap
    bookImage.setOnTouchListener(new OpenBookTouchListener(this, position, firstPage));
    return convertView;
  }
}

/*
 * Handles the delete button on a downloaded book's row: when the finger lifts it removes the
 * book's files through Main, then runs the content update check and records the APPL data version
 * if that check reports new content.
 */
package org.teltevik.reformation;

import android.view.MotionEvent;
import android.view.View;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.CommonUtil;

// when the delete button on the book is tapped
class DeleteBookTouchListener implements View.OnTouchListener
{
  final BookAdapter adapter;
  /**
   * Row position captured when BookAdapter bound the row, used to look up the book in
   * Main.currentBooks.
   */
  private final int position;

  DeleteBookTouchListener(BookAdapter bookAdapter, int position)
  {
    adapter = bookAdapter;
    this.position = position;
  } // end Constructor()

  public boolean onTouch(View v, MotionEvent me)
  {
    switch(me.getAction())
    {
      case MotionEvent.ACTION_UP:
        adapter.activity.deleteBook(Main.currentBooks.getProjectSeqs().get(
            position), Main.currentBooks.getPageFiles().get(position));
        boolean contentsUpdated = CommonUtil.downloadUpdates(
            adapter.activity, true);
        if (contentsUpdated)
        {
          CommonUtil.writeVersion("APPL", AppPaths.dataVersion);
        } // end if
        break;
    } // end switch
    // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture coming
    // to this listener so ACTION_UP arrives.
    return true;
  } // end onTouch()
}

package org.teltevik.reformation;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;

class OpenBookTouchListener implements View.OnTouchListener {
  final BookAdapter adapter;
  private final int position;
  private final String firstPage;

  OpenBookTouchListener(BookAdapter bookAdapter,
                        int position,
                        String firstPage) {
    adapter = bookAdapter;
    this.position = position;
    this.firstPage = firstPage;
  } // end Constructor()

  public boolean onTouch(View v, MotionEvent me) {
    adapter.activity.selectedIndex = position;
    switch (me.getAction()) {
      case MotionEvent.ACTION_UP:

        if (adapter.activity.updateFlags[position]) {
          // download zip files from server
          AppUtil.downloadFile("http://content.example/books//"
              + Main.currentBooks.getPageFiles().get(position),
              AppPaths.filesDir +
                  Main.currentBooks.getPageFiles().get(position));
          adapter.activity.confirmDownload();
        } else {
          // if files don't exist this book has not been downloaded to this
          // device
          File testExist = new File(firstPage);
          if (testExist.isFile()) {
            // open book
            Intent launchIntent = new Intent(adapter.activity.getBaseContext(),
                Pager.class);

            launchIntent.putExtra("pageFile", Main.currentBooks.getPageFiles().get(
                position));


            adapter.activity.startActivity(launchIntent);
          } else {
            // download book

            adapter.activity.confirmDownload();
          } // end if File exists
        } // end if update
        break;
    } // end switch
    return true;
  } // end onTouch()
}

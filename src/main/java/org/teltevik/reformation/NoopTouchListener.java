package org.teltevik.reformation;

import android.view.MotionEvent;
import android.view.View;

// prevents clicks on top of relative layout
class NoopTouchListener implements View.OnTouchListener {
  final BookAdapter adapter;

  NoopTouchListener(BookAdapter bookAdapter) {
    adapter = bookAdapter;
  }

  public boolean onTouch(View v, MotionEvent me) {
    return true;
  }
}

package org.teltevik.reformation;

import android.view.View;
import android.widget.AdapterView;

// Book list view에서 셀을 클릭했을 때의 동작
class BookItemClickListener implements AdapterView.OnItemClickListener {
  final Main activity;

  BookItemClickListener(Main activity) {
    this.activity = activity;
  }

  /* (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  @SuppressWarnings("rawtypes")
  public void onItemClick(AdapterView a, View v, int position, long id) {
    activity.selectedProjectSeq = Main.currentBooks.getProjectSeqs().get(position);
  }

}

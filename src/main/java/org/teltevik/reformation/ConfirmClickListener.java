package org.teltevik.reformation;

import android.content.DialogInterface;
import android.view.WindowManager;

/** 책을 다운로드 하겠냐고 물었을 떄 네를 선택했을 떄 이벤트 핸들러 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
  final Main activity;

  ConfirmClickListener(Main activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    // OK button pressed
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    activity.downloadBook();
  }
}

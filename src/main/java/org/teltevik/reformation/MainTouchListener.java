package org.teltevik.reformation;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.AppUtil;
import org.teltevik.reformation.Common.CommonUtil;

/** 메인화면 버튼에 대한 터치 동작 */
class MainTouchListener implements View.OnTouchListener {
  final Main activity;

  MainTouchListener(Main activity) {
    this.activity = activity;
  }

  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      // 버튼이 눌렸을 경우
      case MotionEvent.ACTION_DOWN:
        switch (v.getId()) {
          case R.id.bt_reload:
            // reload 버튼이 눌렸을 경우
            activity.reloadButton.setColorFilter(new LightingColorFilter(Color.GRAY, 0)); // highlight
            break;
          case R.id.bt_banner:
            // banner 버튼이 눌렸을 경우
            activity.bannerButton.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
            break;
          case R.id.bt_sd:
            // SD 버튼이 눌렸을 경우
            activity.sdButton.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
            break;
          case R.id.bt_delete:
            // delete 버튼이 눌렸을 경우
            activity.deleteButton.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
            break;
          case R.id.bt_app_update:
            // app update 버튼이 눌렸을 경우
            activity.appUpdateButton.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
            break;
          case R.id.bt_lang:
          case R.id.bt_lang_kor:
          case R.id.bt_lang_eng:
            activity.langButton.setColorFilter(new LightingColorFilter(Color.LTGRAY, 0));
            activity.langKorButton.setColorFilter(new LightingColorFilter(Color.LTGRAY, 0));
            activity.langEngButton.setColorFilter(new LightingColorFilter(Color.LTGRAY, 0));
            break;
          default:
            break;
        }
        break;
      // 버튼에서 손가락이 떨어진 경우
      case MotionEvent.ACTION_UP:
        switch (v.getId()) {
          case R.id.bt_reload:
            // RELOAD 버튼에서 손가락이 떨어졌을 경우
            activity.reloadButton.setColorFilter(null); // clear highlight
            if (AppUtil.isNetworkAvailable(activity)) {
              // network에 연결된 상태
              // 컨텐츠가 업데이트 되었는지 확인
              boolean contentsUpdated = CommonUtil.downloadUpdates(activity, true);
              if (contentsUpdated) {
                // 컨텐츠 업데이트가 진행된 경우
                CommonUtil.writeVersion("APPL", AppPaths.dataVersion);
              } // end if
            } // end if
            activity.loadBooks(AppPaths.languageFilter);
            Toast toast = Toast.makeText(activity.getApplicationContext(),
                "New Data Checking ...", Toast.LENGTH_SHORT);
            toast.show();
            break;
          case R.id.bt_banner:
            // banner 버튼에서 손가락이 떨어진 경우
            activity.bannerButton.setColorFilter(null); // clear highlight
            break;
          case R.id.bt_sd:
            // SD 버튼에서 손가락이 떨어진 경우
            activity.sdButton.setColorFilter(null); // clear highlight
            activity.showSaveLocation();
            break;
          case R.id.bt_delete:
            // delete 버튼에서 손가락이 떨어진 경우
            activity.deleteButton.setColorFilter(null); // clear highlight
            activity.deleteMode = !(activity.deleteMode); // toggle delete mode
            if (activity.deleteMode) {
              activity.deleteButton.setImageResource(R.drawable.bt_delete_on);
            } else {
              activity.deleteButton.setImageResource(R.drawable.bt_delete);
            }
            activity.refreshBookList();
            break;
          case R.id.bt_app_update:
            // app update 버튼에서 손가락이 떨어진 경우
            activity.appUpdateButton.setColorFilter(null); // clear highlight
            activity.showUpdateDialog(activity);
            break;
          case R.id.bt_lang:
            activity.langButton.setColorFilter(null); // clear highlight
            AppPaths.languageFilter = "ALL";
            activity.loadBooks(AppPaths.languageFilter);
            break;
          case R.id.bt_lang_kor:
            activity.langKorButton.setColorFilter(null); // clear highlight
            AppPaths.languageFilter = "KOR";
            activity.loadBooks(AppPaths.languageFilter);
            break;
          case R.id.bt_lang_eng:
            activity.langEngButton.setColorFilter(null); // clear highlight
            AppPaths.languageFilter = "ENG";
            activity.loadBooks(AppPaths.languageFilter);
            break;
          default:
            break;
        }
        break;
    }
    return false;
  }
}

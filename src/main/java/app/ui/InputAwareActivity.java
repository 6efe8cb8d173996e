/*
 * Activity base that clears focus and hides the soft keyboard when a touch goes down outside the
 * currently focused EditText, then lets the event proceed normally. dispatchTouchEvent drives the
 * check, isTouchOutsideEditText decides it, and hideKeyboard performs it. Subclasses can also look
 * up views by resource name through the helper-backed finder.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lanrelor.reunion.core.helper.RViewHelper;

public class InputAwareActivity extends Activity {

    /**
     * 检测用户是否点击了输入框外部
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // A null focus fails instanceof and returns false, so dispatchTouchEvent never calls
        // clearFocus on null. Focus on a non-EditText view is also treated as inside.
        if (v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict. For an EditText at left 100 with width 200, x=150 is inside,
            // but x=100 or x=300 counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * The generic return lets callers assign without a cast. A mismatched view type fails at the
     * caller's assignment.
     */
    protected <T extends View> T findViewByName(String name) {
        return findViewById(RViewHelper.getViewIdByName(name));
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial down of a gesture is checked, so move and up events do not repeat the
        // focus test.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                v.clearFocus();
                hideKeyboard(v.getWindowToken());
            }
        }
        // Always forwarded, so the touched view still receives the event whether or not the
        // keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}

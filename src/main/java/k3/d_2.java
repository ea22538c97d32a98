/*
 * Callback of the same shape as b_2: adapter, view and position.
 */
package k3;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface d_2 {
   void a(BaseQuickAdapter adapter, View view, int position);
}

/*
 * Declares an abstract listener whose subclasses receive an integer through onPositionChanged.
 */
package app.list;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollPositionListener implements RecyclerView.q_2 {
    public abstract void onPositionChanged(int what);
}

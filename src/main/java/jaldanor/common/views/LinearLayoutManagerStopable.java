package jaldanor.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * LinearLayoutManager that can refuse movement in one direction on request.
 */
public class LinearLayoutManagerStopable extends LinearLayoutManager {

    public LinearLayoutManagerStopable(Context context) {
        super(context);
    }

    public LinearLayoutManagerStopable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean scrollUpBlocked;

    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // While blocked, a negative dx is refused by returning 0. Every other dx goes to super.scrollVerticallyBy
        // unchanged.
        if(dx < 0 && scrollUpBlocked) return 0;
        else return super.scrollVerticallyBy(dx, recycler, state);
    }

    /**
     * Takes effect from the next call of scrollVerticallyBy.
     */
    public void setScrollUpBlocked(boolean val)
    {
        scrollUpBlocked = val;
    }
}

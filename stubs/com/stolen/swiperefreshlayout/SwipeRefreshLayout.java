// Stand-in for the forked com.stolen.swiperefreshlayout.SwipeRefreshLayout (not that library): it
// hands on to support-v4's SwipeRefreshLayout, which has every member the code calls
// (setColorScheme, setOnRefreshListener, setRefreshing, OnRefreshListener).
package com.stolen.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

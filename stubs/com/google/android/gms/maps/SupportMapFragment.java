// Stand-in for Google Play services' SupportMapFragment (not the real library): shows an empty
// view in place of the map; getMap() gives the stand-in GoogleMap that belongs to that view
// (null while the fragment has no view). Layouts name it in <fragment android:name=...>.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        if (map == null && getView() != null) {
            map = new GoogleMap(getActivity(), getView());
        }
        return map;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null) map.onResume();
    }

    @Override
    public void onPause() {
        if (map != null) map.onPause();
        super.onPause();
    }
}

// Stand-in for Google Play services' Projection (not the real library): works out the visible
// region from the camera and the map view's size with the Web Mercator projection (a world
// 256 dp wide at zoom 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Only getVisibleRegion is offered here; Play services' Projection also converts between LatLng
 * and screen points with toScreenLocation and fromScreenLocation.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        double x = (camera.target.longitude + 180.0) / 360.0 * worldSize;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        double top = y - height / 2.0;
        return new VisibleRegion(
                fromPixels(x - width / 2.0, top, worldSize),
                fromPixels(x + width / 2.0, top, worldSize));
    }

    private static LatLng fromPixels(double x, double y, double worldSize) {
        double n = Math.PI * (1 - 2 * y / worldSize);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / worldSize * 360.0 - 180.0);
    }
}

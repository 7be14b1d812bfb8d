// Stand-in for Google Maps' BitmapDescriptor (the marker image lives in Play services on a device):
// a plain record of what the icon was made from, a default-marker hue or a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final Float hue;
    private final int resourceId;

    BitmapDescriptor(Float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    /** The hue of a default marker, or null for an icon made from a resource. */
    public Float getHue() {
        return hue;
    }

    /** The drawable of an icon made from a resource, or 0 for a default marker. */
    public int getResourceId() {
        return resourceId;
    }
}

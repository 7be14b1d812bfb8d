// Stand-in for AerisWeather's AerisAmpGetLayersTask (on a device it asks the weather service): plain
// stand-in whose background work lists the permissible layers the AerisAmp holds, then reports them
// on the main thread.
package com.aerisweather.aeris.tiles;

import android.os.AsyncTask;

import com.aerisweather.aeris.model.AerisPermissions;

import java.util.ArrayList;

public class AerisAmpGetLayersTask extends AsyncTask<Void, Void, ArrayList<AerisAmpLayer>> {
    private final AerisAmpOnGetLayersTaskCompleted callback;
    private final AerisAmp aerisAmp;

    public AerisAmpGetLayersTask(AerisAmpOnGetLayersTaskCompleted callback, AerisAmp aerisAmp) {
        this.callback = callback;
        this.aerisAmp = aerisAmp;
    }

    @Override
    protected ArrayList<AerisAmpLayer> doInBackground(Void... params) {
        return new ArrayList<>(aerisAmp.getPermissibleLayers(false));
    }

    @Override
    protected void onPostExecute(ArrayList<AerisAmpLayer> layers) {
        callback.onAerisAmpGetLayersTaskCompleted(layers, new AerisPermissions());
    }
}

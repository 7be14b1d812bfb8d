// Stand-in for AerisWeather's ParameterBuilder: plain stand-in that collects a request's parameters
// (here only the fields asked for) into a name-to-value map.
package com.aerisweather.aeris.communication.parameter;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParameterBuilder {
    private final Map<String, String> parameters = new HashMap<>();

    public ParameterBuilder withFields(String... fields) {
        parameters.put("fields", TextUtils.join(",", fields));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(parameters);
    }
}

// Stand-in for Google Analytics' HitBuilders: builds a hit as a map of parameters ("hitType",
// "category", "action").
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    private HitBuilders() {
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            // Google Analytics builds hits under the keys "&t", "&ec" and "&ea" rather than these
            // plain names.
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("hitType", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}

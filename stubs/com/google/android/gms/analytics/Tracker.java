// Stand-in for Google Analytics' tracker: records each sent hit with its screen name, no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** One sent hit: its parameters and the screen name set when it was sent. */
    public static class Hit {

        private final String screenName;
        private final Map<String, String> params;

        Hit(String screenName, Map<String, String> params) {
            this.screenName = screenName;
            this.params = Collections.unmodifiableMap(new HashMap<>(params));
        }

        public String getScreenName() {
            return screenName;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }

    private final List<Hit> sentHits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        sentHits.add(new Hit(screenName, params));
    }

    public List<Hit> getSentHits() {
        return Collections.unmodifiableList(sentHits);
    }
}

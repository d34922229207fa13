// Stand-in for the Facebook Audience Network SDK's event logger: receives the events actions report.
package com.facebook.ads.internal.logging;

import java.util.Map;

public interface EventLogger {

    void logEvent(String token, String event, Map<String, String> data);
}

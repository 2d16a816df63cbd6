// Stand-in for the ThinkingAnalytics SDK: there is no analytics server here, so each tracked event's name
// and properties (as JSON) go to the log under one tag.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private static ThinkingAnalyticsSDK instance;

    /**
     * appId is ignored here; the real SDK uses it to identify the project.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        if (instance == null) instance = new ThinkingAnalyticsSDK();
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, eventName + " " + properties);
    }
}

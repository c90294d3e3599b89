/*
 * In-memory cache of API results keyed by request type, key and parameter, with entries expiring
 * five minutes after they are put. put serializes results with Gson into a JSON wrapper that holds
 * the data, the page-token JSON and the put time. get returns that wrapper only while it is fresh
 * and evicts stale entries. The LruCache is static, so every instance shares it.
 */
package com.belmetor.subscribers.youtube.cache;

import android.util.LruCache;

import com.belmetor.subscribers.youtube.api.SearchPageTokens;
import com.belmetor.subscribers.youtube.util.Logger;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCache {
    private final static String TAG = JsonCache.class.getSimpleName();
    private static LruCache<String, JSONObject> cache;

    /**
     * Each construction replaces the shared static cache, so entries put through any earlier
     * instance are gone. With LruCache's default sizeOf each entry counts as 1, so the limit is
     * 2,097,152 entries.
     */
    public JsonCache() {
        final int CACHE_SIZE = 1024 * 1024 * 2;
        cache = new LruCache<String, JSONObject>(CACHE_SIZE);
    }

    private boolean isFresh(long putTime) {
        // An entry put at t is fresh until t + 299,999 ms; at exactly 300,000 ms it is stale.
        return System.currentTimeMillis() - putTime < 5 * 60 * 1000;
    }

    public JSONObject get(String methodType, String key, String param) {
        String cacheKey = "" + methodType + key + param;
        JSONObject cacheData = cache.get(cacheKey);

        if (cacheData == null) {
        } else {
            // An entry lacking a put time is reported as a miss but stays in the cache.
            if (cacheData.isNull("key_put_time")) {
                cacheData = null;
            } else {
                long time = cacheData.optLong("key_put_time");

                if (isFresh(time)) {
                } else {
                    // Expired entries are dropped from the cache
                    if (cache.get(cacheKey) != null) {
                        cache.remove(cacheKey);
                    }
                    cacheData = null;
                }
            }
        }
        if (cacheData != null) {
            Logger.logInfo(TAG, "get request " + cacheKey + "\nResult: " + cacheData.toString());
        }
        return cacheData;
    }

    public <T> void put(String methodType, String key, String param, SearchPageTokens searchPageTokens, T results) {

        String cacheKey = "" + methodType + key + param;
        JSONObject putData = new JSONObject();
        Gson gson = new Gson();
        String resultsDataJson = gson.toJson(results);
        // Stored as an empty string when no tokens are given.
        String searchToken = "";
        if (searchPageTokens != null) {
            searchToken = gson.toJson(searchPageTokens);
        }

        long time = System.currentTimeMillis();
        try {
            // Results go in as a JSON string inside the wrapper, so key_result_data must be parsed
            // again to get the objects back.
            putData.put("key_result_data", resultsDataJson);
            putData.put("key_result_token", searchToken);
            putData.put("key_put_time", time);
            cache.put(cacheKey, putData);
            Logger.logInfo(TAG, "put request " + cacheKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

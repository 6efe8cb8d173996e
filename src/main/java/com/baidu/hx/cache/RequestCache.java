/*
 * Keeps a disk-cached queue of request strings, guarded by one static lock. pushRequest appends to
 * the stored copy. popRequest serves from an in-memory copy that it loads only when that copy is
 * empty, and it records the hash code of each request it hands out instead of rewriting the stored
 * queue. On the next reload, removeCompletedCodes drops those already-served heads and clears the
 * record. init must run first; the queue methods return early while cache is null.
 */
package com.baidu.hx.cache;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hx.logging.Logger;
import com.dallatro.sdk.core.cache.ACache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

/**
 * 功能描述：请求缓存
 */
public class RequestCache {

    private static final String QUEUE_KEY = "request_array";
    private static final String CODE_KEY = "request_array_code";
    /**
     * The lock is reentrant, so saveRequestQueue can lock again while pushRequest already holds
     * the lock on the same thread.
     */
    public static ReentrantLock queueLock = new ReentrantLock();
    public static LinkedList<String> requestQueue;
    public static ACache cache;

    public static void init(Context context) {
        if (cache == null) {
            cache = ACache.get(context, "orionCache");
        }
    }

    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        try {
            cache.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is empty or the lookup throws, for example when init has not run and
     * cache is null.
     */
    public static String getCachedString(String key) {
        if (TextUtils.isEmpty(key)) return "";
        String value = "";
        try {
            value = cache.getAsString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void pushRequest(String request) {
        if (cache == null || TextUtils.isEmpty(request)) return;
        try {
            queueLock.lock();
            // Reads the stored queue rather than requestQueue, so popRequest does not see a
            // request pushed now until its in-memory copy runs out and is reloaded.
            LinkedList<String> queue = (LinkedList<String>) cache.getAsObject(QUEUE_KEY);
            if (queue == null) queue = new LinkedList<>();
            queue.add(request);
            saveRequestQueue(queue);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            queueLock.unlock();
        }
    }

    // 缓存一天
    public static void saveRequestQueue(LinkedList<String> queue) {
        try {
            queueLock.lock();
            cache.put(QUEUE_KEY, queue, 86400);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            queueLock.unlock();
        }
    }

    public static String popRequest() {
        if (cache == null) return null;
        try {
            queueLock.lock();
            if (isQueueEmpty()) {
                requestQueue = (LinkedList<String>) cache.getAsObject(QUEUE_KEY);
                if (isQueueEmpty()) return null;

                removeCompletedCodes();
                if (isQueueEmpty()) return null;
            }
            Logger.debug("cacheLength = " + requestQueue.size());
            String request = requestQueue.pop();
            // The stored queue still holds this request; its recorded hash code lets
            // removeCompletedCodes skip it on the next reload.
            saveRequestCode(request.hashCode());
            return request;
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            queueLock.unlock();
        }
        return null;
    }

    public static boolean isQueueEmpty() {
        return requestQueue == null || requestQueue.isEmpty();
    }

    // 移除队列头部已经取出过的请求
    public static void removeCompletedCodes() {
        if (cache == null) return;
        JSONArray codes = cache.getAsJSONArray(CODE_KEY);
        if (codes == null || codes.length() == 0) return;

        if (isQueueEmpty()) return;

        try {
            int oldLen = requestQueue.size();
            for (int i = 0; i < codes.length(); i++) {
                int code = codes.getInt(i);
                // Each recorded code drops one entry, the next one at the head.
                Iterator<String> iterator = requestQueue.iterator();
                // Example: a stored [a, b, c] with codes [hash(a), hash(b)] removes a, then b,
                // leaving [c]; a code that does not match the current head removes nothing.
                if (iterator.hasNext() && iterator.next().hashCode() == code) iterator.remove();
            }
            if (oldLen != requestQueue.size()) saveRequestQueue(requestQueue);
            // The codes are cleared even when some did not match, so each recorded code is used
            // for at most one reload.
            cache.put(CODE_KEY, new JSONArray());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void saveRequestCode(int code) {
        if (cache == null) return;
        JSONArray codes = cache.getAsJSONArray(CODE_KEY);
        if(codes == null) codes = new JSONArray();
        codes.put(code);
        cache.put(CODE_KEY, codes, 86400);
    }

}

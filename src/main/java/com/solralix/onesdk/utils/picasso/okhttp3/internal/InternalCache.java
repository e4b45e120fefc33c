package com.solralix.onesdk.utils.picasso.okhttp3.internal;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.CacheRequest;
import okhttp3.internal.http.CacheStrategy;

import java.io.IOException;

/**
 * OkHttp's internal cache interface. Applications shouldn't implement this: instead use {@link
 * okhttp3.Cache}.
 */
public interface InternalCache {
    /**
     * Looks up a stored response for this request; the caller decides from the result whether the
     * network must be used.
     */
    Response get(Request request) throws IOException;

    /**
     * Offers a network response for storage; the returned request receives the body as it is read.
     */
    CacheRequest put(Response response) throws IOException;

    /**
     * Remove any cache entries for the supplied {@code request}. This is invoked when the client
     * invalidates the cache, such as when making POST requests.
     */
    void remove(Request request) throws IOException;

    /**
     * Handles a conditional request hit by updating the stored cache response with the headers from
     * {@code network}. The cached response body is not updated. If the stored response has changed
     * since {@code cached} was returned, this does nothing.
     */
    void update(Response cached, Response network) throws IOException;

    /**
     * Counts a conditional request that the network answered by confirming the stored copy.
     */
    void trackConditionalCacheHit();

    /**
     * Records which source a response came from, for hit and request statistics.
     */
    void trackResponse(CacheStrategy cacheStrategy);
}

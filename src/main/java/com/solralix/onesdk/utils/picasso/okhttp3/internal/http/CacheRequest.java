package com.solralix.onesdk.utils.picasso.okhttp3.internal.http;

import okio.Sink;

import java.io.IOException;

/**
 * Streams a response body into the cache while the body is being read.
 */
public interface CacheRequest {
  /**
   * Returns a sink where the response body should be written.
   */
  Sink body() throws IOException;

  /**
   * Aborts the attempt to cache the response.
   */
  void abort();
}

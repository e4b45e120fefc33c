package com.solralix.onesdk.utils.picasso.okhttp3.internal.framed;

import okhttp3.Protocol;
import okio.BufferedSink;
import okio.BufferedSource;

/**
 * A framed protocol variant that creates the frame readers and writers for its protocol.
 */
public interface Variant {
  Protocol getProtocol();
  /**
   * The client flag selects the client or server side of the framing rules.
   */
  FrameReader newReader(BufferedSource source, boolean client);
  /**
   * Must be paired with a reader built with the same client flag.
   */
  FrameWriter newWriter(BufferedSink sink, boolean client);
}

package com.solralix.onesdk.utils.picasso.okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
  /** Removes {@code byteCount} bytes from {@code source} and appends them to this. */
  void write(Buffer source, long byteCount) throws IOException; 
  
  /**
   * Pushes buffered bytes onward, and the sink stays open for more writes.
   */
  @Override // Flushable.
  void flush() throws IOException; 
  
  /**
   * Pushes all buffered bytes to their final destination and releases the
   * resources held by this sink.
   */
  @Override // Closeable.
  void close() throws IOException; 

  /**
   * Deadline that bounds how long writes and flushes may block.
   */
  Timeout timeout();
}

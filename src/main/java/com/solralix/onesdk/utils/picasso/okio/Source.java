package com.solralix.onesdk.utils.picasso.okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
  /**
   * Removes and returns at least one byte up to {@code byteCount} bytes from
   * this source. This may transfer more than one byte into memory, in which
   * case it will buffer the additional bytes for future reads.
   *
   * <p>Returns the number of bytes transferred. The returned value may be less
   * than {@code byteCount}, possibly even 1.
   *
   * @return the number of bytes read, or -1 if this source is exhausted.
   */
  long read(Buffer sink, long byteCount) throws IOException;

  /**
   * Closes this source and releases the resources held by it.
   */
  @Override // Closeable.
  void close() throws IOException; 
  
  /**
   * Deadline that bounds how long a read may block before failing.
   */
  Timeout timeout();
}

package app.kotlin;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes.
 */
public interface Source extends Closeable {
  /**
   * Reads up to {@code byteCount} bytes into {@code sink}.
   */
  long read(ImageLoader sink, long byteCount);

  /** Returns the timeout for this source. */
  Timeout timeout();

  /**
   * Unlike Sink, close here still declares IOException.
   */
  @Override void close() throws IOException;
}

/*
 * Pairs a block name with its buffer and records whether the buffer has been written out.
 */
package webr.framework.textBuilder;

import java.io.IOException;
import java.io.Writer;

/**
 * A named content block and its buffer; flushed once its text went out.
 */
public class WebrContent {
  private final String name;
  private final WebrBuffer buffer;
  private boolean flushed;

  public WebrContent(String name, WebrBuffer buffer) {
    this.name = name;
    this.buffer = buffer;
  }

  public String getName() {
    return name;
  }

  public WebrBuffer getBuffer() {
    return buffer;
  }

  public boolean isFlushed() {
    return flushed;
  }

  public void setFlushed(boolean flushed) {
    this.flushed = flushed;
  }

  public void flushTo(Writer writer) {
    try {
      buffer.flushTo(writer);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    // Set only after the buffer wrote without an IOException; on failure the exception is rethrown
    // unchecked and the flag keeps its old value.
    flushed = true;
  }
}

/*
 * Streams rendered text to the response instead of keeping it in memory. start(response) makes a
 * PipeBuffer on the output the root content, while named blocks collect into ListStringBuffers. A
 * placeholder copies a block's text into the current buffer once and marks the block flushed. The
 * whole-text accessors return null.
 */
package webr.framework.textBuilder;

import java.io.IOException;

import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StreamBuilderContext extends TBuilderContext {
  protected static final Log log = LogFactory.getLog(StreamBuilderContext.class);

  protected StreamBuilderContext() {

  }

  public static TBuilderContext create() {
    // Without an argument this yields the in-memory context, not a streaming one.
    return new TBuilderContext();
  }

  public static TBuilderContext create(boolean streamed) {
    return streamed ? new StreamBuilderContext() : new TBuilderContext();
  }

  /**
   * Left empty so that the base constructor, which calls initBuffer, sets up no in-memory root.
   * The root is built in start once the output exists.
   */
  @Override
  public void initBuffer() {

  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public CharSequence getCharSequence() {
    return null;
  }

  @Override
  public void start(ServletResponse response) {
    // super.start must come first because start() builds the root buffer on out.
    super.start(response);
    start();
  }

  void start() {
    buffer = new PipeBuffer(out);
    WebrContent rootContent = new WebrContent(ROOT, buffer);
    getWebrContents().put(ROOT, rootContent);
    getWebrContentsStack().push(getWebrContents().get(ROOT));
  }


  @Override
  public void startContentBlock(String name) {
    WebrContent c = getWebrContents().get(name);
    if (c == null) {
      c = new WebrContent(name, new ListStringBuffer());
      getWebrContents().put(name, c);
    } else if (c.isFlushed()) {
      throw new IllegalStateException("Attempt to add content to flushed placeholder [" + name + "]");
    }
    getWebrContentsStack().push(c);
    buffer = c.getBuffer();
  }

  @Override
  public void endContentBlock() {
    getWebrContentsStack().pop();
    buffer = getWebrContentsStack().peek().getBuffer();
  }

  @Override
  public void addContentPlaceholder(String name) {
    WebrContent c = getWebrContents().get(name);
    if (c == null) {
      if (log.isWarnEnabled()) {
        log.warn("No content for placeholder [" + name + "]");
      }
      // An unfilled placeholder is recorded as flushed with no buffer. A later block of the same
      // name therefore throws instead of being dropped.
      c = new WebrContent(name, null);
      c.setFlushed(true);
      getWebrContents().put(name, c);
    } else {
      buffer.append(c.getBuffer().getString());
      c.setFlushed(true);
    }
  }

  @Override
  public void flush() {
    try {
      flushInternal();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void end() {
    out.close();
    if (log.isDebugEnabled()) {
      // In debug mode, lists the blocks that were never marked flushed.
      for (WebrContent c : contents.values()) {
        if (!c.isFlushed()) {
          log.debug("Unflushed content [" + c.getName() + "]");
        }
      }
    }
  }
}

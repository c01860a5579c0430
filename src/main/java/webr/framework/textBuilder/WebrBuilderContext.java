package webr.framework.textBuilder;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletResponse;

import jetbrains.mps.gtext.runtime.TBaseBuilderContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import webr.framework.function.HtmlStringUtil;

/**
 * Builds the text of a page in named content blocks and writes it to the response it was started on.
 */
public abstract class WebrBuilderContext extends TBaseBuilderContext {
  protected static final Log log = LogFactory.getLog(WebrBuilderContext.class);

  protected ServletResponse response;
  protected PrintWriter out;

  /**
   * Opens a block whose text restoreBuffer takes back, escaped.
   */
  public abstract void saveBuffer();

  public abstract void restoreBuffer(HtmlStringUtil.EscapeKind escapeKind);

  public void start(ServletResponse response) {
    this.response = response;
    try {
      out = response.getWriter();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes the built text to the response and closes it.
   */
  public void end() {
    out.write(getText());
    out.close();
  }

  protected void flushInternal() throws IOException {
    out.flush();
    response.flushBuffer();
  }
}

/*
 * Contract for wiki processors. It has four process entry points, which either return text or
 * write into a supplied builder context, plus settings for div wrapping and live preview and a
 * clone method that takes new text.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import java.io.IOException;

import jetbrains.mps.gtext.runtime.TBaseBuilderContext;

public interface IWikiProcessor {
  String process() throws IOException;
  String processSafe();
  String process(TBaseBuilderContext builder) throws IOException;
  String processSafe(TBaseBuilderContext builder);
  public void setWrapWithDiv(boolean wrapWithDiv);
  public IWikiProcessor setLivePreviewMode(boolean livePreviewMode);
  public IWikiProcessor clone(String realText);
}

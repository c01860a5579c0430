/*
 * Defines the factory contract for building a processor from text, in a markup-rendering variant
 * and a markup-removing variant.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

public interface WikiProcessor {
  public IWikiProcessor createProcessor(String text);

  public IWikiProcessor createRemoveMarkupProcessor(String text);
}

/*
 * Adapts the HtmlTextWikiProcessor singleton to HtmlProcessorWrapper: markup creates a processor
 * for the given text, sets the attribute factory and extra style class on it, and runs processSafe
 * to get the HTML; removeMarkup runs the markup-removing processor on the text instead.
 */
package jetbrains.mps.webr.wiki.processor.runtime.utils;

import jetbrains.mps.webr.wiki.processor.runtime.HtmlTextWikiProcessor;
import jetbrains.mps.webr.wiki.processor.runtime.HtmlTextWikiProcessorMarkup;

public class WebrHtmlProcessorWrapper implements HtmlProcessorWrapper {

  @Override
  public String markup(String wikiText, AttributeManufacture attributeManufacture, String additionalHtmlStyleClass) {
    HtmlTextWikiProcessor processor = HtmlTextWikiProcessor.getInstance();
    // The cast throws ClassCastException if createProcessor returns any other processor type.
    HtmlTextWikiProcessorMarkup clonedProcessor =
      (HtmlTextWikiProcessorMarkup) processor
      .createProcessor(wikiText);
    return clonedProcessor.setHtmlTextWikiProcessor_attributeManufacture(attributeManufacture)
      .setHtmlTextWikiProcessor_additionalHtmlStyleClass(additionalHtmlStyleClass)
      .processSafe();
  }

  @Override
  public String removeMarkup(String wikiText) {
    HtmlTextWikiProcessor processor = HtmlTextWikiProcessor.getInstance();
    return processor.createRemoveMarkupProcessor(wikiText).processSafe();
  }
}

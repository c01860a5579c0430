package jetbrains.mps.webr.wiki.processor.runtime.utils;

/**
 * Makes the HTML attribute of one key that wiki text may give a tag, from the value written.
 */
public interface AttributeCreator {
  HtmlAttribute create(String attributeValue, TagTitle tag);

  String acceptableAttributeKey();
}

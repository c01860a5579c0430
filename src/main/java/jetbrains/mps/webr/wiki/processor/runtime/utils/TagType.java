/*
 * Kinds of tag a TagTitle can carry; parse turns REPLACED_BY_DIV titles into div.
 */
package jetbrains.mps.webr.wiki.processor.runtime.utils;

public enum TagType {
  VALID,
  IGNORED,
  IGNORED_TAG_WITH_IGNORED_BODY,
  REPLACED_BY_DIV
}

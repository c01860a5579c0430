/*
 * Declares ten token-kind constants that have no fields or behavior of their own.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

public enum StackTokenType {
  SELECTOR,
  CAUSER,
  EXCEPTION_CLASS,
  ELEMENT_PREFIX,
  JAVA_PATHLINE,
  KOTLIN_PATHLINE,
  SCALA_PATHLINE,
  KEY_WORD,
  NET_LINK,
  NET_LOCK

}

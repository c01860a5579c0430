package jetbrains.mps.webr.htmlComponent.runtime;

/**
 * Three-valued flag: false, true or ignore.
 */
public enum KeyType {
  FALSE(), TRUE(), IGNORE();

  private KeyType() {
  }
}

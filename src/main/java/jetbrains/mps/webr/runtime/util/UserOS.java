package jetbrains.mps.webr.runtime.util;

/**
 * The operating system a request comes from, as far as key stroke mappings treat it apart.
 */
public enum UserOS {
  OTHER
}

package jetbrains.mps.webr.runtime.util;

/**
 * The browser a request comes from, as far as the pages treat it apart.
 */
public enum UserBrowser {
  INTERNET_EXPLORER,
  OTHER
}

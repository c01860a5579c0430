package jetbrains.jetpass.dao.duplicate.user;

/**
 * How sure a search must be that users are duplicates, weakest first: an algorithm runs for every
 * reliability at or above the one it supports.
 */
public enum Reliability {
  SOMETHING,
  NAME_EMAIL;

  public String getId() {
    return name();
  }
}

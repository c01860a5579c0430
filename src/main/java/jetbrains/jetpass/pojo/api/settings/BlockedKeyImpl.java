package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.BlockedKey;

/**
 * Bean holding a key that throttling has blocked.
 */
public class BlockedKeyImpl implements BlockedKey {
  private String key;

  public String getKey() {
    return key;
  }

  public void setKey(final String key) {
    this.key = key;
  }
}

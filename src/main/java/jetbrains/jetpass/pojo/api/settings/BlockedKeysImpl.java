/*
 * Plain holder pairing an iterable of BlockedKey entries with a time until the next cooldown; the
 * setter keeps the caller's iterable reference, which getItems hands back uncopied.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.BlockedKey;
import jetbrains.jetpass.api.settings.BlockedKeys;

public class BlockedKeysImpl implements BlockedKeys {

  private Iterable<BlockedKey> items;
  private Long timeUntilNextCooldown;

  @Override
  public Iterable<BlockedKey> getItems() {
    return items;
  }

  public void setItems(final Iterable<BlockedKey> items) {
    this.items = items;
  }

  @Override
  public Long getTimeUntilNextCooldown() {
    return timeUntilNextCooldown;
  }

  public void setTimeUntilNextCooldown(Long timeUntilNextCooldown) {
    this.timeUntilNextCooldown = timeUntilNextCooldown;
  }

}

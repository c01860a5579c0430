/*
 * The list of blocked keys, with the time left until the next cooldown.
 */
package jetbrains.jetpass.api.settings;

public interface BlockedKeys {
    Iterable<? extends BlockedKey> getItems();
    Long getTimeUntilNextCooldown();
}

/*
 * One key that throttling has blocked.
 */
package jetbrains.jetpass.api.settings;

public interface BlockedKey {
    String getKey();
}

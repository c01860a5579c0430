/*
 * One custom profile value, typed by its prototype.
 */
package jetbrains.jetpass.api.authority.profile;

import jetbrains.jetpass.api.IdItem;

public interface ProfileAttribute extends IdItem {
    String getValue();
    ProfileAttributePrototype getPrototype();
}

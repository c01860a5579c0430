/*
 * A named role with a key, a description and the permissions it grants.
 */
package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.NamedItem;

public interface Role extends NamedItem {
    String getKey();
    String getName();
    String getDescription();
    Iterable<? extends Permission> getPermissions();
}

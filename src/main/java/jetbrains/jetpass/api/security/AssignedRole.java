/*
 * An identified assigned role with no members of its own.
 */
package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.IdItem;

public interface AssignedRole extends IdItem {
}

/*
 * A named permission for an operation on an entity type within a service, with a key, a
 * description and a global flag.
 */
package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.api.Service;

public interface Permission extends NamedItem {
    String getKey();
    String getName();
    String getDescription();
    Boolean isGlobal();
    String getEntityType();
    String getOperation();
    Service getService();
}

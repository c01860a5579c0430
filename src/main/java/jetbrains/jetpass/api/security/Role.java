package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.IdItem;

public interface Role extends IdItem {
    String getKey();
    String getName();
    String getDescription();
    Iterable<? extends Permission> getPermissions();
}

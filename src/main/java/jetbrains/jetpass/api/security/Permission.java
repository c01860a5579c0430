package jetbrains.jetpass.api.security;

import jetbrains.jetpass.api.IdItem;

public interface Permission extends IdItem {
    String getKey();
    String getName();
    String getDescription();
    Boolean isGlobal();
    String getEntityType();
    String getOperation();
}

package jetbrains.jetpass.pojo.api.security;

import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.pojo.api.NamedItemImpl;

/**
 * Bean naming a role by its id or key; its description and permissions are null, which an update
 * reads as unchanged.
 */
public class RoleImpl extends NamedItemImpl implements Role {
    private String key;

    public RoleImpl() {
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(final String value) {
        key = value;
    }

    @Override public String getDescription() { return null; }
    @Override public Iterable<? extends Permission> getPermissions() { return null; }
}

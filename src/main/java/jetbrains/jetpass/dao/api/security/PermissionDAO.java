package jetbrains.jetpass.dao.api.security;

import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.Nullable;

/**
 * @see jetbrains.jetpass.api.security.Permission
 */
public interface PermissionDAO extends MutableDAO<Permission>, NamedDAO<Permission> {

  /**
   * @param roleKey     underlying role's key.
   * @param permissions permission keys.
   * @return permission with desired keys or <code>null</code> if not found
   */
  @Nullable
  Permission getByKey(String roleKey, String permissions);

  /**
   * @param roleKey underlying role's key.
   * @return all permissions for desired role.
   */
  Sequence<Permission> getByKey(String roleKey);
}

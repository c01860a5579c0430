package jetbrains.jetpass.dao.api;

import jetbrains.jetpass.api.HeaderItem;
import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.UntrustedRedirectURI;
import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.dao.api.authority.AuthorityHolderDAO;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.NotNull;

/**
 * Service DAO
 */
public interface ServiceDAO extends NamedDAO<Service>, MutableDAO<Service>, AuthorityHolderDAO<Service> {
  /**
   * Add resource declaration to the Service
   *
   * @param serviceId Service id to add to
   * @param resource  resource to be added
   * @return added resource
   */
  Resource addResource(String serviceId, Resource resource) throws DataAccessException;

  /**
   * Remove resource declaration from the Service
   *
   * @param serviceId service id to delete from
   * @param resourceId resource id to be removed
   */
  void removeResource(String serviceId, String resourceId) throws DataAccessException;

  /**
   * Add Permission to the Service
   *
   * @param serviceId  Service id to add to
   * @param permission Permission to be added
   * @return added Permission
   */
  Permission addPermission(String serviceId, Permission permission) throws DataAccessException;

  /**
   * Remove permission from the Service
   *
   * @param serviceId    Service id to delete from
   * @param permissionId permission id to be removed
   */
  void removePermission(String serviceId, String permissionId) throws DataAccessException;

  /**
   * Add a default {@link jetbrains.jetpass.api.security.Role role} to the service.
   */
  Role addDefaultRole(String serviceId, Role role) throws DataAccessException;

  /**
   * Removes default {@link jetbrains.jetpass.api.security.Role role} from the service.
   */
  void removeDefaultRole(String serviceId, String roleId) throws DataAccessException;

  /**
   * Adds new viewer to {@link jetbrains.jetpass.api.Service service}.
   */
  @NotNull
  AuthorityHolder addServiceViewer(@NotNull final String serviceId, @NotNull final AuthorityHolder viewer) throws DataAccessException;

  /**
   * Removes specified {@link jetbrains.jetpass.api.Service service's} viewer.
   */
  void removeServiceViewer(@NotNull final String serviceId, @NotNull final AuthorityHolder viewer) throws DataAccessException;

  /**
   * Returns all {@link jetbrains.jetpass.api.HeaderItem header items} for all services.
   *
   * @return sequence of {@link jetbrains.jetpass.api.HeaderItem header items}
   */
  Sequence<HeaderItem> getHeaderItems() throws DataAccessException;

  /** Adds new untrusted redirect URI to the service.
   */
  UntrustedRedirectURI addUntrustedRedirectURI(Service service, UntrustedRedirectURI uri);

  /** Remove URI from the redirect URI list.
   */
  void rejectUntrustedRedirectURI(Service service, UntrustedRedirectURI uri);

  /**
   * Adds specified untrusted redirect URI to the validation lists.
   */
  void acceptUntrustedRedirectURI(Service service, UntrustedRedirectURI uri);
}

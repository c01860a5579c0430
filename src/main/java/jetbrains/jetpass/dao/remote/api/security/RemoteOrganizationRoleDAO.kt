/*
 * Connects the remote DAO base to OrganizationRoleClient for organization-role links. Page and
 * single-item fetches go straight to the client. createPartial, toJSON and newJSON build the field
 * selections and DTOs those calls work with. Listeners are only held in a list here; this class
 * adds and removes them but never calls them.
 */
package jetbrains.jetpass.dao.remote.api.security

import jetbrains.jetpass.api.security.OrganizationRole
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.OrganizationRoleClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.Listener
import jetbrains.jetpass.dao.api.security.OrganizationRoleDAO
import jetbrains.jetpass.dao.remote.api.ObservableDAO
import jetbrains.jetpass.dao.remote.api.RemoteDAO
import jetbrains.jetpass.rest.dto.OrganizationRoleJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteOrganizationRoleDAO : RemoteDAO<OrganizationRole, OrganizationRoleJSON, Partial.OrganizationRole>, OrganizationRoleDAO, ObservableDAO<OrganizationRole> {
  var client : OrganizationRoleClient

  /**
   * The default partial passed to the base asks only for the link's id and the ids of its role and
   * organization, so fetched items carry references rather than full nested objects.
   */
  constructor(client: OrganizationRoleClient) : super(Partial.organizationRole(
      Partial.OrganizationRole.ID,
      Partial.OrganizationRole.ROLE(Partial.Role.ID),
      Partial.OrganizationRole.ORGANIZATION(Partial.Organization.ID)
  )) {
    this.client = client
  }

  override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.OrganizationRole>): Page<OrganizationRoleJSON> = client.getOrganizationRolePage(filter, partial)
  override fun fetchItem(id: String, partial: FieldPartial<Partial.OrganizationRole>): OrganizationRoleJSON? = client.getOrganizationRole(id, partial)
  /**
   * Turns one field name into a partial that selects just that field, e.g. "role" yields a
   * selection of only the role field.
   */
  override fun createPartial(fieldName: String): FieldPartial<Partial.OrganizationRole> = Partial.organizationRole(Partial.OrganizationRole(fieldName))
  override fun toJSON(item: OrganizationRole): OrganizationRoleJSON = OrganizationRoleJSON.wrap(item)
  /**
   * Builds an otherwise empty DTO that carries only the given id.
   */
  override fun newJSON(id: String): OrganizationRoleJSON = OrganizationRoleJSON().apply { this.id = id }

  /**
   * Starts with zero capacity. Listeners stay in the order they were registered.
   */
  override val listeners: ArrayList<Listener<OrganizationRole>> = ArrayList(0)

  /**
   * The list does not check for duplicates, so a listener added twice is stored twice.
   */
  override fun addListener(listener: Listener<OrganizationRole>) {
    listeners.add(listener)
  }

  /**
   * Removes only the first matching entry, and does nothing if the listener is absent.
   */
  override fun removeListener(listener: Listener<OrganizationRole>) {
    listeners.remove(listener)
  }
}

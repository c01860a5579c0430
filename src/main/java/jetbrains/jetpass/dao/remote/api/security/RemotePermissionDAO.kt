/*
 * Backs the permission DAO with PermissionClient. Page and item fetches, create, update and delete
 * each go through one client call. Key lookups filter every item locally and do not run a
 * server-side query. resolve uses the id when there is one, and otherwise looks the permission up
 * by its key plus its service id.
 */
package jetbrains.jetpass.dao.remote.api.security

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.PermissionClient
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.security.PermissionDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemotePermissionDAO : RemoteNamedMutableDAO<Permission, PermissionJSON, Partial.Permission>, PermissionDAO {
  var client: PermissionClient

  /**
   * The default partial takes id, key, aliases, the service's id and the ids of implied
   * permissions, so related objects come back as id references only.
   */
  constructor(client: PermissionClient) : super(Partial.permission(
      Partial.Permission.ID,
      Partial.Permission.KEY,
      Partial.Permission.ALIASES(),
      Partial.Permission.SERVICE(
          Partial.Service.ID
      ),
      Partial.Permission.IMPLIED_PERMISSIONS(
          Partial.Permission.ID
      ))) {
    this.client = client
  }

  override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.Permission>): Page<PermissionJSON> = client.getPermissionPage(filter, partial)
  override fun fetchItem(id: String, partial: FieldPartial<Partial.Permission>): PermissionJSON? = client.getPermission(id, partial)

  override fun createPartial(fieldName: String): FieldPartial<Partial.Permission> = Partial.permission(Partial.Permission(fieldName))

  override fun doCreate(json: PermissionJSON, partial: FieldPartial<Partial.Permission>): PermissionJSON = client.createPermission(json, partial)
  override fun doUpdate(id: String, change: PermissionJSON) = client.updatePermission(id, change)
  /**
   * The successor argument is not passed on, because deletePermission receives only the id.
   */
  override fun doDelete(id: String, successor: String?) = client.deletePermission(id)


  /**
   * Returns the first permission with this key whose service id equals serviceId, or null. For
   * example, two services that both define the key "read" are told apart here.
   */
  override fun getByKey(key: String, serviceId: String): Permission? =
      getByKey(key).asSequence().firstOrNull {
        it.service.id == serviceId
      }

  /**
   * Scans every item from getAllItems and keeps exact key matches, so the cost grows with the
   * total number of permissions. An unknown key yields an empty sequence.
   */
  override fun getByKey(key: String): Sequence<Permission> = getAllItems().filter {
    it.key == key
  }

  override fun toJSON(item: Permission): PermissionJSON = PermissionJSON.wrap(item)
  override fun newJSON(id: String): PermissionJSON = PermissionJSON().apply { this.id = id }

  /**
   * With an id, resolution goes to the base class. Without one, both key and service id must be
   * non-null. If either is null or no permission matches, ItemNotFoundException is thrown with the
   * type's simple name and the null id.
   */
  override fun resolve(item: Permission): Permission {
    return if (item.id != null) {
      super.resolve(item)
    } else item.key?.let { key ->
      item.service?.id?.let { service ->
        getByKey(key, service)
      }
    } ?: throw ItemNotFoundException(itemAccessor.itemType.simpleName, item.id)
  }
}

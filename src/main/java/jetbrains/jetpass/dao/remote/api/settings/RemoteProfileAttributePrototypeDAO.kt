/*
 * Adapts a remote client for profile attribute prototypes to the generic named mutable DAO base
 * class. The constructor gives the base a default partial, and the class implements the base's
 * hooks. Create, update and delete go straight to the client. Page and single-item fetches forward
 * the filter or id together with the caller's partial. Domain items are wrapped into JSON before
 * sending.
 */
package jetbrains.jetpass.dao.remote.api.settings

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ProfileAttributePrototypeClient
import jetbrains.jetpass.dao.api.settings.ProfileAttributePrototypeDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

/**
 * The partial passed to the base names the fields requested by default: id, aliases, name, type
 * and the user-list flag.
 */
class RemoteProfileAttributePrototypeDAO(private val client: ProfileAttributePrototypeClient)
  : RemoteNamedMutableDAO<ProfileAttributePrototype, ProfileAttributePrototypeJSON, Partial.ProfileAttributePrototype>(Partial.profileAttributePrototype(
  Partial.ProfileAttributePrototype.ID,
  Partial.ProfileAttributePrototype.ALIASES(),
  Partial.ProfileAttributePrototype.NAME,
  Partial.ProfileAttributePrototype.TYPE,
  Partial.ProfileAttributePrototype.SHOW_ON_USER_LIST)),
  ProfileAttributePrototypeDAO {

  override fun doCreate(json: ProfileAttributePrototypeJSON,
                        partial: FieldPartial<Partial.ProfileAttributePrototype>): ProfileAttributePrototypeJSON {
    return client.createProfileAttributePrototype(json, partial)
  }

  override fun doUpdate(id: String, change: ProfileAttributePrototypeJSON) {
    client.updateProfileAttributePrototype(id, change)
  }

  /**
   * successor is passed through unchanged, so the client receives null when none is given.
   */
  override fun doDelete(id: String, successor: String?) {
    client.deleteProfileAttributePrototype(id, successor)
  }

  override fun toJSON(item: ProfileAttributePrototype): ProfileAttributePrototypeJSON {
    return ProfileAttributePrototypeJSON.wrap(item)
  }

  override fun newJSON(id: String): ProfileAttributePrototypeJSON {
    // Only the id is set; every other field keeps the JSON object's defaults.
    return ProfileAttributePrototypeJSON().apply { this.id = id }
  }

  override fun createPartial(fieldName: String): FieldPartial<Partial.ProfileAttributePrototype> {
    // Builds a partial for one named field, so a fieldName of "name" requests just that field.
    return Partial.profileAttributePrototype(Partial.ProfileAttributePrototype(fieldName))
  }

  override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.ProfileAttributePrototype>): Page<ProfileAttributePrototypeJSON>
      = client.getProfileAttributePrototypePage(filter, partial)

  /**
   * Yields null wherever the client returns null for the id.
   */
  override fun fetchItem(id: String, partial: FieldPartial<Partial.ProfileAttributePrototype>): ProfileAttributePrototypeJSON?
      = client.getProfileAttributePrototype(id, partial)
}

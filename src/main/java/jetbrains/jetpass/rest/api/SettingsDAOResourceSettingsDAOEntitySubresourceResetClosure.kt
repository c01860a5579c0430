/*
 * Supplies the body of the reset endpoint, which restDAOAction runs.
 */
package jetbrains.jetpass.rest.api

import jetbrains.jetpass.api.settings.Settings

// Resets the resolved settings entity by its id
internal class SettingsDAOResourceSettingsDAOEntitySubresourceResetClosure(private val resource: SettingsDAOResource, private val subresource: SettingsDAOResource.SettingsDAOEntitySubresource) : Function0<Settings> {

  override fun invoke(): Settings {
    // The entity is resolved at invoke time, not at construction, so it loads only when the action
    // runs; only its id goes to reset, and reset's result is returned.
    val entity = subresource.resolveEntity.invoke()
    return resource.dao.reset(entity.id)
  }
}

/*
 * Describes auth module group mapping entities for events with a single mapping, added when the
 * closure is invoked on a type descriptor builder.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleGroupMapping

internal object EventMappingConfigAuthModuleGroupMappingEventMappingClosure :
    (TypeDescriptorBuilder<XdAuthModuleGroupMapping, AuthModuleGroupMapping>) -> Unit {
  override fun invoke(builder: TypeDescriptorBuilder<XdAuthModuleGroupMapping, AuthModuleGroupMapping>) {
    // Only the authModule link is registered, and no API getter is paired with it.
    builder.map(XdAuthModuleGroupMapping::authModule, null)
  }
}

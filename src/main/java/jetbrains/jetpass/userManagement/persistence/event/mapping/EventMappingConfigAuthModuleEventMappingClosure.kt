/*
 * Describes auth module entities for events by handing the whole job to the builder's
 * mapAuthModule call, with no mappings of its own.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

internal object EventMappingConfigAuthModuleEventMappingClosure :
    (TypeDescriptorBuilder<XdAuthModule, AuthModule>) -> Unit {
  override fun invoke(builder: TypeDescriptorBuilder<XdAuthModule, AuthModule>) {
    builder.mapAuthModule()
  }
}

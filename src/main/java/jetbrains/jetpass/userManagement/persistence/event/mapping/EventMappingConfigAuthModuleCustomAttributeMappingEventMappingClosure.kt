/*
 * Describes custom attribute mapping entities for events. When invoked on a type descriptor
 * builder, it registers two mappings in order, each with a null second argument rather than an API
 * getter.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping

internal object EventMappingConfigAuthModuleCustomAttributeMappingEventMappingClosure :
    (TypeDescriptorBuilder<XdAuthModuleCustomAttributeMapping, AuthModuleCustomAttributeMapping>) -> Unit {
  override fun invoke(builder: TypeDescriptorBuilder<XdAuthModuleCustomAttributeMapping, AuthModuleCustomAttributeMapping>) {
    // The first mapping is passed as a separate object, not as a property reference.
    builder.map(EventMappingConfigAuthModuleCustomAttributeMappingEventMappingClosure1x1, null)
    builder.map(XdAuthModuleCustomAttributeMapping::attributePrototype, null)
  }
}

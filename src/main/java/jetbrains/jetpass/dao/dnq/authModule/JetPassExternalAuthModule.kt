/*
 * Base for external auth modules that reads timeouts and mapping lists from the persistent module
 * entity, with each getter running inside legacyTransactional. Group mappings come back as a
 * sequence that wraps each stored group mapping. Attribute mappings merge the stored mappings with
 * placeholder entries for profile attribute prototypes that no mapping references, ordered by
 * prototype name.
 */
package jetbrains.jetpass.dao.dnq.authModule

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleCustomAttributeMapping
import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping
import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassUserCreationAuthModule
import jetbrains.jetpass.dao.dnq.api.sequence.EntitySequence
import jetbrains.jetpass.dao.dnq.api.sequence.EntityTransformSequence
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleGroupMapping
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.toList

abstract class JetPassExternalAuthModule<out XD : XdExternalAuthModule>(
        xdModule: XD,
        container: JetPassDAOContainer
) : JetPassUserCreationAuthModule<XD>(xdModule, container), ExternalAuthModule {

    override fun getConnectionTimeout(): Int = legacyTransactional { xd.connectionTimeout }

    override fun getReadTimeout(): Int = legacyTransactional { xd.readTimeout }

    override fun getGroupMappings(): Sequence<AuthModuleGroupMapping> = legacyTransactional {
            // The transform lambda turns each entry of xd.groupMappings into a
            // JetPassAuthModuleGroupMapping bound to this container.
            EntityTransformSequence(EntitySequence<XdAuthModuleGroupMapping, XdAuthModuleGroupMapping>(xd.groupMappings, null)) {
                JetPassAuthModuleGroupMapping(it, container)
            }
        }

    override fun getAttributeMappings(): Sequence<AuthModuleCustomAttributeMapping> = legacyTransactional {
            //It is necessary to show all profile attribute prototypes, including those that haven't been mapped

            val notUsedPrototypes = XdProfileAttributePrototype.all()
                    .exclude(xd.attributeMappings.mapDistinct(XdAuthModuleCustomAttributeMapping::attributePrototype))
                    .toList()
                    .map { EmptyJetPassAuthModuleCustomAttributeMapping(it, container) }

            // Prototypes used by these mappings were already left out of the placeholders through
            // mapDistinct, so a prototype with a stored mapping gets no extra placeholder.
            val mappings = xd.attributeMappings
                    .toList()
                    .map { JetPassAuthModuleCustomAttributeMapping(it, container) }

            // sortedBy is stable and puts a null name first. For example, a stored mapping for
            // "email" and an unmapped "age" yield age (placeholder) first, then email (mapped).
            ListSequence<AuthModuleCustomAttributeMapping>(
                    mappings
                            .plus(notUsedPrototypes)
                            .sortedBy { it.attributePrototype?.name }
            )
        }
}

/*
 * Registers only the scopeConvolution property of XdApprovedScope with the descriptor builder,
 * passing null where sibling mappings pass an API accessor.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.auth.ApprovedScope
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdApprovedScope

internal object EventMappingConfigApprovedScopeEventMappingClosure : Function1<TypeDescriptorBuilder<XdApprovedScope, out ApprovedScope>, Unit> {

    override fun invoke(descriptorBuilder: TypeDescriptorBuilder<XdApprovedScope, out ApprovedScope>) {
        descriptorBuilder.map(XdApprovedScope::scopeConvolution, null)
    }
}

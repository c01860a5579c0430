/*
 * Event mapping for user details entities, handing the whole setup to a single builder call.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails

/**
 * The out projections let this one object accept builders for any subtype of XdBaseUserDetails.
 */
internal object EventMappingConfigUserDetailsEventMappingClosure: (TypeDescriptorBuilder<out XdBaseUserDetails, out jetbrains.jetpass.api.authority.details.UserDetails>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<out XdBaseUserDetails, out UserDetails>) {
        builder.mapUserDetails()
    }
}

/*
 * Helpers that register GAP's JSON support on a Jersey configurable and detect Kotlin-style
 * is-getter names.
 */
package jetbrains.gap.resource.pojo

import javax.ws.rs.core.Configurable

import org.glassfish.jersey.message.filtering.EntityFilteringFeature

fun <Self : Configurable<Self>> Configurable<Self>.registerGap(): Self {
    return register(ObjectMapperResolver())
            .register(GapJacksonFeature::class.java)
            .register(EntityFilteringFeature::class.java)
}


fun String.isKotlinIsGetter(): Boolean {
    // For example, "isOpen" matches, but "is" and "island" do not.
    return startsWith("is") && length >= 3 && this[2].isUpperCase()
}

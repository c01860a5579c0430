/*
 * Exposes XdBaseUser.transitiveOrganizations as a reflective property reference, and the string
 * arguments give its name and JVM getter signature.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to XdBaseUser.transitiveOrganizations.
internal object XdOrganizationUsersClosure2 : PropertyReference1Impl(XdBaseUser::class.java, "transitiveOrganizations", "getTransitiveOrganizations()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    /**
     * A null or wrong-typed receiver fails the cast and throws.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUser).transitiveOrganizations
}

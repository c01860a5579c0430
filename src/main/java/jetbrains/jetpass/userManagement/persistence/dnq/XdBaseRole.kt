package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * A set of permissions under a key and a name: a role of the service ([XdRole]) or a role that a
 * service brings along as a default ([XdDefaultRole]).
 */
abstract class XdBaseRole(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdBaseRole>("JPBaseRole") {
        private val NOT_KEY_CHARS = Regex("[^a-z0-9]+")

        /**
         * A key made of the name: lower case, words joined by dashes. The key of a role ([isRole]) is
         * unique among the roles, so a number is added when the plain key is taken.
         */
        fun keyFromName(name: String, isRole: Boolean): String {
            val base = name.trim().lowercase().replace(NOT_KEY_CHARS, "-").trim('-')
            if (!isRole) return base
            return (sequenceOf(base) + generateSequence(1) { it + 1 }.map { "$base-$it" })
                .first { XdRole.query(XdRole::key eq it).isEmpty() }
        }
    }

    var key by xdRequiredStringProp(trimmed = true)
    var name by xdRequiredStringProp(trimmed = true)
    var description by xdStringProp()

    /** Whether every permission of the role holds service-wide rather than in one project. */
    var global by xdBooleanProp()

    val permissions: XdMutableQuery<XdPermission> by xdLink0_N(XdPermission)
}

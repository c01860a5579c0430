/*
 * Stores one trimmed string value of a profile attribute as a persistent UUID entity. The entity
 * links to exactly one prototype and belongs to a parent profile. Both companion factories run
 * inside a new-entity block: they set the UUID from the optional id and then assign the prototype
 * and value. The second factory also attaches the profile. Deleting the prototype deletes its
 * attributes through the cascade policy.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.event.CustomEventHandlerProvider
import jetbrains.jetpass.userManagement.persistence.event.ProfileAttributeEventHandler
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp

class XdProfileAttribute(entity: Entity) : XdUUIDObject(entity), CustomEventHandlerProvider<ProfileAttributeEventHandler> {
    companion object : XdUUIDObjectNaturalEntityType<XdProfileAttribute>("JPProfileAttribute") {
        /**
         * The profile is left unset here, so the caller must attach the attribute to a profile
         * before it is saved.
         */
        fun new(id: String? = null, prototype: XdProfileAttributePrototype, value: String): XdProfileAttribute = new {
            initUUID(id)
            this.prototype = prototype
            this.value = value
        }

        fun new(id: String? = null, prototype: XdProfileAttributePrototype, value: String, profile: XdProfile): XdProfileAttribute = new {
            initUUID(id)
            this.prototype = prototype
            this.value = value
            this.profile = profile
        }
    }

    /**
     * A required single link: if the target prototype is deleted, this attribute is deleted with
     * it.
     */
    var prototype by xdLink1(XdProfileAttributePrototype, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Whitespace at both ends is stripped on assignment, so " blue " is stored as "blue".
     */
    var value by xdRequiredStringProp(trimmed = true)

    /**
     * This is the parent side of XdProfile::attributes, so setting it adds this attribute to that
     * profile's attributes.
     */
    var profile: XdProfile by xdParent(XdProfile::attributes)
}

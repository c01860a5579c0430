/*
 * Persists a resource that belongs to a service and is always linked to a project. The companion's
 * new() assigns a UUID and the global project. The composite index covers the service and key
 * pair. Before each flush, a cleared project link is reset to the global project, unless the
 * resource was already in the global project, in which case the flush is rejected. A flush is also
 * rejected when the type of an existing resource has changed.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.UriConcatenator
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import kotlin.reflect.KMutableProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.simple.uri
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdResource(entity: Entity) : XdUUIDObject(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdResource>("JPResource") {
        /**
         * The service and key pair forms one composite index, so keys are indexed per service.
         */
        override val compositeIndices: List<List<KMutableProperty1<XdResource, *>>> = listOf(listOf(
                XdResource::service,
                XdResource::key
        ))

        fun new(): XdResource = new {
            initUUID()
            // The global project is the default; beforeFlush restores it if the link is cleared
            // later.
            this.project = XdRoots.globalProject
        }
    }

    var key by xdRequiredStringProp()
    var name by xdRequiredStringProp()
    var type by xdStringProp()
    var homeUrl by xdStringProp(trimmed = true) { uri() }
    var service: XdService by xdParent(XdService::resources)
    var project: XdProject by xdLink1(
            XdProject::resources,
            onDelete = OnDeletePolicy.FAIL,
            onTargetDelete = OnDeletePolicy.FAIL
    )

    /**
     * For example, service "S", key "k" and name "N" give "S/k:N".
     */
    override val presentation: String
        get() = "${service.name}/${key}:${name}"

    val absoluteHomeURL: String?
        get() = homeUrl?.let { UriConcatenator.concat(service.homeUrl, it).toASCIIString() }

    override fun beforeFlush() {
        super.beforeFlush()

        // A resource without a project falls back to the global project
        if (!isDefined(XdResource::project)) {
            // Clearing the link while the old project is the global project is rejected, not
            // silently reset.
            val oldProject = getOldValue(XdResource::project)
            if (oldProject == XdRoots.globalProject) {
                throwUserConstraintValidationException(
                        this,
                        "Unable to remove resource from global project"
                )
            }
            this.project = XdRoots.globalProject
        }
        // New entities skip this check, so the type may be set freely until the first flush.
        if (!isNew && hasChanges(XdResource::type)) {
            throwUserConstraintValidationException(this, "It is not allowed to change type of the resource. " +
                    "Change: ${getOldValue(XdResource::type)} -> ${type}")
        }
    }
}

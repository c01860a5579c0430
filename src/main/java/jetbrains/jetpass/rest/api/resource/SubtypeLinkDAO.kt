/*
 * Lets a link written for a subtype serve as a link over the wider parent type. Each call checks
 * the parent against the subtype's KClass and delegates to the wrapped link. Child keys always
 * come from the wrapped link, since they do not depend on the parent.
 */
package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest

import kotlin.reflect.KClass

/**
 * A link that only parents of one subtype have: such a parent is handed to the subtype's link, any
 * other parent has no children and takes none.
 */
class SubtypeLinkDAO<PI : Any, SI : PI, CI : Any, CJ : CI>(
        private val subtype: KClass<SI>,
        private val linkDAO: LinkDAO<SI, CI, CJ>
) : LinkDAO<PI, CI, CJ>() {

    /**
     * The unchecked cast holds because isInstance has just confirmed the type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun PI.asSubtype(): SI? = if (subtype.isInstance(this)) this as SI else null

    override fun PI.getChildren(request: HttpServletRequest): Iterable<CI> =
            asSubtype()?.let { with(linkDAO) { it.getChildren(request) } } ?: emptyList()

    override val CI.childKey: String
        get() = with(linkDAO) { this@childKey.childKey }

    /**
     * A parent of another type finds no child, giving null.
     */
    override fun PI.findChild(childKey: String, request: HttpServletRequest): CI? =
            asSubtype()?.let { with(linkDAO) { it.findChild(childKey, request) } }

    /**
     * Adding, removing and updating on a parent of another type end in DAOResource.UNSUPPORTED().
     */
    override fun PI.addChild(child: CI, request: HttpServletRequest): CI =
            asSubtype()?.let { with(linkDAO) { it.addChild(child, request) } } ?: DAOResource.UNSUPPORTED()

    override fun PI.removeChild(child: CI, request: HttpServletRequest) {
        // When the call is delegated, let yields Unit, which is not null, so UNSUPPORTED runs only
        // for parents of another type.
        asSubtype()?.let { with(linkDAO) { it.removeChild(child, request) } } ?: DAOResource.UNSUPPORTED()
    }

    override fun PI.updateChild(child: CI, childPatch: CI, request: HttpServletRequest) {
        asSubtype()?.let { with(linkDAO) { it.updateChild(child, childPatch, request) } } ?: DAOResource.UNSUPPORTED()
    }
}

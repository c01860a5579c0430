/*
 * Decides whether the current principal may read or update a resource and narrows resource queries
 * to what that principal may see. Checks go through the resource's parent service first, which is
 * handled by the service security, and then through the resource's project, which is handled by
 * the project security. For a user, read access through group visibility on the service also needs
 * read access to the resource's project. For a service principal, filtering keeps only that
 * service's own resources.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.union

internal class JetPassResourceSecurity(val xdFixedService: XdService? = null) :
    JetPassChildSecurity<XdResource, XdService>() {
        val projectSecurity = JetPassProjectSecurity()
        private val parentSecurity: JetPassServiceSecurity

        init {
            parentSecurity = JetPassServiceSecurity()
        }

        override fun getParentSecurity() = parentSecurity

        /**
         * A non-null xdFixedService takes the place of each resource's own service, so every check
         * then runs against that one service.
         */
        override fun getParentItem(xdChild: XdResource?): XdService? {
            return xdFixedService ?: xdChild?.service
        }

        /**
         * Update is granted either through update on the parent service, or through read access
         * plus update on the resource's project.
         */
        override fun canUpdate(xd: XdResource?) =
            parentSecurity.canUpdate(getParentItem(xd)) ||
                (canRead(xd) && projectSecurity.canUpdate(xd?.project))

        /**
         * Callers must narrow queries through filter, because this method always throws.
         */
        override fun getAllSecured(): XdQuery<XdResource> = throw UnsupportedOperationException()

        override fun filter(unsecured: XdQuery<out XdResource>): XdQuery<XdResource> {
            // The low-level read permission skips all narrowing.
            if (hasPermission("jetbrains.jetpass.low-level-read"))
                return unsecured
            val xdPrincipal = hubPrincipalManager.xdPrincipal
            return when (xdPrincipal) {
                is XdService -> xdPrincipal.resources.intersect(unsecured)
                is XdBaseUser -> {
                    // A user sees only resources of visible services that also belong to readable projects
                    val fromReadableServices = XdService.getServicesVisibleByUser(xdPrincipal).asSequence().fold(XdResource.emptyQuery()) { seed, service ->
                        seed.union(service.resources)
                    }
                    // The project-based part is an intersection, so a resource whose service is
                    // visible but whose project is not readable is dropped.
                    val fromReadableProjects = projectSecurity.filter(XdProject.all())
                        .flatMapDistinct(XdProject::resources)
                    unsecured.intersect(fromReadableServices).intersect(fromReadableProjects)
                }
                else -> XdResource.emptyQuery()
            }
        }

        override fun canRead(xd: XdResource?, full: Boolean): Boolean {
            val service = getParentItem(xd)
            return when {
                // Read access by permission, or the service itself being the principal, is enough
                // without any project check.
                parentSecurity.canReadByPermission(service) -> true
                parentSecurity.canReadByGroupVisibility(service) ->
                    projectSecurity.canRead(xd?.project)
                else -> false
            }
        }
    }

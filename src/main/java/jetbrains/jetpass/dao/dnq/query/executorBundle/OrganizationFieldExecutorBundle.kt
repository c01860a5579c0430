/*
 * Sets up the query vocabulary for organizations: sort keys, an ID lookup, name and creation-time
 * filters, non-empty-collection checks, membership filters and role or permission access filters.
 * All of this happens in the `init` block through helper calls inherited from
 * `XdFieldExecutorBundle`. Each call hands over a keyword, a value kind from `QValue` and a
 * description. It also passes a function or closure that turns the parsed value into an
 * `XdOrganization` query.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole

import kotlinx.dnq.query.contains
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

import org.springframework.stereotype.Component
import kotlin.reflect.KProperty1

/**
 * Spring discovers this class as a component; the empty constructor lets it be created without
 * arguments.
 */
@Component
class OrganizationFieldExecutorBundle() :
    XdFieldExecutorBundle<XdOrganization>(XdOrganization) {

    /**
     * Runs after the superclass constructor, so the inherited `primaryFields` and `identityFields`
     * collections already exist when filled here.
     */
    init {
        // `"name"` is listed both here and in the identity fields on the next line.
        primaryFields.addAll(listOf("is", "name"))
        identityFields.addAll(listOf("id", "name"))

        // The property reference supplies both the sort key and the getter.
        sort(XdOrganization::name)
        // This sort is given an explicit key, `"creationTime"`, and the flag `false`.
        sort(OrganizationFieldExecutorBundleClosure2, "creationTime", false)

        // The label `"Organization"` accompanies the UUID lookup for this entity type.
        queryUUID(XdOrganization, "Organization")

        // Exact match on the property, exposed under the property's own name
        val nameProperty = OrganizationFieldExecutorBundleClosure3
        // The keyword comes from the Kotlin property's `name`, so renaming that property changes
        // the keyword users must type.
        query(nameProperty.name,
            QValue.organizationName,
            "Returns organization with the specified name",
            false,
            OrganizationFieldExecutorBundleSpecialInlinedQueryPropertyEqualsDefaultClosure(nameProperty)
        )

        // `after` and `before` both take a date-time value and both pass `false`.
        query("after", QValue.dateTime,
            "Returns organizations that were created after the specified moment",
            false, OrganizationFieldExecutorBundleClosure4
        )

        query("before", QValue.dateTime,
            "Returns organizations that were created before the specified moment",
            false, OrganizationFieldExecutorBundleClosure5
        )

        // "has" filters: the collection behind each property is not empty
        queryHas("project",
            "Returns organizations that contain at least one project",
            false,
            OrganizationFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure(OrganizationFieldExecutorBundleClosure6 as KProperty1<XdOrganization, *>))

        // Each `has` check casts its property to `KProperty1<XdOrganization, *>` so that the
        // closures accept collections of differing element types.
        queryHas("user",
            "Returns organizations that contain at least one user",
            false,
            OrganizationFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure2(OrganizationFieldExecutorBundleClosure7 as KProperty1<XdOrganization, *>)
        )

        queryHas("group",
            "Returns organizations that contain at least one group",
            false,
            OrganizationFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure3(OrganizationFieldExecutorBundleClosure8 as KProperty1<XdOrganization, *>)
        )

        queryHas("team",
            "Returns organizations that contain at least one project team",
            false,
            OrganizationFieldExecutorBundleSpecialInlinedQueryHasAnyDefaultClosure4(OrganizationFieldExecutorBundleClosure9 as KProperty1<XdOrganization, *>)
        )

        // `contains` on the `projects` link keeps only organizations that link the project
        // directly, matching "immediately" in the description.
        query("project",
            QValue.project,
            "Returns organizations that immediately contain the given project"
        ) { project -> XdOrganization.all().query(XdOrganization::projects contains project) }

        // This filter starts from `XdOrganization.query` rather than `all().query`; both apply the
        // filter to every organization.
        query("user",
            QValue.user,
            "Returns organizations that contain the given user") { user ->
            XdOrganization.query(XdOrganization::users contains user)
        }

        query("team",
            QValue.team,
            "Returns organizations that immediately contain the given project team"
        ) { team -> XdOrganization.all().query(XdOrganization::teams contains team) }

        query("group",
            QValue.group,
            "Returns organizations that immediately contain the given group"
        ) { group -> XdOrganization.all().query(XdOrganization::groups contains group) }

        // The user's organization-role records are intersected with those belonging to the role,
        // then mapped to their organization. `mapDistinct` means that if two matching records both
        // point to organization A, A is returned once.
        tuple("accessible",
            "Returns organizations where the specified user has the specified role",
            "for" to QValue.user,
            "with" to QValue.role
        ) { user, role ->
            user.transitiveOrganizationRoles
                .intersect(role.getOrganizationRolesOfRole())
                .mapDistinct(XdOrganizationRole::organization)
        }

        // The keyword `"accessible"` is reused here with a group for `"for"` and a role for
        // `"with"`.
        tuple("accessible",
            "Returns organizations where the specified group has the specified role",
            "for" to QValue.group,
            "with" to QValue.role, false, OrganizationFieldExecutorBundleClosure15
        )

        tuple("accessible",
            "Returns organizations where the specified user has the specified permission",
            "for" to QValue.user,
            "with" to QValue.permission, false, OrganizationFieldExecutorBundleClosure16
        )

        tuple("accessible",
            "Returns organizations where the specified group has the specified permission",
            "for" to QValue.group,
            "with" to QValue.permission, false, OrganizationFieldExecutorBundleClosure17
        )

        // This variant takes only the `"for"` argument, and no `"with"` value.
        tuple("accessible",
            "Returns organizations where the specified user has any permission",
            "for" to QValue.user, false, OrganizationFieldExecutorBundleClosure18
        )

        tuple("accessible",
            "Returns organizations where the specified group has any permission",
            "for" to QValue.group, false, OrganizationFieldExecutorBundleClosure19
        )

        // This variant takes only the `"with"` argument, so no user or group is supplied.
        tuple("accessible",
            "Returns organizations where somebody has the specified role",
            "with" to QValue.role, false, OrganizationFieldExecutorBundleClosure20
        )

        tuple("accessible",
            "Returns organizations where somebody has the specified permission",
            "with" to QValue.permission, false, OrganizationFieldExecutorBundleClosure21
        )
    }
}

/*
 * Pairs of closures for the Hub mapping quick fix types. For each type, one closure filters the
 * earlier fixes tied to the same group, organization, project or resource id, and the other fills
 * that same field into a new fix. A fix made with the filler is therefore found later by its
 * filter. The empty-Hub-project fix has only a filler, which sets its uuid.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * The earlier quick fixes of the same group.
 */
internal class XdGroupMappingQuickFixCompanionNewClosure(private val group: XdUserGroup) : (FilteringContext, XdGroupMappingQuickFix) -> XdSearchingNode {
    /**
     * Builds a DNQ search node inside the filtering context that compares the fix's group link
     * with the captured group.
     */
    override fun invoke(ctx: FilteringContext, it: XdGroupMappingQuickFix): XdSearchingNode = with(ctx) { it.group eq group }
}

/**
 * Sets the same group the filter above matches on, so a fix created with this filler is found by
 * that filter later.
 */
internal class XdGroupMappingQuickFixCompanionNewClosure3(private val group: XdUserGroup) : (XdGroupMappingQuickFix) -> Unit {
    override fun invoke(fix: XdGroupMappingQuickFix) {
        fix.group = group
    }
}

/**
 * The earlier quick fixes of the same organization.
 */
internal class XdOrganizationMappingQuickFixCompanionNewClosure(private val organization: XdOrganization) : (FilteringContext, XdOrganizationMappingQuickFix) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdOrganizationMappingQuickFix): XdSearchingNode = with(ctx) { it.organization eq organization }
}

/**
 * Ties the new fix to the organization that the filter above looks for.
 */
internal class XdOrganizationMappingQuickFixCompanionNewClosure3(private val organization: XdOrganization) : (XdOrganizationMappingQuickFix) -> Unit {
    override fun invoke(fix: XdOrganizationMappingQuickFix) {
        fix.organization = organization
    }
}

/**
 * The earlier quick fixes of the same project.
 */
internal class XdProjectMappingQuickFixCompanionNewClosure(private val project: XdProject) : (FilteringContext, XdProjectMappingQuickFix) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdProjectMappingQuickFix): XdSearchingNode = with(ctx) { it.project eq project }
}

/**
 * Project mapping fixes and resource location fixes both key on a project, but each closure pair
 * is typed to its own fix class, so one project can have fixes of both kinds.
 */
internal class XdProjectMappingQuickFixCompanionNewClosure3(private val project: XdProject) : (XdProjectMappingQuickFix) -> Unit {
    override fun invoke(fix: XdProjectMappingQuickFix) {
        fix.project = project
    }
}

/**
 * The earlier quick fixes of the same project.
 */
internal class XdResourceLocationQuickFixCompanionNewClosure(private val project: XdProject) : (FilteringContext, XdResourceLocationQuickFix) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdResourceLocationQuickFix): XdSearchingNode = with(ctx) { it.project eq project }
}

internal class XdResourceLocationQuickFixCompanionNewClosure3(private val project: XdProject) : (XdResourceLocationQuickFix) -> Unit {
    override fun invoke(fix: XdResourceLocationQuickFix) {
        fix.project = project
    }
}

/**
 * The earlier quick fixes of the same resource.
 */
internal class XdUnknownResourceQuickFixCompanionNewClosure(private val resourceId: String) : (FilteringContext, XdUnknownResourceQuickFix) -> XdSearchingNode {
    /**
     * Matches on the resource id only; the key the filler below sets plays no part in the match.
     */
    override fun invoke(ctx: FilteringContext, it: XdUnknownResourceQuickFix): XdSearchingNode = with(ctx) { it.resourceId eq resourceId }
}

/**
 * resourceKey may be null and is copied as given.
 */
internal class XdUnknownResourceQuickFixCompanionNewClosure3(private val resourceId: String, private val resourceKey: String?) : (XdUnknownResourceQuickFix) -> Unit {
    override fun invoke(fix: XdUnknownResourceQuickFix) {
        fix.resourceId = resourceId
        fix.resourceKey = resourceKey
    }
}

/**
 * Sets only the uuid on the new fix.
 */
internal class XdEmptyHubProjectQuickFixCompanionNewClosure(private val uuid: String) : (XdEmptyHubProjectQuickFix) -> Unit {
    override fun invoke(fix: XdEmptyHubProjectQuickFix) {
        fix.uuid = uuid
    }
}

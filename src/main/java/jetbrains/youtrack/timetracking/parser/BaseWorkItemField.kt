/*
 * Base class for search fields that filter issues by their work items. Subclasses supply the
 * localization key, a check of the value type and a query for the matching work items. filter
 * turns these into an issue query limited to projects where the user may read work items and time
 * tracking is enabled. Aliases come from the localized field name, plus the default-locale name
 * when it differs. updateAliases rebuilds the stored aliases for another locale.
 */
package jetbrains.youtrack.timetracking.parser

import java.util.Locale
import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.main.isEmpty
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.AliasFlag
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

abstract class BaseWorkItemField : BaseField {
    protected val keys: Iterable<PrefixIterableKey<out Any>>

    constructor(keys: Iterable<PrefixIterableKey<out Any>>) {
        this.keys = keys
    }

    constructor(treeKey: PrefixIterableKey<out Any>) : this(listOf<PrefixIterableKey<out Any>>(treeKey))

    override val aliasFlags = arrayOf(AliasFlag.PRESENTATION, AliasFlag.FILTER)

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<out Any>> {
        return keys
    }

    abstract override val l10nKey: String

    /**
     * Built once at construction in the server locale and replaced only by updateAliases;
     * getAliases(locale) builds a fresh list without storing it.
     */
    private var _aliases: Iterable<FieldAlias> = createAliases(localizer.serverLocale)

    override val aliases: Iterable<FieldAlias> get() = _aliases

    fun getAliases(locale: Locale): Iterable<FieldAlias> = createAliases(locale)

    override val isMultivalue: Boolean get() = false

    /**
     * Returns null for a value of another type, and also null when the user has no readable
     * project with time tracking enabled.
     */
    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        if (!matchesValueType(value)) {
            return null
        }

        return getIssuesForWorkItems(getWorkItems(value), me)
    }

    protected abstract fun matchesValueType(value: IFieldValue<*>?): Boolean
    protected abstract fun getWorkItems(value: IFieldValue<*>): XdQuery<XdIssueWorkItem>

    /**
     * Builds one query per eligible project by mapping the work items to distinct issues and
     * keeping those of that project, then unions the queries. For projects A and B the result is
     * union(issues in A, issues in B), and it is null when no project qualifies.
     */
    protected fun getIssuesForWorkItems(workItems: XdQuery<XdIssueWorkItem>, me: XdUser): XdQuery<XdIssue>? {
        var issues: XdQuery<XdIssue>? = null
        for (project in getProjectsWithTimeTracking(me)) {
            val issues1 = workItems
                    .mapDistinct("TIME_TRACKING", XdIssue)
                    .query(XdIssue::project eq project)
            if (issues == null) {
                issues = issues1
            } else {
                issues = issues.union(issues1)
            }
        }

        return issues
    }

    /**
     * A given list of projects is only filtered by the enabled flag, not by the user's
     * permissions.
     */
    protected fun getEnabledTimeTrackingsForProjects(projects: Iterable<XdProject>?): Iterable<XdTimeTrackingSettings> {
        return if (projects == null || projects.isEmpty()) {
            // If projects is empty or null, that means "project: {All projects}"
            XdTimeTrackingSettings.query(XdTimeTrackingSettings::enabled eq true).asIterable()
        } else {
            // Otherwise, only search in projects with time tracking enabled.
            projects.map { it.timeTrackingSettings }.filter { it.enabled }
        }
    }

    /**
     * Both conditions must hold: time tracking is enabled for the project and the user has
     * READ_WORK_ITEM permission in it.
     */
    protected fun canSearchInProject(project: XdProject, user: XdUser): Boolean {
        return project.timeTrackingSettings.enabled &&
                security.hasPermission(user, Permission.READ_WORK_ITEM, project)
    }

    override val presentation: String get() {
        return localizer.getMsgInLocale(l10nKey, localizer.serverLocale)
    }

    /**
     * Filters the projects in which the user holds READ_WORK_ITEM down to those with time tracking
     * enabled; the list is unordered.
     */
    protected fun getProjectsWithTimeTracking(me: XdUser): List<XdProject> {
        return security.getProjectsUnordered(me, Permission.READ_WORK_ITEM, false)
                .filter { it.timeTrackingSettings.enabled }
    }

    /**
     * The localized name is always the first alias. A second alias with the default-locale name is
     * added only when the locale is not the default and that text differs, so identical names
     * never produce duplicate aliases.
     */
    private fun createAliases(locale: Locale): Iterable<FieldAlias> {
        val aliases = mutableListOf<FieldAlias>()
        val presentation = localizer.getMsgInLocale(l10nKey, locale)
        aliases.add(FieldAlias(0, presentation, *aliasFlags))
        if (!localizationService.isDefaultLocale(locale)) {
            val defaultPresentation = localizer.getDefaultMsg(l10nKey)
            if (presentation != defaultPresentation) {
                aliases.add(FieldAlias(0, defaultPresentation, false, *aliasFlags))
            }
        }
        return aliases
    }

    fun updateAliases(toLocale: Locale) {
        _aliases = createAliases(toLocale)
    }

}

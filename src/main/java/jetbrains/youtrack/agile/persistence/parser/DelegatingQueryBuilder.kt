/*
 * Wraps another QueryBuilder and forwards every append call to it, so subclasses can override
 * single calls while the rest pass straight through. Each append stores whatever builder the
 * delegate returns back into the delegate field and then returns the wrapper itself, so a chain of
 * calls stays on the wrapper instead of moving to the inner builder. toQuery reads the final text
 * from whichever builder the delegate field holds at that moment.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.parser.search.QueryBuilder
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag

open class DelegatingQueryBuilder(delegate: QueryBuilder) : QueryBuilder {
    /**
     * Every append reassigns this field because the inner builder may return a different instance.
     * It is protected so subclasses can read or replace the builder they forward to.
     */
    protected var delegate: QueryBuilder = delegate

    override fun appendBy(user: XdUser): QueryBuilder {
        // Keeping the returned builder instead of discarding it keeps the chain working when the
        // inner builder returns a new instance per call. Returning this keeps the caller's chain
        // on the wrapper.
        delegate = delegate.appendBy(user)
        return this
    }

    override fun appendVoter(user: XdUser): QueryBuilder {
        delegate = delegate.appendVoter(user)
        return this
    }

    override fun appendProject(project: XdProject): QueryBuilder {
        delegate = delegate.appendProject(project)
        return this
    }

    override fun appendTag(tag: XdIssueTag): QueryBuilder {
        delegate = delegate.appendTag(tag)
        return this
    }

    override fun appendIssueFolder(folder: XdIssueFolder): QueryBuilder {
        delegate = delegate.appendIssueFolder(folder)
        return this
    }

    override fun appendPositiveHas(field: IField): QueryBuilder {
        delegate = delegate.appendPositiveHas(field)
        return this
    }

    override fun appendNegativeHas(field: IField): QueryBuilder {
        delegate = delegate.appendNegativeHas(field)
        return this
    }

    override fun appendLinks(issue: XdIssue): QueryBuilder {
        delegate = delegate.appendLinks(issue)
        return this
    }

    override fun appendPositiveAloneValue(value: String): QueryBuilder {
        delegate = delegate.appendPositiveAloneValue(value)
        return this
    }

    override fun appendNegativeAloneValue(value: String): QueryBuilder {
        delegate = delegate.appendNegativeAloneValue(value)
        return this
    }

    override fun append(field: IField, value: String?): QueryBuilder {
        delegate = delegate.append(field, value)
        return this
    }

    override fun appendPositive(field: String, value: String?): QueryBuilder {
        delegate = delegate.appendPositive(field, value)
        return this
    }

    override fun appendNegative(field: String, value: String): QueryBuilder {
        delegate = delegate.appendNegative(field, value)
        return this
    }

    override fun appendPositiveHas(field: String): QueryBuilder {
        delegate = delegate.appendPositiveHas(field)
        return this
    }

    override fun appendNegativeHas(field: String): QueryBuilder {
        delegate = delegate.appendNegativeHas(field)
        return this
    }

    override fun toQuery(): String {
        return delegate.toQuery()
    }
}

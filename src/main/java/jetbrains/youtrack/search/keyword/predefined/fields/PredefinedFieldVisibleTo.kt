/*
 * Defines the "visible to" search field, flagged as a security field and parsed through user,
 * group, "my" and custom tree keys. An issue has this field when it carries a permitted group or a
 * permitted user. The database query checks those two links, while the single-issue check uses
 * issue.isSecured. Both tree key lists start from IUserField's defaults and add the group and
 * custom keys.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.keyword.IUserField
import jetbrains.charisma.parser.MyTreeKey
import jetbrains.charisma.parser.UserGroupTreeKey
import jetbrains.charisma.parser.UserTreeKey
import jetbrains.exodus.query.LinkNotNull
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Only userGroupTreeKey and customTreeKey are kept as properties, because the tree key methods
 * below append them; the other two keys go only to the base constructor.
 */
@Service("predefinedFieldVisibleTo")
class PredefinedFieldVisibleTo(@Autowired public val userGroupTreeKey: UserGroupTreeKey,
                               @Autowired userTreeKey: UserTreeKey,
                               @Autowired myTreeKey: MyTreeKey,
                               @Autowired public val customTreeKey: CustomTreeKey
) : PredefinedField(2700, "predefined_field.visible_to", userGroupTreeKey, userTreeKey, myTreeKey, customTreeKey, isSecurityField = true), IUserField {

    /**
     * An issue matches when either the permittedGroup or the permittedUser link is set; issues
     * with neither link are left out.
     */
    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? = XdIssue.query(LinkNotNull("permittedGroup") or LinkNotNull("permittedUser"))

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean = issue.isSecured

    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> {
        // super<IUserField> selects the interface's key list, and the group and custom keys are
        // appended so group and custom values can be parsed for this field.
        return super<IUserField>.getTreeKeys(ctx) + userGroupTreeKey + customTreeKey
    }

    override fun getCommandTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> {
        // Command parsing gets the same extended key set as search parsing.
        return super<IUserField>.getCommandTreeKeys(ctx) + userGroupTreeKey + customTreeKey
    }

    override fun getFullAccessTrees(): Iterable<PrefixIterableKey<*>> {
        // Explicitly uses IUserField's implementation of the access trees;
        // getRestrictedAccessTrees below does the same.
        return super<IUserField>.getFullAccessTrees()
    }

    override fun getRestrictedAccessTrees(): Iterable<PrefixIterableKey<*>> {
        return super<IUserField>.getRestrictedAccessTrees()
    }

}

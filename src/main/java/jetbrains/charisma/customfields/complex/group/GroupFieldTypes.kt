/*
 * Defines the single- and multi-value field types whose values are user groups, as beans under the
 * names the group Types.kt getter looks up. Both create an XdGroupProjectCustomField for a project
 * and parse text by passing the trimmed text to XdUserGroup.find. They differ only in whether the
 * parsed result is one group or a list.
 */
package jetbrains.charisma.customfields.complex.group

import jetbrains.charisma.customfields.complex.common.MultiBundleFieldType
import jetbrains.charisma.customfields.complex.common.SingleBundleFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdGroupProjectCustomField
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component

@Component("singleGroupFieldType")
class SingleGroupFieldType : SingleBundleFieldType<XdUserGroup>(), GroupFieldType {
    init {
        name = "group[1]"
        localizationId = "youtrack.customfieldtype.group[1]"
    }

    override val valueEntityType: XdEntityType<XdUserGroup> get() = XdUserGroup

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            XdGroupProjectCustomField.new { init(prototype, project) }

    /**
     * Null text, or text for which find gives null, yields null, and surrounding spaces are
     * dropped first, so " Devs " is looked up as "Devs".
     */
    override fun createValueFromString(value: String?): XdUserGroup? = value?.let { XdUserGroup.find(it.trim()) }
}

@Component("multiGroupFieldType")
class MultiGroupFieldType : MultiBundleFieldType<XdUserGroup>(), GroupFieldType {
    init {
        name = "group[*]"
        localizationId = "youtrack.customfieldtype.group[*]"
    }

    override val valueEntityType: XdEntityType<XdUserGroup> get() = XdUserGroup

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            XdGroupProjectCustomField.new { init(prototype, project) }

    /**
     * At most one group is parsed, so a found group comes back as a one-element list and a missing
     * one as null, never as an empty list.
     */
    override fun createValueFromString(value: String?): List<XdUserGroup>? = value?.let { XdUserGroup.find(it.trim()) }?.let { listOf(it) }
}

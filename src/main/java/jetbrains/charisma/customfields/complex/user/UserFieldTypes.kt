/*
 * Defines the single- and multi-value user field types, as beans under the names that the user
 * Types.kt getters look up and cast. Both parse text with XdUser.findUser on the trimmed text.
 * Both create project fields through createUserProjectField, so every new project user field
 * starts with a bundle of its own.
 */
package jetbrains.charisma.customfields.complex.user

import jetbrains.charisma.customfields.complex.common.MultiBundleFieldType
import jetbrains.charisma.customfields.complex.common.SingleBundleFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.XdUserProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component

@Component("singleUserFieldType")
class SingleUserFieldType : SingleBundleFieldType<XdUser>(), UserFieldType {
    init {
        name = "user[1]"
        localizationId = "youtrack.customfieldtype.user[1]"
    }

    override val valueEntityType: XdEntityType<XdUser> get() = XdUser

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            createUserProjectField(project, prototype)

    /**
     * Null text, or text for which no user is found, gives null; surrounding spaces are ignored.
     */
    override fun createValueFromString(value: String?): XdUser? = value?.let { XdUser.findUser(it.trim()) }
}

@Component("multiUserFieldType")
class MultiUserFieldType : MultiBundleFieldType<XdUser>(), UserFieldType {
    init {
        name = "user[*]"
        localizationId = "youtrack.customfieldtype.user[*]"
    }

    override val valueEntityType: XdEntityType<XdUser> get() = XdUser

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            createUserProjectField(project, prototype)

    /**
     * At most one user is parsed: a found user comes back as a one-element list and a missing one
     * as null, never as an empty list.
     */
    override fun createValueFromString(value: String?): List<XdUser>? = value?.let { XdUser.findUser(it.trim()) }?.let { listOf(it) }
}

/**
 * The project field gets a bundle of its own, named after the field and the project, with no users yet.
 */
private fun createUserProjectField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
        XdUserProjectCustomField.new {
            // init ties the new field to its prototype and project before the bundle is attached.
            init(prototype, project)
            // For a prototype named "Assignee" in a project with short name "DEMO", the bundle is
            // named "Assignee: DEMO".
            bundle = XdUsersBundle.new { name = "${prototype.name}: ${project.shortName}" }
        }

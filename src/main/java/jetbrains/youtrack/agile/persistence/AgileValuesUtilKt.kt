/*
 * Extension helpers that work out which custom-field values the projects of an agile board allow,
 * whether a named value may be edited, and which value to fill in when a field must not be empty.
 * Possible values are collected across the board's projects in bundle order, giving field-bundle
 * element names or the logins of non-banned users. Picking an unused value prefers a default value
 * that is not yet used, then falls back to the first unused one, and resolves the chosen name back
 * to a bundle element.
 */
package jetbrains.youtrack.agile.persistence

import java.util.Locale
import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd

/**
 * Returns false when the field has no prototype or the prototype is not bundle-typed. Otherwise it
 * is true only if each bundle holding the name allows UPDATE; if no bundle holds it, all() on the
 * empty list yields true.
 */
fun XdAgile.isValueEditable(field: IField?, name: String): Boolean {
    val prototype = field?.customFieldPrototype?.toXd<XdCustomFieldPrototype>() ?: return false
    if (prototype.type !is BundleCustomFieldType) return false
    return getAllFieldBundles(prototype).filter { it.findElement(name) != null }.all { it.isAccessible(Operation.UPDATE) }
}

/**
 * Projects lacking the field or its bundle are skipped, and distinct() lists a bundle shared by
 * several projects only once.
 */
fun XdAgile.getAllFieldBundles(prototype: XdCustomFieldPrototype): Iterable<XdBundle<*>> =
        projects.asSequence()
                .mapNotNull { prototype.getProjectCustomField(it)?.bundle }
                .distinct()
                .asIterable()

fun XdAgile.getProjectsForIssueCreation(user: XdUser = xdLoggedInUser): Iterable<XdProject> =
        projects.asIterable().filter { user.hasPermissionInProject(Permission.CREATE_ISSUE, it) }

fun XdAgile.getPossibleValues(field: XdCustomFieldPrototype, user: XdUser? = null): Iterable<String> =
        projects.asIterable().getPossibleValues(field, user)

/**
 * The LinkedHashSet keeps first-seen order and merges exact repeats across projects. A null user
 * skips the READ check on project fields. For field bundles, "Open" seen first hides a later
 * "open".
 */
fun Iterable<XdProject>.getPossibleValues(field: XdCustomFieldPrototype, user: XdUser?): LinkedHashSet<String> {
    val result = LinkedHashSet<String>()
    val lowercaseValues = HashSet<String>()
    this.mapNotNull { field.getProjectCustomField(it) }.filter { if (user != null) it.isAccessible(Operation.READ, user) else true }.forEach { projectCustomField ->
        val bundle = projectCustomField.bundle
        if (bundle is XdFieldBundle<*>) {
            result.addAll(
                    bundle.sortedElements.asSequence()
                            .map(AgileValuesUtilGetPossibleValuesValuesClosure3x1)
                            // skips values that differ only in case from ones already collected
                            .filter { lowercaseValues.add(it.toLowerCase(Locale.getDefault())) }
            )
        } else if(bundle is XdUsersBundle) {
            // User logins are checked for READ_BASIC against the logged-in user; with nobody
            // logged in, every non-banned user is kept. These logins do not pass through the
            // lowercase filter.
            result.addAll(
                    bundle.users.query(XdUser::banned ne true).asSequence()
                            .filter { xdLoggedInUserOrNull?.let { loggedInUser -> it.isAccessible(Operation.READ_BASIC, loggedInUser) } ?: true }
                            .map { it.login })
        }
    }
    return result
}

/**
 * A project field gives short names, and instant and tag fields give empty lists. Any other field
 * must have a prototype or the !! throws.
 */
fun XdAgile.getPossibleValues(field: IField, user: XdUser? = null): Iterable<String> = when (field) {
    predefinedFieldProject -> projects.asIterable().map { it.shortName }
    in predefinedFieldService.instantFields -> mutableListOf<String>()
    predefinedFieldTag -> mutableListOf<String>()
    else -> getPossibleValues(field.customFieldPrototype!!.toXd<XdCustomFieldPrototype>(), user)
}

/**
 * Returns null when the field may be empty, has no bundle, or the bundle is neither kind. For
 * example, with unused names ["Major", "Minor"] and default "Minor", the result is the Minor
 * element; with no default set it is Major.
 */
fun XdProjectCustomField.getUnusedValueForProject(usedValues: Iterable<String>): Any? {
    if (canBeEmpty) {
        return null
    } else {
        val bundle = bundle ?: return null
        val defaultValues = defaultValues
        val valuePresentations = bundle.getUnusedValuePresentations(usedValues) ?: return null
        if (defaultValues.isNotEmpty()) {
            // Rendering at PRIMITIVE_NO_LOCALIZATION makes the default names comparable with the
            // raw names and logins listed in valuePresentations.
            val valueRenderer = prototype.type.getValueRenderer("")
            val defaultValueNames = defaultValues.map { valueRenderer.render(it, DetalizationLevel.PRIMITIVE_NO_LOCALIZATION) }
            val defaultValue = valuePresentations.intersect(defaultValueNames).firstOrNull()
            if (defaultValue != null) return bundle.findElement(defaultValue)
        }
        val valueName = valuePresentations.firstOrNull() ?: return null
        return bundle.findElement(valueName)
    }
}

@JvmName("getUnusedValueForProjectField")
fun getUnusedValueForProject(field: XdProjectCustomField, usedValues: Iterable<String>): Any? = field.getUnusedValueForProject(usedValues)

/**
 * List subtraction drops every occurrence of a used value and keeps bundle order. Banned users and
 * archived elements are never offered, and other bundle kinds give null.
 */
fun XdBundle<*>.getUnusedValuePresentations(usedValues: Iterable<String>): List<String>? {
    return if (this is XdUsersBundle)
        this.users.query(XdUser::banned ne true).asIterable().map { it.login } - usedValues
    else {
        if (this is XdFieldBundle<*>)
            this.children.query(XdField::archived ne true).asIterable().map { it.name } - usedValues
        else
            null
    }
}

/**
 * The board itself plays no part here, so every board gets the same localized name.
 */
val XdAgile.defaultSprintName: String
    get() = Localization.defaultSprintName()

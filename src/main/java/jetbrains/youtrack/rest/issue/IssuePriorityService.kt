/*
 * Turns a string into a value of the project's Priority custom field. It first tries the field's
 * own string form, then treats the string as an ordinal within the field's bundle. It returns null
 * for a null input, a project without the field, or no match.
 */
package jetbrains.youtrack.rest.issue

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.predefined.issuePriority
import jetbrains.exodus.entitystore.Entity

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getDBName

open class IssuePriorityService {
    companion object {
        @JvmStatic
        fun parsePriorityValue(project: Entity, value: String?): Any? {
            if (value == null) {
                return null
            }
            val priorityCF = issuePriority.getProjectField(project.toXd())
                    ?: return null // project has no custom field with name 'Priority'
            if (priorityCF.canSetValueString(value)) {
                val cfValue = priorityCF.createValueFromString(value)
                // Unwraps XdEntity to the raw Entity, so this branch returns the same kind of
                // value as the ordinal lookup.
                return if (cfValue is XdEntity) cfValue.entity else cfValue
            }
            try {
                // For example, "2" selects the bundle child with ordinal 2. A string that is
                // neither a valid value nor an integer throws here and yields null.
                val intValue = Integer.valueOf(value)
                val bundle = priorityCF.bundle
                // Ordinal lookup works only on XdFieldBundle bundles; any other bundle gives null.
                if (bundle !is XdFieldBundle<*>) {
                    return null
                }
                return bundle.children.query(XdField::ordinal eq intValue).firstOrNull()?.entity
            } catch (e: NumberFormatException) {
                return null // value isn't integer
            }

        }
    }
}

/*
 * Function object that casts an entity to XdField and returns its name; other entity types fail
 * the cast.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.customfields.persistence.fields.XdField
import kotlinx.dnq.XdEntity

internal object AgileValuesUtilGetPossibleValuesValuesClosure3x1 : (XdEntity) -> String {
    override operator fun invoke(it: XdEntity): String {
        return (it as XdField).name
    }
}

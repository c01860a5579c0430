package jetbrains.charisma.links

import jetbrains.charisma.keyword.BaseField
import jetbrains.youtrack.api.parser.IField

/**
 * The query field of the issue link type read in the direction named [roleName], or null if
 * there is none.
 */
fun findLinkFilterField(roleName: String): IField? =
        BaseField.findCategoryField(roleName) { it.field is AbstractLinkTypeField }

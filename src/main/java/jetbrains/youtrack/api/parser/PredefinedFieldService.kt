/*
 * Looks up built-in search fields by their presentation text and lists filter fields by type set
 * or by user access. It also inherits the predefined-name check.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.core.persistent.user.XdUser

interface PredefinedFieldService : PredefinedNamesChecker {
    fun findPredefinedField(presentation: String): IField?
    fun getFilterFields(types: Set<String>?, includeNonFilterFields: Boolean): Iterable<IField>
    fun getAccessibleFilterFields(user: XdUser?, valueType: String?, includeNonFilterFields: Boolean): Iterable<IField>
    val instantFields: Iterable<IField>
    val allPredefinedFieldNames: Iterable<String>
}

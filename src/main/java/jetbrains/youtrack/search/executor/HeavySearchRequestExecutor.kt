/*
 * Collects the messages that predefined field values report when a search request is heavy. Only
 * getValue produces data: a PredefinedFieldValue with a non-null getHeavyRequestMessage yields a
 * one-message list, whatever its sign, and every other callback yields an empty list. And and or
 * both concatenate, so every message from any branch is kept, and merge joins the lists stored in
 * pos into one ArrayList.
 */
package jetbrains.youtrack.search.executor

import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.parser.SearchRequestExecutor

class HeavySearchRequestExecutor : SearchRequestExecutor<List<String>>() {

    @Override
    override fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): List<String>? {
        return emptyList()
    }

    @Override
    override fun hasField(field: IField, nodeIsPos: Boolean): List<String> {
        return emptyList()
    }

    @Override
    override fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean): List<String> {
        if (value is PredefinedFieldValue) {
            // A null message means this value is not heavy, so it adds nothing.
            val message = value.getHeavyRequestMessage(field) ?: return emptyList()
            return listOf(message)
        }
        return emptyList()
    }

    @Override
    override fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?, rightValues: List<IFieldValue<*>>?, nodeIsPos: Boolean, assertMaxValues: (Int) -> Unit): List<String>? {
        return emptyList()
    }

    @Override
    override fun filterText(pos: Boolean, query: String): List<String> {
        return emptyList()
    }

    @Override
    override fun and(left: List<String>, right: List<String>): List<String> {
        return left.plus(right)
    }

    @Override
    override fun or(left: List<String>, right: List<String>): List<String> {
        return left.plus(right)
    }

    @Override
    override fun empty(): List<String> {
        return emptyList()
    }

    override fun merge(): List<String> {
        // The fold starts from one fresh list and appends each stored list to it in the map's
        // iteration order.
        return pos.values.fold(arrayListOf(), {a, b -> a.addAll(b); a})
    }
}

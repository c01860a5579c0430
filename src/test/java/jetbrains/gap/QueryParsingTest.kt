/*
 * Checks that field queries parse into nested nodes with paging, and that sort queries parse into
 * field and order pairs.
 */
package jetbrains.gap

import jetbrains.gap.fields.query.FieldNode
import jetbrains.gap.sort.query.SortOrder
import jetbrains.gap.sort.query.SortQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class QueryParsingTest {
    @Test
    fun parsesFieldsAndSortQueries() {
        val root = FieldNode.parse("id,author(login,name),comments[2:5](text)")
        assertTrue(root.isSelected("id") && !root.isSelected("summary"))
        assertEquals(setOf("login", "name"), root.getSubFieldQuery("author").fields.keys)
        val comments = root.getSubFieldQuery("comments")
        // The bracket [2:5] after a field sets its skip to 2 and its top to 5.
        assertEquals(listOf(2, 5), listOf(comments.skip, comments.top))
        assertTrue(comments.getSubFieldQuery("text").isSelected("id"))

        // A field named with no direction sorts by SortOrder.DEFAULT.
        assertEquals(listOf("name" to SortOrder.ASCENDING, "created" to SortOrder.DESCENDING, "id" to SortOrder.DEFAULT),
            SortQuery.parse("name asc,created desc,id").orderBy)
    }
}

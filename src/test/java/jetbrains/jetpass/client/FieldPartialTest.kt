package jetbrains.jetpass.client

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The fields a client asks the user service for, as partials join them: a field asked for whole stays whole when the
 * same field is also asked for with some of its sub-fields.
 */
class FieldPartialTest {
    /** A whole field joined with the same field restricted to a sub-field, either way round, asks for the whole field. */
    @Test
    fun wholeFieldWinsOverItsSubFields() {
        val whole = FieldPartial(BaseField("user"), BaseField("total"))
        val restricted = FieldPartial(BaseField("user", setOf(BaseField("login"))))
        assertEquals("user,total", whole.union(restricted).toString())
        assertEquals("user,total", restricted.union(whole).toString())
    }
}

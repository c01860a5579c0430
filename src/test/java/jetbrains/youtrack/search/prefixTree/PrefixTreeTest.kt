package jetbrains.youtrack.search.prefixTree

import jetbrains.charisma.keyword.CharIterableFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The query language's keyword trees, as the prefix iterable factory makes them: a value is found under every prefix of
 * its key whatever the case typed, and a prefix that no key has finds nothing.
 */
class PrefixTreeTest {
    private val chars = CharIterableFactory()

    @Test
    fun findsTheValuesUnderATypedPrefix() {
        val tree = PrefixIterableFactoryImpl().createPrefixTree<String>()
        listOf("Resolved", "Reopened", "Open").forEach { tree.addValue(chars.createCharSequenceIterable(it), it) }

        val iterator = tree.prefixIterator()
        assertTrue(iterator.move(chars.createCharSequenceIterable("re")))
        assertEquals(setOf("Resolved", "Reopened"), iterator.getDescendantValues(null).toSet())
        assertTrue(iterator.move(chars.createCharSequenceIterable("SOLVED")))
        assertEquals(listOf("Resolved"), iterator.getValues(null).toList())
        assertFalse(tree.prefixIterator().move(chars.createCharSequenceIterable("x")))
    }
}

package jetbrains.youtrack.localization.runtime

import java.util.Locale
import java.util.Properties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * A message id of a bundle may hold a text for an exact count, one per plural form and a default; the first number among
 * the parameters picks the text.
 */
class MessagesTest {
    private val messages = Messages(Properties().apply {
        setProperty("files[\\=0]", "no files")
        setProperty("files[one]", "{0} file")
        setProperty("files[other]", "{0} files in {1}")
        setProperty("title", "Issues of {0}")
    }, Locale.US)

    @Test
    fun exactCountThenPluralFormThenDefault() {
        assertEquals("no files", messages.getMessage("files", 0))
        assertEquals("1 file", messages.getMessage("files", 1))
        assertEquals("3 files in DM", messages.getMessage("files", 3, "DM"))
        assertEquals("Issues of DM", messages.getMessage("title", "DM"))
        assertNull(messages.getMessage("missing"))
    }
}

/*
 * Checks that ids written one after another into one stream read back in order, including ids
 * longer than four bytes.
 */
package jetbrains.youtrack.core.persistent.order

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

class EntityIdsSerializerTest {
  @Test
  fun idsOfFourAndMoreBytesReadBackWhole() {
    val out = ByteArrayOutputStream()
    val buf = ByteArray(9)
    listOf(300L, 0xFF000000L, 0x123456789AL).forEach { EntityIdsSerializer.serializeId(it, out, buf) }
    val input = ByteArrayInputStream(out.toByteArray())
    // A fourth read past the written ids gives -1.
    assertEquals(listOf(300L, 0xFF000000L, 0x123456789AL, -1L), List(4) { EntityIdsSerializer.deserializeId(input) })
  }
}

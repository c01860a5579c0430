package jetbrains.youtrack.integration.service.vcs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BranchSpecTest {
  @Test
  fun bracedStarYieldsTheMatchedPart() {
    assertEquals("yt-456/description", BranchSpec.match("+:feature/(*)", "feature/YT-456/description"))
  }

  @Test
  fun exactExcludeLineWinsOverStar() {
    assertNull(BranchSpec.match("+:*\n-:main", "main"))
    assertEquals("dev", BranchSpec.match("+:*\n-:main", "dev"))
  }

  @Test
  fun malformedSpecMatchesNothing() {
    assertEquals(listOf(true, false), BranchSpec.check("+:a\nfeature").toList())
    assertNull(BranchSpec.match("+:a\nfeature", "a"))
  }

  // BranchSpec.kt: the literal text after a braced star must end the branch
  @Test
  fun bracedStarKeepsTheLiteralTail() {
    assertEquals("2.0", BranchSpec.match("+:(*)-stable", "2.0-stable"))
    assertNull(BranchSpec.match("+:(*)-stable", "2.0-portable"))
  }
}

package jetbrains.youtrack.mailbox.fetch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SubjectParserTest {
  @Test
  fun findsTheIssueIdInAReplySubject() {
    assertEquals("Abc-111", SubjectParser.getSubjectIssueId("abc", "Re: Abc-111 fails"))
  }

  @Test
  fun skipsNamesInsideWordsAndBareNames() {
    assertEquals("ABC-5", SubjectParser.getSubjectIssueId("ABC", "xabc-1 ABC ABC-5"))
    assertNull(SubjectParser.getSubjectIssueId("ABC", "ABC-12x"))
  }

  @Test
  fun keepsWordsEndingInAReplyPrefix() {
    assertEquals("Feature: login fails", SubjectParser.stripSubject("Re: Feature: login fails", false))
  }
}

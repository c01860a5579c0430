/*
 * Supplies REST API documentation for the text-type issue custom field and its value through a
 * builder lambda passed to the GapDocContainer constructor; each entity block attaches a
 * description and flags its documented properties with primary { true }.
 */
package jetbrains.youtrack.restdoc

import jetbrains.charisma.customfields.simple.text.api.TextFieldValue
import jetbrains.charisma.customfields.simple.text.api.TextIssueCustomField
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class TextIssueFieldRestDoc : GapDocContainer({
    entity<TextIssueCustomField> {
        doc { "Represents the issue custom field of the <code>text</code> type." }
        property(TextIssueCustomField::value) {
            primary { true }
            doc { "The text in the custom field." }
        }
    }
    entity<TextFieldValue> {
        doc { "Represents a value of the text field. Returns both source and rendered text." }
        property(TextFieldValue::text) {
            primary { true }
            doc { "The original source text of the custom field." }
        }
        // Both the source text and markdownText are flagged primary, so the two forms are
        // documented together.
        property(TextFieldValue::markdownText) {
            primary { true }
            doc { "The rendered markdown text of the custom field." }
        }
    }
})

/*
 * Registers REST documentation for the project-level text custom field, declaring only an entity
 * description and no property entries.
 */
package jetbrains.youtrack.restdoc

import jetbrains.charisma.customfields.simple.text.api.TextProjectCustomField
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class TextProjectFieldRestDoc : GapDocContainer({
    entity<TextProjectCustomField> {
        doc { "Represents settings of the text-type field in the project." }
    }
})

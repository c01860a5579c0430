package jetbrains.charisma.customfields.simple.text.api

import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.charisma.customfields.simple.text.XdTextProjectCustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A text custom field of a project as the REST API shows it.
 */
@RestPublic
open class TextProjectCustomField : ProjectCustomField() {
    override val xdEntity: XdTextProjectCustomField by entityDelegate()
}

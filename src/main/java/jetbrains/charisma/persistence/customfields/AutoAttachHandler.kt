package jetbrains.charisma.persistence.customfields

import org.springframework.stereotype.Component

/**
 * The handler that attaches the fields marked autoAttached to a project; the imports look it up by name.
 */
@Component("autoAttachHandler")
class AutoAttachHandler

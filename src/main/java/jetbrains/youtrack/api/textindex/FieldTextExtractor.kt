/*
 * Extracts one field's text from an entity; the title and markup flags default to false unless
 * overridden.
 */
package jetbrains.youtrack.api.textindex

import jetbrains.exodus.entitystore.Entity

interface FieldTextExtractor {
  fun getText(entity: Entity): String

  fun isTitleField(): Boolean {
    return false
  }

  fun getHasMarkup(): Boolean {
    return false
  }
}

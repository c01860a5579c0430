/*
 * Shared base holding the field name and optional field type for changes.
 */
package jetbrains.jetpass.dao.dnq.api.event

import jetbrains.jetpass.api.event.Change

abstract class JetPassChange(
        override val fieldName: String,
        override val fieldType: String?
) : Change

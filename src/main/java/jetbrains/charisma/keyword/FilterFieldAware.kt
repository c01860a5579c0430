package jetbrains.charisma.keyword

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Search fields that a part of the application adds to the predefined and custom ones: how to find
 * them by id, list them, store them in a link of an entity, and show them over REST.
 */
interface FilterFieldAware {
    /**
     * The type of values that stands for all fields of this kind in a request for fields by type.
     */
    val typeWildCard: String

    fun find(id: String): IField?

    fun getAccessibleFilterFields(user: XdUser, types: Set<String>, includeNonFilterFields: Boolean): Iterable<IField>

    /**
     * The field stored in the link [linkName] of the entity, or null when the link holds none of
     * these fields.
     */
    fun getFilterField(entity: Entity, linkName: String): IField?

    fun setFilterField(entity: Entity, linkName: String, field: IField?)

    /**
     * Whether the field is one of this kind.
     */
    fun matches(field: IField): Boolean

    fun wrap(field: IField): FilterField
}

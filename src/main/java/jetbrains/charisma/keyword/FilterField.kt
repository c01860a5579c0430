package jetbrains.charisma.keyword

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import javax.ws.rs.NotFoundException

/**
 * A search field as the REST API shows it: a predefined field, the field of a custom field
 * prototype, or a field that a plugin adds (see [FilterFieldAware]). A client names one by its id.
 */
@RestPublic
open class FilterField() : Entity() {
    private var resolved: IField? = null

    constructor(field: IField) : this() {
        this.resolved = field
        this.id = field.uniqueId
    }

    override var id: String = ""

    /**
     * The search field itself, found by the id when the client sent only that.
     */
    @get:JsonIgnore
    final val baseField: IField
        get() = resolved ?: (filterFieldAwareCollection.find(id)
                ?: throw NotFoundException("Unknown field '$id'")).also { resolved = it }

    open fun getPresentation(): String = baseField.presentation

    /**
     * The field that this one names, as the application shows it (a client sends only the id).
     */
    fun find(): FilterField = filterFieldAwareCollection.wrap(baseField)

    override fun canAccess(): Boolean = true
}

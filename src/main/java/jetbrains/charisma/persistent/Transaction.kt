package jetbrains.charisma.persistent

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A transaction (the changes saved together) as the REST API shows it, by its id.
 */
@RestPublic
open class Transaction(private val dto: ITransactionDto? = null) : Entity() {
    /**
     * Throws when made without a transaction, which the default allows.
     */
    override val id: String
        get() = dto!!.id.toString()

    override fun canAccess(): Boolean = true
}

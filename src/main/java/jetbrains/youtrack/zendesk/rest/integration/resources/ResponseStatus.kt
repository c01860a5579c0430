/*
 * Supplies a JAX-RS StatusType for extra HTTP statuses such as 422, working out each constant's
 * family once from its code at construction.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import javax.ws.rs.core.Response.Status.Family
import javax.ws.rs.core.Response.StatusType

internal enum class ResponseStatus(private val code: Int, private val reason: String) : StatusType {

    UNPROCESSABLE_ENTITY(422, "Unprocessable Entity");


    private val family: Family


    /**
     * Picks the family by the hundreds digit, e.g. 422 / 100 = 4 gives CLIENT_ERROR; codes outside
     * 100–599 fall to OTHER.
     */
    private fun Int.toFamily(): Family {
        return when (this / 100) {
            1 -> Family.INFORMATIONAL
            2 -> Family.SUCCESSFUL
            3 -> Family.REDIRECTION
            4 -> Family.CLIENT_ERROR
            5 -> Family.SERVER_ERROR
            else -> Family.OTHER
        }
    }

    init {
        this.family = this.code.toFamily()
    }


    override fun getFamily(): Family {
        return this.family
    }

    override fun getStatusCode(): Int {
        return this.code
    }

    /**
     * Goes through toString, so the phrase is the reason string, not the constant name.
     */
    override fun getReasonPhrase(): String {
        return this.toString()
    }

    override fun toString(): String {
        return reason
    }
}

/*
 * Holds the outcome of checking service credentials against Hub: a Status, a message that falls
 * back to the status text, and an optional cause. The three Boolean views depend on status alone
 * and nest, so verified implies secretValid, which implies registered.
 */
package jetbrains.jetpass.client.accounts

class ServiceCredentialsValidationResult(val status: Status, message: String? = null, val cause: Throwable? = null) {
    val message: String = message ?: status.message

    /**
     * SERVICE_WRONG_SECRET counts as registered but not secretValid. Every URL, connection,
     * undefined, unregistered or OTHER status is false for all three.
     */
    val registered: Boolean
        get() = status == Status.OK || status == Status.SERVICE_WRONG_SECRET || status == Status.SERVICE_NOT_VERIFIED

    val secretValid: Boolean
        get() = status == Status.OK || status == Status.SERVICE_NOT_VERIFIED

    val verified: Boolean
        get() = status == Status.OK

    enum class Status(val message: String) {
        EMPTY_URL("Empty Hub URL"),
        MALFORMED_URL("Malformed Hub URL"),
        UNKNOWN_HOST("Unknown host in Hub URL"),
        CANT_CONNECT("Can't connect to Hub"),
        TIMEOUT("Connection to Hub timed out"),
        WRONG_URL("Wrong Hub URL"),
        SERVICE_CREDENTIALS_UNDEFINED("Service credentials are undefined"),
        SERVICE_NOT_REGISTERED("Service is not registered in Hub"),
        SERVICE_WRONG_SECRET("Service is registered in Hub but with the different client secret"),
        SERVICE_NOT_VERIFIED("Service isn't verified in Hub"),
        OTHER("Service responded with unknown response. See message."),
        OK("Service is registered and verified in Hub")
    }
}

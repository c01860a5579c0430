/*
 * Wraps an Upsource error as a runtime exception with the message "[code]: message".
 */
package jetbrains.youtrack.integration.upsource.impl.api

class UpsourceException(e: UpsourceError) : RuntimeException("[${e.code}]: ${e.message}")

/*
 * A base class for REST operations that are tied to one AuthModule type. The module class is taken
 * from the subclass's type argument. Subclasses override invoke to dispatch on the operation name,
 * and any operation they don't handle throws OperationNotFoundPluginException.
 */
package jetbrains.jetpass.auth.module.dnq.rest

import com.fasterxml.jackson.databind.JsonNode

import javax.servlet.http.HttpServletRequest

import jetbrains.jetpass.api.authority.module.AuthModule

import org.jetbrains.mazine.infer.type.parameter.inferTypeParameterClass

abstract class AuthModuleRestPlugin<T : AuthModule> {

    /**
     * Worked out from the concrete subclass's binding of T, so a subclass must give T a concrete
     * type argument.
     */
    val type: Class<T> =
        inferTypeParameterClass(AuthModuleRestPlugin::class.java, "T", this::class.java)

    /**
     * The base version handles no operation at all; overrides can fall back to
     * throwOperationNotFound for names they don't know.
     */
    open operator fun invoke(
        request: HttpServletRequest,
        authModule: T,
        operation: String,
        parameter: JsonNode? = null
    ): Any? {
        throwOperationNotFound(operation)
    }

    protected fun throwOperationNotFound(operation: String): Nothing {
        throw OperationNotFoundPluginException(type.simpleName, operation)
    }
}

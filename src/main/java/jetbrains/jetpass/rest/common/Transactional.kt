package jetbrains.jetpass.rest.common

import javax.ws.rs.NameBinding
import kotlin.annotation.AnnotationRetention

/**
 * Name binding that marks resources for transactional handling.
 */
@NameBinding
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class Transactional

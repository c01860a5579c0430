/*
 * Name-binding annotation kept at runtime, so JAX-RS can link annotated filters and resources.
 */
package jetbrains.mps.webr.rpc.rest.filter.runtime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.ws.rs.NameBinding;

@NameBinding
@Retention(RetentionPolicy.RUNTIME)
public @interface Transactional {
}

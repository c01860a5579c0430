/*
 * Runtime-visible marker for parameters and fields; its value names the TransformerStringReader
 * that TransformerStringReaderProvider uses to read them.
 */
package jetbrains.mps.webr.rpc.rest.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Transformer {
  String value();
}

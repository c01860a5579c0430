/*
 * Declares an empty marker interface with no methods to implement.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

public interface IMarkup {

}

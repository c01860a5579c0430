/*
 * Describes a key stroke by its name and a description.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

public interface IKeyStroke {

  String getName();

  String getDescription();
}

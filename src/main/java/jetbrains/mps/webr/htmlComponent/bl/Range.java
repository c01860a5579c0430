/*
 * Describes a span by start and end positions and an integer type code.
 */
package jetbrains.mps.webr.htmlComponent.bl;

public interface Range {

  int getStart();

  int getEnd();

  int getType();

}

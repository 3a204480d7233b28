/*
 * Stateless class whose instances hold no data and compare by identity.
 */
package app.core.engine.project.model;

public final class EmptyMarker {
  public EmptyMarker() {
  }
}

/*
 * Unchecked exception that carries only a message and no cause, and rejects a null message.
 */
package app.core.engine.project.error;

import kotlin.jvm.internal.Intrinsics;

public final class ValidationException extends RuntimeException {

  public ValidationException(String msg) {
    super(msg, null);
    Intrinsics.checkNotNullParameter(msg, "msg");
    Intrinsics.checkNotNullParameter(msg, "message");
  }
}

/*
 * Runnable that, when run, calls onActivate on every listener in ListenerRegistry if enabled,
 * otherwise onDeactivate.
 */
package app.url;

public final class CalcMaskEntityObserver implements Runnable {
  public final boolean enabled;

  public CalcMaskEntityObserver(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void run() {
    for (ListenerRegistry.Listener listener : ListenerRegistry.listeners) {
      if(enabled) listener.onActivate();
      else listener.onDeactivate();
    }
  }
}

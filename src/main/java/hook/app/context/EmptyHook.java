package hook.app.context;

/**
 * Placeholder handed to the activity lifecycle hook.
 */
public class EmptyHook {

}

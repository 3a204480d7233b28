package app.album.audio

/**
 * NoOp implementation of basic action
 */
object NoOpAction : () -> Unit {
    /**
     * Stands in wherever a () -> Unit callback is required.
     */
    override fun invoke() {
        // No operation
    }
}

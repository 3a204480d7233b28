package app.album.audio

/**
 * NoOp implementation of EffectItem action
 */
object NoEffectItemAction : (EffectItem) -> Unit {
    override fun invoke(item: EffectItem) {
        // No operation
    }
}

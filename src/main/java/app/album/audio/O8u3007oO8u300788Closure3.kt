package app.album.audio

/**
 * NoOp implementation of EffectItem action
 */
object O8u3007oO8u300788Closure3 : (EffectItem) -> Unit {
    override fun invoke(item: EffectItem) {
        // No operation
    }
}

/*
 * Undo step for a subtitle edit. The text is kept as a before/after pair, while each numeric style
 * field holds the after value minus the before value. The shadow-hide flag records only whether it
 * changed. setInfoToEntity applies the step backwards for undo by subtracting the differences, or
 * forwards for redo by adding them. The entity must already be in the matching state: the after
 * state for undo, the before state for redo.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.TextEntity

/**
 * desc 字幕
 */
class StepText : StepTimeLine {
    /**
     * Leaves every difference at zero and both texts empty; clone uses it before copying the
     * fields in.
     */
    constructor(isSed: Boolean, index: Int) : super(18, isSed, index)

    @Expose
    private var lastText = "" // 文字

    @Expose
    private var nowText = ""

    @Expose
    private var textTypeFace = 0 // 字体

    @Expose
    private var textColorId = 0

    @Expose
    private var textStrokeColorId = 0

    @Expose
    private var textStrokeWidth = 0f

    @Expose
    private var shadowRadius = 0f

    @Expose
    private var shadowDx = 0f

    @Expose
    private var shadowDy = 0f

    @Expose
    private var shadowColorId = 0

    @Expose
    private var shadowTransparency = 0f

    @Expose
    private var isShadowHide = false

    @Expose
    private var alignMode = 0

    @Expose
    private var wordSpacing = 0f

    @Expose
    private var lineSpacing = 0f

    @Expose
    private var textBgShape = 0

    @Expose
    private var textBgColorId = 0

    @Expose
    private var textBgTransparency = 0f

    @Expose
    private var textBgSize = 0f

    /**
     * l is the state before the edit and r the state after; only the text is stored whole, and
     * every other value is stored as r minus l.
     */
    constructor(isSed: Boolean, index: Int, l: TextEntity, r: TextEntity) : this(isSed, index) {
        lastText = l.text
        nowText = r.text
        textTypeFace = r.textTypeFace - l.textTypeFace
        textColorId = r.textColorId - l.textColorId
        textStrokeColorId = r.textStrokeColorId - l.textStrokeColorId
        // A stroke width of 2 before and 5 after stores 3.
        textStrokeWidth = r.textStrokeWidth - l.textStrokeWidth
        shadowRadius = r.shadowRadius - l.shadowRadius
        shadowDx = r.shadowDx - l.shadowDx
        shadowDy = r.shadowDy - l.shadowDy
        shadowColorId = r.shadowColorId - l.shadowColorId
        shadowTransparency = r.shadowTransparency - l.shadowTransparency
        // True only when the flag differs between l and r, so replaying the step toggles the flag
        // instead of setting a value.
        isShadowHide = r.isShadowHide != l.isShadowHide
        alignMode = r.alignMode - l.alignMode
        wordSpacing = r.wordSpacing - l.wordSpacing
        lineSpacing = r.lineSpacing - l.lineSpacing
        textBgShape = r.textBgShape - l.textBgShape
        textBgColorId = r.textBgColorId - l.textBgColorId
        textBgTransparency = r.textBgTransparency - l.textBgTransparency
        textBgSize = r.textBgSize - l.textBgSize
    }

    /**
     * Copies both texts and every stored difference field by field; a new field must be added here
     * as well as in both other methods.
     */
    override fun clone(): StepText {
        val stepText = StepText(isSed, timeLineIndex)
        stepText.lastText = lastText
        stepText.nowText = nowText
        stepText.textTypeFace = textTypeFace
        stepText.textColorId = textColorId
        stepText.textStrokeColorId = textStrokeColorId
        stepText.textStrokeWidth = textStrokeWidth
        stepText.shadowRadius = shadowRadius
        stepText.shadowDx = shadowDx
        stepText.shadowDy = shadowDy
        stepText.shadowColorId = shadowColorId
        stepText.shadowTransparency = shadowTransparency
        stepText.isShadowHide = isShadowHide
        stepText.alignMode = alignMode
        stepText.wordSpacing = wordSpacing
        stepText.lineSpacing = lineSpacing
        stepText.textBgShape = textBgShape
        stepText.textBgColorId = textBgColorId
        stepText.textBgTransparency = textBgTransparency
        stepText.textBgSize = textBgSize
        return stepText
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: TextEntity) {
        // -1 for undo and 1 for redo: with a stored stroke difference of 3, undo turns 5 into 2
        // and redo turns 2 back into 5.
        val animateFactor = if (isPrevious) -1 else 1
        // The text is set outright from the chosen snapshot, not offset.
        entity.text = if (isPrevious) lastText else nowText
        entity.textTypeFace += animateFactor * textTypeFace
        entity.textColorId += animateFactor * textColorId
        entity.textStrokeColorId += animateFactor * textStrokeColorId
        entity.textStrokeWidth += animateFactor * textStrokeWidth
        entity.shadowRadius += animateFactor * shadowRadius
        entity.shadowDx += animateFactor * shadowDx
        entity.shadowDy += animateFactor * shadowDy
        entity.shadowColorId += animateFactor * shadowColorId
        entity.shadowTransparency += animateFactor * shadowTransparency
        // A toggle undoes itself, so the same flip serves both directions.
        if (isShadowHide) {
            entity.isShadowHide = !entity.isShadowHide
        }
        entity.alignMode += animateFactor * alignMode
        entity.wordSpacing += animateFactor * wordSpacing
        entity.lineSpacing += animateFactor * lineSpacing
        entity.textBgShape += animateFactor * textBgShape
        entity.textBgColorId += animateFactor * textBgColorId
        entity.textBgTransparency += animateFactor * textBgTransparency
        entity.textBgSize += animateFactor * textBgSize
    }
}

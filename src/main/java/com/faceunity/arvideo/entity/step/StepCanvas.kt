/*
 * Records a project canvas change as differences of the size and color ids plus a flag for whether
 * background blur changed. setInfoToEntity adds or subtracts those differences through the
 * entity's setters and flips blur when it changed. getToastText picks a message from whichever
 * part changed.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.ProjectEntity

class StepCanvas : HistoricalStep {
    constructor() : super(19)

    @Expose
    private var canvasSizeId = 0

    @Expose
    private var canvasColorId = 0

    @Expose
    private var isNeedBackgroundBlur = false

    constructor(l: ProjectEntity, r: ProjectEntity) : this() {
        canvasSizeId = r.canvasSizeId - l.canvasSizeId
        canvasColorId = r.canvasColorId - l.canvasColorId
        // Holds whether blur differs, not its value; replay toggles the entity's flag, so both
        // directions flip it.
        isNeedBackgroundBlur = r.isNeedBackgroundBlur != l.isNeedBackgroundBlur
    }

    override fun clone(): StepCanvas {
        val stepCanvas = StepCanvas()
        stepCanvas.canvasSizeId = canvasSizeId
        stepCanvas.canvasColorId = canvasColorId
        stepCanvas.isNeedBackgroundBlur = isNeedBackgroundBlur
        return stepCanvas
    }

    override fun getToastText(): String {
        // Checked in order size, color, blur: if the size and blur both changed, only the size
        // message is returned; with nothing changed the parent text is used.
        return when {
            canvasSizeId != 0 -> "画幅格式修改"
            canvasColorId != 0 -> "画幅背景颜色修改"
            isNeedBackgroundBlur -> "画幅模糊修改"
            else -> super.getToastText()
        }
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: ProjectEntity) {
        val animateFactor = if (isPrevious) -1 else 1
        // setCanvasSize is called even when the size difference is zero, while the color and blur
        // setters are skipped when unchanged.
        entity.setCanvasSize(entity.canvasSizeId + animateFactor * canvasSizeId)
        if (canvasColorId != 0) {
            entity.setCanvasColor(entity.canvasColorId + animateFactor * canvasColorId)
        }
        if (isNeedBackgroundBlur) {
            entity.setIsNeedBackgroundBlur(!entity.isNeedBackgroundBlur)
        }
    }

    override fun toString(): String {
        return "StepCanvas(canvasSizeId=$canvasSizeId, canvasColorId=$canvasColorId, isNeedBackgroundBlur=$isNeedBackgroundBlur)"
    }
}

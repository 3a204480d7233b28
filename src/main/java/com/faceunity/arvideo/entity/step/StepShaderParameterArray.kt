/*
 * Undo step for a shader parameter's value array. It keeps two full key-to-value snapshots rather
 * than differences. The four-argument constructor copies the before (l) and after (r) sparse
 * arrays into maps. setInfoToEntity writes one snapshot back into a ShaderParameter: undo uses the
 * before side and redo uses the after side.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.ShaderParameter

/**
 * desc 特效着色器参数（参数数组前后的值）
 */
class StepShaderParameterArray : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(15, isSed, index)

    @Expose
    private var lastValues = HashMap<Int, Float>()

    @Expose
    private var nowValues = HashMap<Int, Float>()

    /**
     * Copies entry by entry through keyAt and valueAt, so later edits to l or r do not reach these
     * maps.
     */
    constructor(isSed: Boolean, index: Int, l: ShaderParameter, r: ShaderParameter) : this(isSed, index) {
        for (i in 0 until l.valuesArray.size()) {
            lastValues[l.valuesArray.keyAt(i)] = l.valuesArray.valueAt(i)
        }
        for (i in 0 until r.valuesArray.size()) {
            nowValues[r.valuesArray.keyAt(i)] = r.valuesArray.valueAt(i)
        }
    }

    override fun clone(): StepShaderParameterArray {
        val stepShaderParameterArray = StepShaderParameterArray(isSed, timeLineIndex)
        stepShaderParameterArray.lastValues = HashMap(lastValues)
        stepShaderParameterArray.nowValues = HashMap(nowValues)
        return stepShaderParameterArray
    }

    /**
     * Clears the target array first, so keys missing from the chosen snapshot are removed rather
     * than left over.
     */
    fun setInfoToEntity(isPrevious: Boolean, entity: ShaderParameter) {
        val values = if (isPrevious) lastValues else nowValues
        entity.valuesArray.clear()
        for ((key, value) in values) {
            entity.valuesArray.put(key, value)
        }
    }
}

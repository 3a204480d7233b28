/*
 * Undo step for colour tone settings, stored as one ToneEntity per tone whose fields hold the
 * after value minus the before value. setInfoToEntity adds these differences to a live tone list
 * for redo, or subtracts them for undo, pairing entries by index.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.ToneEntity

/**
 * desc 调色（每个色调的差值）
 */
class StepTone : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(17, isSed, index)

    @Expose
    private var toneList = ArrayList<ToneEntity>()

    constructor(isSed: Boolean, index: Int, l: List<ToneEntity>, r: List<ToneEntity>) : this(isSed, index) {
        // Pairs tones by position only up to the shorter list; extra entries on either side get no
        // difference.
        for (i in 0 until minOf(l.size, r.size)) {
            // For example, h of 10 before and 25 after stores 15.
            toneList.add(ToneEntity(r[i].baseH - l[i].baseH, r[i].scope - l[i].scope, r[i].h - l[i].h, r[i].s - l[i].s, r[i].l - l[i].l))
        }
    }

    override fun clone(): StepTone {
        val stepTone = StepTone(isSed, timeLineIndex)
        // Clones each ToneEntity so the copy's list shares no entries with this one.
        toneList.forEach { stepTone.toneList.add(it.clone()) }
        return stepTone
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: List<ToneEntity>) {
        val animateFactor = if (isPrevious) -1 else 1
        for (i in 0 until minOf(toneList.size, entity.size)) {
            val tone = toneList[i]
            entity[i].baseH += animateFactor * tone.baseH
            entity[i].scope += animateFactor * tone.scope
            entity[i].h += animateFactor * tone.h
            entity[i].s += animateFactor * tone.s
            entity[i].l += animateFactor * tone.l
        }
    }
}

/*
 * Observer of entity value changes whose tag check defaults to ObserverDefaults.isObserver on
 * itself.
 */
package com.faceunity.arvideo.entity.core

import app.track.entity.ObserverDefaults

interface EntityObserver {
    fun isObserver(tag: String): Boolean = ObserverDefaults.isObserver(this, tag)

    //实体的值变化
    fun onValueChange()
}

/*
 * Keeps the string constant NotFrame in a companion object for shared lookup.
 */
package com.faceunity.arvideo.entity.core

class EntityObserverTag {
    companion object {
        const val NotFrame = "NotFrame"
    }
}

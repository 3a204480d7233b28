/*
 * Pairs a sticker with the time it was added; createCustomSticker stamps the current millis, and
 * sortRule turns that stamp into a key so the newest stickers sort first.
 */
package com.faceunity.arvideo.entity

import com.google.gson.annotations.Expose

/**
 * desc 自定义贴纸及其添加时间
 */
class CustomStickerWithTimeEntity {
    class CustomSticker {
        @Expose
        var mSticker: StickerEntity.Sticker? = null

        @Expose
        var updateTime: Long = 0L

        companion object {
            @JvmStatic
            fun createCustomSticker(mSticker: StickerEntity.Sticker): CustomSticker {
                val customSticker = CustomSticker()
                customSticker.mSticker = mSticker
                customSticker.updateTime = System.currentTimeMillis()
                return customSticker
            }
        }

        // 按添加时间倒序
        fun sortRule(): Long {
            // Negating the stamp makes an ascending sort put later additions first, e.g. keys
            // -2000 and -1000 put the sticker added at 2000 ahead.
            return -updateTime
        }

        override fun toString(): String {
            return "CustomSticker(mSticker=$mSticker, updateTime=$updateTime)"
        }
    }
}

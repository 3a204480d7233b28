package com.app.core.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 把 JSON 数组文本读成列表
 */
inline fun <reified T> String.jsonToList(): List<T> =
    Gson().fromJson<List<T>>(this, object : TypeToken<List<T>>() {}.type) ?: emptyList()

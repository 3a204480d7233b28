/*
 * Gson type token capturing the Resource type for deserialization.
 */
package app.sticker.sort;

import app.resource.model.Resource;

import com.google.gson.reflect.TypeToken;

public final class StickerSorter extends TypeToken<Resource> {
}

package app.sticker.sort;

import app.resource.model.Resource;

import app.shared.reflect.ListTypeToken;

public final class StickerSorter extends ListTypeToken<Resource> {
}

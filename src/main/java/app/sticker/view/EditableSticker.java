package app.sticker.view;

/**
 * Adds visibility control and hit testing to StickerItem.
 */
public interface EditableSticker extends StickerItem {

    void setVisible(boolean visible);

    /**
     * 点击区域是否包含在 {@code x y} 坐标
     *
     * @param x x 坐标
     * @param y y 坐标
     * @return 包含时为 true
     */
    boolean containsPoint(float x, float y);
}

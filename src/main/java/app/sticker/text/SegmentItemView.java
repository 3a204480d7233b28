/*
 * Holds the text of one segment, in the form that Pen.drawLabel receives for rendering.
 */
package app.sticker.text;

/**
 * 分段文案信息
 */
public class SegmentItemView {
    public String text;

    public SegmentItemView(String text) {
        this.text = text;
    }
}

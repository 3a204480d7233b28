/*
 * Callback that receives the index of a newly chosen pen.
 */
package app.sticker.view;

public interface PenIndexListener {
    void onPenIndexChanged(int index);
}

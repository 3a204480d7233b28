/*
 * Holds a shared public array of eleven consecutive integer attribute ids in fixed order.
 */
package app.core.engine;

public final class BaseTexture {
    public static final int[] attrIds = {
            2130903709, 2130903710,
            2130903711, 2130903712, 2130903713,
            2130903714, 2130903715, 2130903716,
            2130903717, 2130903718, 2130903719
    };
}

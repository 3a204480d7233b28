/*
 * Tests whether a BottomItemNode's itemId falls in a fixed id set, where the constructor index
 * picks one of sixteen cases. The companion creates one instance per index from 0 to 15. Callers
 * can pass these shared instances anywhere a (BottomItemNode) -> Boolean is expected. Several
 * indices test the same set. The constructor does not check the index, so a value outside 0..15
 * only throws NullPointerException when invoke runs.
 */
package app.filter.resource

import app.edit.track.action.BottomItemNode
import kotlin.jvm.internal.Lambda

// One predicate class shared by several item-id filters; index picks which ids match.
class ItemIdFilter(@JvmField val index: Int) : Lambda<Boolean>(1), (BottomItemNode) -> Boolean {

    /**
     * The when is evaluated on every call. Indices 1-5, 8 and 9 all run the same 502/503 test, and
     * indices 10 and 11 both use the same id list.
     */
    override fun invoke(node: BottomItemNode): Boolean {
        return when (index) {
            0 -> {
                node.itemId == 704
            }

            1 -> {
                node.itemId == 502 || node.itemId == 503
            }

            2 -> {
                node.itemId == 502 || node.itemId == 503
            }

            3 -> {
                node.itemId == 502 || node.itemId == 503
            }

            4 -> {
                node.itemId == 502 || node.itemId == 503
            }

            5 -> {
                node.itemId == 502 || node.itemId == 503
            }
            6 -> {
                node.itemId == 400
            }
            7 -> {
                node.itemId == 1404 || node.itemId == 502 || node.itemId == 503 || node.itemId == 501
            }
            8 -> {
                node.itemId == 502 || node.itemId == 503
            }
            9 -> {
                node.itemId == 502 || node.itemId == 503
            }

            10 -> {
                // A new list is built on each call and contains scans it in order. For example,
                // 709 matches and 711 does not.
                val ids = listOf(707, 708, 709, 710, 713)
                ids.contains(node.itemId)
            }
            11 -> {
                val ids = listOf(707, 708, 709, 710, 713)
                ids.contains(node.itemId)
            }
            12 -> {
                node.itemId == 702 || node.itemId == 501 ||
                        node.itemId == 503 || node.itemId == 712
            }
            13 -> node.itemId == 502

            14 -> {
                // This is the 707-713 list plus 712, 502 and 503. So 503 matches here but fails
                // under index 10.
                val ids = listOf(712, 707, 708, 709, 710, 713, 502, 503)
                ids.contains(node.itemId)
            }
            15 -> {
                val ids = listOf(711, 703)
                ids.contains(node.itemId)
            }

            else -> throw NullPointerException()
        }
    }

    /**
     * Each constant's trailing number, where present, is its index. STATUS_502_OR_503_8 uses case
     * 8, which tests the same ids as case 1.
     */
    companion object {
        @JvmField
        val STATUS_704 = ItemIdFilter(0)

        @JvmField
        val STATUS_502_OR_503_1 = ItemIdFilter(1)

        @JvmField
        val STATUS_502_OR_503_2 = ItemIdFilter(2)

        @JvmField
        val STATUS_502_OR_503_3 = ItemIdFilter(3)

        @JvmField
        val STATUS_502_OR_503_4 = ItemIdFilter(4)

        @JvmField
        val STATUS_502_OR_503_5 = ItemIdFilter(5)

        @JvmField
        val STATUS_400 = ItemIdFilter(6)

        @JvmField
        val STATUS_1404_502_503_501 = ItemIdFilter(7)

        @JvmField
        val STATUS_502_OR_503_8 = ItemIdFilter(8)

        @JvmField
        val STATUS_502_OR_503_9 = ItemIdFilter(9)

        @JvmField
        val STATUS_707_TO_713_10 = ItemIdFilter(10)

        @JvmField
        val STATUS_707_TO_713_11 = ItemIdFilter(11)

        @JvmField
        val STATUS_702_501_503_712 = ItemIdFilter(12)

        @JvmField
        val STATUS_502 = ItemIdFilter(13)

        @JvmField
        val STATUS_712_707_TO_713_502_503 = ItemIdFilter(14)

        @JvmField
        val STATUS_711_OR_703 = ItemIdFilter(15)
    }
}

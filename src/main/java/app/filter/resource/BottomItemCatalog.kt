/*
 * Holds the fixed catalogues of bottom-panel menu entries in one singleton. Each list is made of
 * BottomItemNode subclasses, each with a numeric item id and often a drawable and a label. Many
 * lists are derived from others at initialization: a source is copied with toMutableList, the
 * shared layer entries from layerModeWithCutout are appended, and ids are filtered out with
 * removeAll. Declaration order therefore matters, because object properties initialize top to
 * bottom. Copies hold the same node instances as their sources, and the @JvmField names at the end
 * are only further references to the same list objects.
 */
package app.filter.resource

import com.faceunity.arvideo.R

import app.edit.track.action.BlurMode
import app.edit.track.action.BottomItemNode
import app.edit.track.action.LayerListMode
import app.edit.track.action.ReverseMaskItem
import app.edit.track.action.SpeedMode
import app.edit.track.action.MaskValueObserver as TextAlignOption
import app.edit.track.action.TextStyleOperation
import app.edit.track.action.TrackMenuItem
import app.timeline.menu.AngleSeekControl
import app.timeline.menu.AnimTypeAction
import app.timeline.menu.AnimDurationAction as AudioFadeMenuItem
import app.timeline.menu.BlendingTrackHandler
import app.timeline.menu.BottomItemNodeTextFont
import app.timeline.menu.BottomMenuController
import app.timeline.menu.CanvasSizeItem
import app.timeline.menu.EditMenuItem
import app.timeline.menu.FilterTrackHandler
import app.timeline.menu.ListMenuItem
import app.timeline.menu.MainBottomMenuPreset
import app.timeline.menu.MainBottomMenuSwitchPreset
import app.timeline.menu.MaskModeMenuItem
import app.timeline.menu.MosaicControl
import app.timeline.menu.RecordAudioMenuItem
import app.timeline.menu.ScopeSeekItem
import app.timeline.menu.TextBgShapeMenuItem
import app.timeline.menu.TextColorItem
import app.timeline.menu.TextColorNode
import app.timeline.menu.TimeLineClipAction
import app.timeline.menu.TimeLineMenuItem
import app.timeline.menu.TimelineMenuAction
import app.timeline.menu.MaskCallbacks as TrackTypeItem
import app.timeline.menu.TransitionTrackHandler

/**
 * 底部菜单静态列表
 */
object BottomItemCatalog {

    /**
     * Private shorthand that returns itemId unchanged and is read only by the removeAll filters
     * below, so every filter here matches on the numeric id, never on label or node type.
     */
    private val BottomItemNode.id: Int get() = itemId

    /**
     * Ten editor entries in display order, which is not id order: id 10 sits fourth and id 11
     * seventh. An entry's index and its id are therefore not interchangeable.
     */
    val editMainMenuItems = mutableListOf<BottomItemNode>(
        EditMenuItem(1, R.drawable.l1, "画幅"),
        EditMenuItem(2, R.drawable.l3, "滤镜"),
        EditMenuItem(3, R.drawable.l5, "画中画"),
        EditMenuItem(10, R.drawable.l9, "跟踪"),
        EditMenuItem(4, R.drawable.l7, "文本"),
        EditMenuItem(5, R.drawable.ky, "音效"),
        EditMenuItem(11, R.drawable.l6, "贴纸"),
        EditMenuItem(6, R.drawable.kx, "调整"),
        EditMenuItem(7, R.drawable.l8, "变色"),
        EditMenuItem(8, R.drawable.l2, "特效")
    )

    /**
     * Thirty-two swatches with consecutive ids 1001 to 1032. textColorPickerEntriesNoGiveUp reads
     * this list once during initialization, so it must stay declared above that property and hold
     * only TextColorNode instances at that moment.
     */
    val textColorPickerEntries = mutableListOf<BottomItemNode>(
        TextColorNode(1001),
        TextColorNode(1002),
        TextColorNode(1003),
        TextColorNode(1004),
        TextColorNode(1005),
        TextColorNode(1006),
        TextColorNode(1007),
        TextColorNode(1008),
        TextColorNode(1009),
        TextColorNode(1010),
        TextColorNode(1011),
        TextColorNode(1012),
        TextColorNode(1013),
        TextColorNode(1014),
        TextColorNode(1015),
        TextColorNode(1016),
        TextColorNode(1017),
        TextColorNode(1018),
        TextColorNode(1019),
        TextColorNode(1020),
        TextColorNode(1021),
        TextColorNode(1022),
        TextColorNode(1023),
        TextColorNode(1024),
        TextColorNode(1025),
        TextColorNode(1026),
        TextColorNode(1027),
        TextColorNode(1028),
        TextColorNode(1029),
        TextColorNode(1030),
        TextColorNode(1031),
        TextColorNode(1032)
    )

    /**
     * Builds a 33-entry palette: TextColorNode(1033) first, then the 32 source nodes in their
     * order, giving ids 1033, 1001, 1002 … 1032. The cast throws ClassCastException during object
     * initialization if the source ever holds another node type. Moving this property above its
     * source would make the loop read an uninitialized field and fail. The trailing toMutableList
     * gives a separate list object, but the 32 swatch nodes are the same instances as in
     * textColorPickerEntries.
     */
    val textColorPickerEntriesNoGiveUp: MutableList<BottomItemNode> = mutableListOf(
        TextColorNode(1033)
    ).also { list ->
        textColorPickerEntries.forEach { node ->
            list.add(node as TextColorNode)
        }
    }.toMutableList()

    /**
     * Two LayerListMode entries with ids 100 and 101, labeled "格式" and "背景".
     */
    val canvasFormatOrBg = mutableListOf<BottomItemNode>(
        LayerListMode(100, R.drawable.h7, "格式"),
        LayerListMode(101, R.drawable.gv, "背景")
    )

    /**
     * Nine CanvasSizeItem entries with ids 201–209, listed out of id order, followed by a
     * TimeLineMenuItem with id 200 at the end. The list mixes two node types, so code that walks
     * it cannot assume every element is a CanvasSizeItem.
     */
    val canvasAspectRatios = mutableListOf<BottomItemNode>(
        CanvasSizeItem(202, R.drawable.k6, "16:9"),
        CanvasSizeItem(203, R.drawable.kc, "9:16"),
        CanvasSizeItem(209, R.drawable.kb, "6:7"),
        CanvasSizeItem(201, R.drawable.k8, "1:1"),
        CanvasSizeItem(204, R.drawable.ka, "4:3"),
        CanvasSizeItem(205, R.drawable.k_, "3:4"),
        CanvasSizeItem(206, R.drawable.k7, "18:9"),
        CanvasSizeItem(207, R.drawable.kd, "9:18"),
        CanvasSizeItem(208, R.drawable.k9, "2.35:1"),
        TimeLineMenuItem(200, R.drawable.ke, "原始")
    )

    /**
     * Single-entry list holding BlurMode id 301; the only other name that points to it is 深度 at
     * the bottom.
     */
    val tuningGaussianItems = mutableListOf<BottomItemNode>(
        BlurMode(301, R.drawable.il, "模糊")
    )

    /**
     * Two TrackMenuItem entries, ids 350 and 351. It is a separate list from faceTrackTypeOptions,
     * which holds TrackTypeItem nodes with ids 2800–2802.
     */
    val trackingTypeItems = mutableListOf<BottomItemNode>(
        TrackMenuItem(350, R.drawable.hp, "人脸跟踪"),
        TrackMenuItem(351, R.drawable.hq, "表面跟踪")
    )

    /**
     * Thirty-nine presets, each built from an id, a code string and a thumbnail drawable; the ids
     * run 400, 401, then 403 to 439. The id 400 entry with code "default" heads the list.
     * sortedPresetFilters is derived from this list by dropping that entry, so this declaration
     * must stay above it.
     */
    val presetFilterData = mutableListOf<BottomItemNode>(
        FilterTrackHandler(400, "default", R.drawable.j7),
        FilterTrackHandler(401, "ST1", R.drawable.jd),
        FilterTrackHandler(403, "ST3", R.drawable.k2),
        FilterTrackHandler(404, "ST4", R.drawable.je),
        FilterTrackHandler(405, "ST5", R.drawable.jt),
        FilterTrackHandler(406, "ST6", R.drawable.js),
        FilterTrackHandler(407, "SL1", R.drawable.jp),
        FilterTrackHandler(408, "SL2", R.drawable.ju),
        FilterTrackHandler(409, "SL3", R.drawable.jv),
        FilterTrackHandler(410, "SL4", R.drawable.jw),
        FilterTrackHandler(411, "SL5", R.drawable.jy),
        FilterTrackHandler(412, "DF1", R.drawable.j3),
        FilterTrackHandler(413, "DF2", R.drawable.j5),
        FilterTrackHandler(414, "DF3", R.drawable.jn),
        FilterTrackHandler(415, "DF4", R.drawable.jo),
        FilterTrackHandler(416, "SP1", R.drawable.j4),
        FilterTrackHandler(417, "SP2", R.drawable.k3),
        FilterTrackHandler(418, "SP3", R.drawable.j2),
        FilterTrackHandler(419, "SP4", R.drawable.jg),
        FilterTrackHandler(420, "SP5", R.drawable.j9),
        FilterTrackHandler(421, "RC1", R.drawable.jx),
        FilterTrackHandler(422, "RC2", R.drawable.jq),
        FilterTrackHandler(423, "RC3", R.drawable.j6),
        FilterTrackHandler(424, "RC4", R.drawable.jf),
        FilterTrackHandler(425, "RC5", R.drawable.jh),
        FilterTrackHandler(426, "NT1", R.drawable.jz),
        FilterTrackHandler(427, "NT2", R.drawable.j8),
        FilterTrackHandler(428, "NT3", R.drawable.jr),
        FilterTrackHandler(429, "NT4", R.drawable.k0),
        FilterTrackHandler(430, "NT5", R.drawable.k1),
        FilterTrackHandler(431, "BPR", R.drawable.jl),
        FilterTrackHandler(432, "BPO", R.drawable.jk),
        FilterTrackHandler(433, "BPY", R.drawable.jm),
        FilterTrackHandler(434, "BPG", R.drawable.jj),
        FilterTrackHandler(435, "BPB", R.drawable.ji),
        FilterTrackHandler(436, "BW1", R.drawable.j_),
        FilterTrackHandler(437, "BW2", R.drawable.ja),
        FilterTrackHandler(438, "BW3", R.drawable.jb),
        FilterTrackHandler(439, "BW4", R.drawable.jc)
    )

    @JvmField
    val sortedPresetFilters = presetFilterData.toMutableList().also {
        // Removes every node whose id is 400, leaving 38 entries that start with "ST1". Later
        // changes to presetFilterData's list do not reach this copy, although the 38 nodes are the
        // same instances.
        it.removeAll { node -> node.id == 400 }
    }

    /**
     * Shared tail appended to eleven lists below: two TimeLineClipAction entries (502, 503) and
     * the SpeedMode entry 501. Each list that appends it removes exactly one of 502 and 503 and
     * keeps 501. Only videoEffectOptions removes 502; all the others remove 503. Every such list
     * holds these same three node instances.
     */
    val layerModeWithCutout = mutableListOf<BottomItemNode>(
        TimeLineClipAction(502, R.drawable.hc, "切画中画"),
        TimeLineClipAction(503, R.drawable.h9, "切主图层"),
        SpeedMode(501, R.drawable.gt, "图层顺序")
    )

    /**
     * Result: [601, 502, 501]. The filter entry is placed first, then the tail is appended and 503
     * is filtered out.
     */
    val layerFilterOptions = mutableListOf<BottomItemNode>(
        LayerListMode(601, R.drawable.h6, "滤镜")
    ).also { list ->
        list.addAll(layerModeWithCutout)
        // Filtering after addAll is what discards 503. In the reverse order nothing would be
        // removed, because 503 only arrives through addAll, and removeAll drops every match.
        list.removeAll { node -> node.id == 503 }
    }

    /**
     * Twelve entries of five node types, and the base of videoPrimaryOptions, videoEffectOptions
     * and stickerReplaceOptions. TextStyleOperation 10001 has no drawable. Ids 10001, 702 and 703
     * recur in bottomTextMenu as separate instances, so an id alone does not tell which list an
     * entry came from.
     */
    val videoTuningOptions = mutableListOf<BottomItemNode>(
        TimeLineMenuItem(701, R.drawable.i6, "滤镜"),
        LayerListMode(711, R.drawable.gs, "动画"),
        TextStyleOperation(10001, "不透明度"),
        TimeLineMenuItem(702, R.drawable.gw, "混合"),
        TimeLineMenuItem(703, R.drawable.h_, "蒙版"),
        TimeLineMenuItem(704, R.drawable.gz, "抠像"),
        TimeLineMenuItem(705, R.drawable.go, "调整"),
        TimeLineMenuItem(706, R.drawable.hr, "变换"),
        SpeedMode(707, R.drawable.hd, "速度"),
        TrackMenuItem(708, R.drawable.hb, "倒放"),
        TimeLineMenuItem(709, R.drawable.h8, "定格"),
        TimeLineMenuItem(710, R.drawable.gu, "音频")
    )

    /**
     * Copy of the twelve entries plus the tail, with 503 removed: 14 entries ending 710, 502, 501.
     * It is built from videoTuningOptions as it stands at this point, so that list must be
     * declared first.
     */
    val videoPrimaryOptions = videoTuningOptions.toMutableList().also {
        it.addAll(layerModeWithCutout)
        it.removeAll { node -> node.id == 503 }
    }

    /**
     * Same construction as videoPrimaryOptions but removing 502 instead, so it ends 710, 503, 501.
     * The two lists differ only in which clip entry survives.
     */
    val videoEffectOptions = videoTuningOptions.toMutableList().also {
        it.addAll(layerModeWithCutout)
        it.removeAll { node -> node.id == 502 }
    }

    /**
     * Drops id 710 from a copy of the effect variant, leaving 13 entries that end 709, 503, 501.
     * videoEffectOptions keeps its 710 entry.
     */
    val videoEffectOptionsSorted = videoEffectOptions.toMutableList().also {
        it.removeAll { node -> node.id == 710 }
    }
    /**
     * The same removal on the primary variant gives 13 entries ending 709, 502, 501.
     */
    val videoPrimaryOptionsSorted = videoPrimaryOptions.toMutableList().also {
        it.removeAll { node -> node.id == 710 }
    }

    /**
     * Starts with id 750, then all twelve tuning entries in their order, then 502 and 501 once 503
     * is filtered out: 15 entries.
     */
    val stickerReplaceOptions = mutableListOf<BottomItemNode>(
        TrackMenuItem(750, R.drawable.hf, "替换贴纸")
    ).also {
        it.addAll(videoTuningOptions.toMutableList())
        it.addAll(layerModeWithCutout)
        it.removeAll { node -> node.id == 503 }
    }

    /**
     * Removing 750 leaves 14 entries, the twelve tuning entries followed by 502 and 501.
     * stickerReplaceSortedByStatus and stickerReplaceLayerOptions both start from this result.
     */
    val stickerReplaceSorted = stickerReplaceOptions.toMutableList().also {
        it.removeAll { node -> node.id == 750 }
    }
    /**
     * Also removes 711, giving 13 entries; this list is published as effectMenu.
     */
    val stickerReplaceSortedByStatus = stickerReplaceSorted.toMutableList().also {
        it.removeAll { node -> node.id == 711 }
    }
    /**
     * Plain copy of stickerReplaceSorted with the same 14 entries. As a distinct list object it
     * can be told apart from its source by identity and changed without affecting it.
     */
    val stickerReplaceLayerOptions = stickerReplaceSorted.toMutableList()

    /**
     * Eight blend modes with ids 801–807 and 809. Backticks around `is` and `in` are required
     * because those resource names are Kotlin keywords.
     */
    val layerBlendModeItems = mutableListOf<BottomItemNode>(
        BlendingTrackHandler(801, "正常", R.drawable.ir),
        BlendingTrackHandler(802, "叠加", R.drawable.`is`),
        BlendingTrackHandler(803, "正片叠底", R.drawable.iq),
        BlendingTrackHandler(804, "滤色", R.drawable.it),
        BlendingTrackHandler(805, "柔光", R.drawable.iu),
        BlendingTrackHandler(806, "强光", R.drawable.io),
        BlendingTrackHandler(807, "变暗", R.drawable.`in`),
        BlendingTrackHandler(809, "变亮", R.drawable.ip)
    )

    /**
     * Five sliders with ids 901–904 and 908, all built with true as the third argument.
     * tuningAdjustmentLayerItems repeats the same ids and labels with false, as distinct node
     * instances, so state on one list's nodes is not seen by the other.
     */
    val tuningAdjustmentItems = mutableListOf<BottomItemNode>(
        AngleSeekControl(901, "亮度", true),
        AngleSeekControl(902, "对比度", true),
        AngleSeekControl(903, "饱和度", true),
        AngleSeekControl(904, "曝光", true),
        AngleSeekControl(908, "色调", true)
    )

    /**
     * The five sliders built with false, then 502 and 501 once 503 is filtered out: seven entries
     * in all.
     */
    val tuningAdjustmentLayerItems = mutableListOf<BottomItemNode>(
        AngleSeekControl(901, "亮度", false),
        AngleSeekControl(902, "对比度", false),
        AngleSeekControl(903, "饱和度", false),
        AngleSeekControl(904, "曝光", false),
        AngleSeekControl(908, "色调", false)
    ).also { list ->
        list.addAll(layerModeWithCutout)
        list.removeAll { node -> node.id == 503 }
    }

    /**
     * Five BottomMenuController entries, ids 1101–1105. photoFitOptions repeats ids 1101–1103 with
     * the same labels and drawables but as new instances.
     */
    val canvasRotateOptions = mutableListOf<BottomItemNode>(
        BottomMenuController(1101, R.drawable.km, "镜像"),
        BottomMenuController(1102, R.drawable.k5, "翻转"),
        BottomMenuController(1103, R.drawable.kr, "旋转"),
        BottomMenuController(1104, R.drawable.k4, "适应"),
        BottomMenuController(1105, R.drawable.j0, "填充")
    )

    /**
     * Shares its first three ids with canvasRotateOptions and ends with 1107 placed before 1106.
     */
    val photoFitOptions = mutableListOf<BottomItemNode>(
        BottomMenuController(1101, R.drawable.km, "镜像"),
        BottomMenuController(1102, R.drawable.k5, "翻转"),
        BottomMenuController(1103, R.drawable.kr, "旋转"),
        BottomMenuController(1107, R.drawable.kw, "垂直矫正"),
        BottomMenuController(1106, R.drawable.kv, "水平矫正")
    )

    /**
     * Eight TransitionTrackHandler entries, ids 1201–1208, with 1207 listed before 1206. The "无"
     * entry is id 1201.
     */
    val videoTransitionItems = mutableListOf<BottomItemNode>(
        TransitionTrackHandler(1201, R.drawable.hw, "无"),
        TransitionTrackHandler(1202, R.drawable.i5, "向上滑动"),
        TransitionTrackHandler(1203, R.drawable.i2, "向下滑动"),
        TransitionTrackHandler(1204, R.drawable.i3, "向左滑动"),
        TransitionTrackHandler(1205, R.drawable.i4, "向右滑动"),
        TransitionTrackHandler(1207, R.drawable.hu, "光圈进"),
        TransitionTrackHandler(1206, R.drawable.hv, "光圈出"),
        TransitionTrackHandler(1208, R.drawable.ht, "溶解")
    )

    /**
     * Empty ArrayList that is also published as placeholderItems. Both names hold one object, so
     * anything added through either name is seen through both.
     */
    val videoTransitionBlank: MutableList<BottomItemNode> = ArrayList()

    /**
     * Five ListMenuItem entries, ids 1210–1214, with "无" first at 1210.
     */
    val artTextStyleOptions = mutableListOf<BottomItemNode>(
        ListMenuItem(1210, R.drawable.hz, "无"),
        ListMenuItem(1211, R.drawable.hx, "基础"),
        ListMenuItem(1212, R.drawable.i1, "风格"),
        ListMenuItem(1213, R.drawable.hy, "渐变"),
        ListMenuItem(1214, R.drawable.i0, "形状")
    )

    /**
     * Sixteen entries with ids 3000–3015. 3015 is placed fourth, so position and id diverge from
     * there on. This list and the next three use disjoint id ranges (3000–3015, 3020–3030,
     * 3040–3049, 3060–3069), so any of their ids identifies its list.
     */
    val artTransitionItems = mutableListOf<BottomItemNode>(
        ScopeSeekItem(3000, R.drawable.mi, "闪黑"),
        ScopeSeekItem(3001, R.drawable.mj, "闪白"),
        ScopeSeekItem(3002, R.drawable.mg, "开幕"),
        ScopeSeekItem(3015, R.drawable.mh, "闭幕"),
        ScopeSeekItem(3003, R.drawable.mb, "向上滑动"),
        ScopeSeekItem(3004, R.drawable.m9, "向下滑动"),
        ScopeSeekItem(3005, R.drawable.m_, "向左滑动"),
        ScopeSeekItem(3006, R.drawable.ma, "向右滑动"),
        ScopeSeekItem(3007, R.drawable.mn, "向上擦除"),
        ScopeSeekItem(3008, R.drawable.mk, "向下擦除"),
        ScopeSeekItem(3009, R.drawable.ml, "向左擦除"),
        ScopeSeekItem(3010, R.drawable.mm, "向右擦除"),
        ScopeSeekItem(3011, R.drawable.md, "左上擦除"),
        ScopeSeekItem(3012, R.drawable.mc, "左下擦除"),
        ScopeSeekItem(3013, R.drawable.mf, "右上擦除"),
        ScopeSeekItem(3014, R.drawable.me, "右下擦除")
    )

    /**
     * Eleven ScopeSeekItem entries, ids 3020–3030 in order.
     */
    val artAnimationItems = mutableListOf<BottomItemNode>(
        ScopeSeekItem(3020, R.drawable.nc, "干扰"),
        ScopeSeekItem(3021, R.drawable.n9, "腐蚀"),
        ScopeSeekItem(3022, R.drawable.n_, "放射"),
        ScopeSeekItem(3023, R.drawable.nd, "色彩溶解"),
        ScopeSeekItem(3024, R.drawable.ne, "关机"),
        ScopeSeekItem(3025, R.drawable.n8, "色相"),
        ScopeSeekItem(3026, R.drawable.nf, "胶片"),
        ScopeSeekItem(3027, R.drawable.n7, "炙烤"),
        ScopeSeekItem(3028, R.drawable.nb, "玻璃"),
        ScopeSeekItem(3029, R.drawable.ng, "幻想"),
        ScopeSeekItem(3030, R.drawable.na, "眩晕")
    )

    /**
     * Ten ScopeSeekItem entries, ids 3040–3049, with 3049 placed second.
     */
    val artHighlightEffects = mutableListOf<BottomItemNode>(
        ScopeSeekItem(3040, R.drawable.mv, "推进"),
        ScopeSeekItem(3049, R.drawable.mw, "拉远"),
        ScopeSeekItem(3041, R.drawable.ms, "模糊"),
        ScopeSeekItem(3042, R.drawable.mt, "暗淡"),
        ScopeSeekItem(3043, R.drawable.mx, "水纹"),
        ScopeSeekItem(3044, R.drawable.mo, "波浪"),
        ScopeSeekItem(3045, R.drawable.mu, "涟漪"),
        ScopeSeekItem(3046, R.drawable.mp, "入梦"),
        ScopeSeekItem(3047, R.drawable.mr, "褪色"),
        ScopeSeekItem(3048, R.drawable.mq, "溶解")
    )

    /**
     * Eight ScopeSeekItem entries, ids 3060–3066 and 3069.
     */
    val artFilterEffects = mutableListOf<BottomItemNode>(
        ScopeSeekItem(3060, R.drawable.my, "光圈进"),
        ScopeSeekItem(3061, R.drawable.mz, "光圈出"),
        ScopeSeekItem(3062, R.drawable.n5, "雷达"),
        ScopeSeekItem(3063, R.drawable.n6, "百叶窗"),
        ScopeSeekItem(3064, R.drawable.n4, "波点"),
        ScopeSeekItem(3065, R.drawable.n2, "蜂巢"),
        ScopeSeekItem(3066, R.drawable.n3, "像素"),
        ScopeSeekItem(3069, R.drawable.n1, "爱心")
    )

    /**
     * Twelve entries of five node types, then 502 and 501 once 503 is removed: fourteen in all.
     * Entry 1350 is a TextAlignOption (MaskValueObserver imported under that name) built with
     * sub-ids 1351, 1353, 1352 in that order and a single label. Ids 10001, 702 and 703 match
     * videoTuningOptions but are new instances. The list is also published as textEditItems and
     * audioMenu.
     */
    val bottomTextMenu = mutableListOf<BottomItemNode>(
        MainBottomMenuSwitchPreset(1301, R.drawable.hk, "编辑"),
        MainBottomMenuSwitchPreset(1302, R.drawable.hl, "字体"),
        MainBottomMenuSwitchPreset(1303, R.drawable.gs, "动画"),
        TextColorItem(1304, "颜色"),
        TextStyleOperation(10001, "不透明度"),
        TimeLineMenuItem(702, R.drawable.gw, "混合"),
        TimeLineMenuItem(703, R.drawable.h_, "蒙版"),
        MainBottomMenuSwitchPreset(1305, R.drawable.ho, "描边"),
        MainBottomMenuSwitchPreset(1306, R.drawable.hm, "阴影"),
        MainBottomMenuSwitchPreset(1307, R.drawable.hj, "背景"),
        TextAlignOption(1350, intArrayOf(1351, 1353, 1352), "对齐"),
        MainBottomMenuSwitchPreset(1309, R.drawable.hn, "间距")
    ).also { list ->
        list.addAll(layerModeWithCutout)
        list.removeAll { node -> node.id == 503 }
    }

    /**
     * Two tabs with 1401 listed before 1400. Id 1401 also belongs to the first entry of
     * audioMenuOptions, which is a different node in a different list.
     */
    val textStyleOptions = mutableListOf<BottomItemNode>(
        MainBottomMenuPreset(1401, "参数"),
        MainBottomMenuPreset(1400, "颜色")
    )

    /**
     * Three MainBottomMenuPreset tabs, ids 1410–1412.
     */
    val textStyleFormulaeStage = mutableListOf<BottomItemNode>(
        MainBottomMenuPreset(1410, "形状"),
        MainBottomMenuPreset(1411, "颜色"),
        MainBottomMenuPreset(1412, "参数")
    )

    /**
     * Thirteen entries with ids 1901–1913, listed out of order, with 1901 first. Each is built
     * from a label and a preview drawable.
     */
    val artFontCatalogWithResource = mutableListOf<BottomItemNode>(
        BottomItemNodeTextFont(1901, "默认", R.drawable.gb),
        BottomItemNodeTextFont(1906, "快乐体", R.drawable.gf),
        BottomItemNodeTextFont(1908, "文艺体", R.drawable.gi),
        BottomItemNodeTextFont(1905, "高端黑", R.drawable.gc),
        BottomItemNodeTextFont(1903, "苍耳体", R.drawable.g_),
        BottomItemNodeTextFont(1909, "花园体", R.drawable.ge),
        BottomItemNodeTextFont(1910, "黄油体", R.drawable.gd),
        BottomItemNodeTextFont(1911, "濑户体", R.drawable.gg),
        BottomItemNodeTextFont(1912, "小薇体", R.drawable.gj),
        BottomItemNodeTextFont(1913, "装甲体", R.drawable.gk),
        BottomItemNodeTextFont(1907, "Pacifico", R.drawable.gh),
        BottomItemNodeTextFont(1902, "Italic", R.drawable.g9),
        BottomItemNodeTextFont(1904, "Roman", R.drawable.ga)
    )

    /**
     * One TextStyleOperation, id 2001.
     */
    val textWidthOptions = mutableListOf<BottomItemNode>(
        TextStyleOperation(2001, "宽度")
    )

    /**
     * Two TextStyleOperation entries, ids 2101 and 2102.
     */
    val textSpacingOptions = mutableListOf<BottomItemNode>(
        TextStyleOperation(2101, "字间距"),
        TextStyleOperation(2102, "行间距")
    )

    /**
     * Two sliders, ids 2203 and 2204. The related color entry 2303 sits in textColorAdjustOptions
     * instead.
     */
    val textShadowOptions = mutableListOf<BottomItemNode>(
        TextStyleOperation(2203, "不透明度"),
        TextStyleOperation(2204, "尺寸")
    )

    /**
     * Four entries, ids 2250–2253, starting with "无". The label comes before the drawable in this
     * constructor, as in the filter, blend, font and mosaic entries, and unlike most menu items
     * here.
     */
    val textBgOptions = mutableListOf<BottomItemNode>(
        TextBgShapeMenuItem(2250, "无", R.drawable.g7),
        TextBgShapeMenuItem(2251, "方框", R.drawable.g6),
        TextBgShapeMenuItem(2252, "条带", R.drawable.g5),
        TextBgShapeMenuItem(2253, "轮廓", R.drawable.g8)
    )

    /**
     * Two sliders (2301, 2302) and TextAlignOption 2350. Entry 2350 is built with two sub-ids and
     * a two-label array, unlike entry 1350, which takes three sub-ids and one label.
     */
    val textDisplayOptions = mutableListOf<BottomItemNode>(
        TextStyleOperation(2301, "透明度"),
        TextStyleOperation(2302, "模糊度"),
        TextAlignOption(2350, intArrayOf(2351, 2352), arrayOf("隐藏", "显示"))
    )

    /**
     * Five audio entries. 1401 and 1421 reuse the ids of the first two entries of
     * audioMenuOptionsShort, but as separate instances, so configuring those does not alter these.
     */
    val audioMenuOptions = mutableListOf<BottomItemNode>(
        TextStyleOperation(1401, "音量"),
        TextAlignOption(1421, intArrayOf(1422, 1423), arrayOf("静音", "取消静音")),
        TimelineMenuAction(1404, R.drawable.g2, "音频分离"),
        TimelineMenuAction(1441, R.drawable.fs, "淡化"),
        SpeedMode(1402, R.drawable.hd, "速度")
    )

    /**
     * Three-entry list whose first two nodes are configured after creation. The also block reaches
     * them by position and casts them, so reordering the literal list makes a cast throw
     * ClassCastException during initialization.
     */
    val audioMenuOptionsShort: MutableList<BottomItemNode> = mutableListOf<BottomItemNode>(
        TextStyleOperation(1401, "音量"),
        TextAlignOption(1421, intArrayOf(1422, 1423), arrayOf("静音", "取消静音")),
        TimelineMenuAction(1404, R.drawable.g2, "音频分离")
    ).also { list ->
        val firstItem = list[0] as TextStyleOperation
        // setSubIndex(1) is applied only to this list's 1401 node; the 1401 node in
        // audioMenuOptions is not touched.
        firstItem.setSubIndex(1)
        (list[1] as TextAlignOption).setMenuStyle(BottomControlType.JustList)
    }

    /**
     * Five audio entries plus 502 and 501: seven in all. Published as pictureMenu and audioSorted.
     */
    val audioMenuOptionsAll = audioMenuOptions.toMutableList().also { list ->
        list.addAll(layerModeWithCutout)
        list.removeAll { node -> node.id == 503 }
    }

    /**
     * Two entries, 1442 and 1443, built from AnimDurationAction under the local name
     * AudioFadeMenuItem.
     */
    val audioFadeEffects = mutableListOf<BottomItemNode>(
        AudioFadeMenuItem(1442, R.drawable.ft, "淡入"),
        AudioFadeMenuItem(1443, R.drawable.fu, "淡出")
    )

    /**
     * Six swatches 1501–1506, mask entry 1511, then 502 and 501: nine entries. The swatch ids lie
     * outside the 1001–1033 range of the text palettes.
     */
    val maskShapeColorOptions = mutableListOf<BottomItemNode>(
        TextColorNode(1501),
        TextColorNode(1502),
        TextColorNode(1503),
        TextColorNode(1504),
        TextColorNode(1505),
        TextColorNode(1506),
        TimeLineMenuItem(1511, R.drawable.h_, "蒙版")
    ).also { list ->
        list.addAll(layerModeWithCutout)
        list.removeAll { node -> node.id == 503 }
    }

    /**
     * Four sliders, with 1554 placed second, before 1552 and 1553.
     */
    val colorGradingOptions = mutableListOf<BottomItemNode>(
        TextStyleOperation(1551, "色调"),
        TextStyleOperation(1554, "强度"),
        TextStyleOperation(1552, "饱和度"),
        TextStyleOperation(1553, "亮度")
    )

    /**
     * Three LayerListMode tabs, ids 1601–1603, also published as animationPhases and 音频处理.
     */
    val animationCategoryTabs = mutableListOf<BottomItemNode>(
        LayerListMode(1601, R.drawable.gq, "进入"),
        LayerListMode(1602, R.drawable.gp, "整体"),
        LayerListMode(1603, R.drawable.gr, "退出")
    )

    /**
     * Ten entries, ids 1611–1620. The matching out entries are these ids plus 20 and use the same
     * drawables, except at the second position. For example, 1613 and 1633 both use R.drawable.ik,
     * while 1612 uses i9 and 1632 uses i_.
     */
    val animationInEntries = mutableListOf<BottomItemNode>(
        AnimTypeAction(1611, R.drawable.ib, "无"),
        AnimTypeAction(1612, R.drawable.i9, "淡入"),
        AnimTypeAction(1613, R.drawable.ik, "向上滑动"),
        AnimTypeAction(1614, R.drawable.ih, "向下滑动"),
        AnimTypeAction(1615, R.drawable.ii, "向左滑动"),
        AnimTypeAction(1616, R.drawable.ij, "向右滑动"),
        AnimTypeAction(1617, R.drawable.id, "放大"),
        AnimTypeAction(1618, R.drawable.ie, "缩小"),
        AnimTypeAction(1619, R.drawable.ig, "顺时针"),
        AnimTypeAction(1620, 2131165470, "逆时针")
    )

    /**
     * Ten entries at 1631–1640. The offset of 20 from the in list keeps the two id sets apart.
     */
    val animationOutEntries = mutableListOf<BottomItemNode>(
        AnimTypeAction(1631, R.drawable.ib, "无"),
        AnimTypeAction(1632, R.drawable.i_, "淡出"),
        AnimTypeAction(1633, R.drawable.ik, "向上滑动"),
        AnimTypeAction(1634, R.drawable.ih, "向下滑动"),
        AnimTypeAction(1635, R.drawable.ii, "向左滑动"),
        AnimTypeAction(1636, R.drawable.ij, "向右滑动"),
        AnimTypeAction(1637, R.drawable.id, "放大"),
        AnimTypeAction(1638, R.drawable.ie, "缩小"),
        AnimTypeAction(1639, R.drawable.ig, "顺时针"),
        AnimTypeAction(1640, 2131165470, "逆时针")
    )

    /**
     * Six entries at 1651–1656. The first reuses drawable ib and the clockwise entry reuses ig,
     * both from the in and out lists.
     */
    val animationLoopEntries = mutableListOf<BottomItemNode>(
        AnimTypeAction(1651, R.drawable.ib, "无"),
        AnimTypeAction(1652, R.drawable.i8, "闪烁"),
        AnimTypeAction(1653, R.drawable.ic, "脉冲"),
        AnimTypeAction(1654, R.drawable.ia, "浮动"),
        AnimTypeAction(1655, R.drawable.ig, "顺时针"),
        AnimTypeAction(1656, 2131165470, "逆时针")
    )

    /**
     * Three entries of three different node types, ids 1701–1703.
     */
    val stencilColorSampleOptions = mutableListOf<BottomItemNode>(
        BlurMode(1701, R.drawable.ix, "取色"),
        TextStyleOperation(1702, "强度"),
        LayerListMode(1703, R.drawable.iy, "重置")
    )

    /**
     * Five MaskModeMenuItem entries 1801–1805, with "无" at 1801, then ReverseMaskItem 1807.
     */
    val lightMaskTextureOptions = mutableListOf<BottomItemNode>(
        MaskModeMenuItem(1801, R.drawable.kk, "无"),
        MaskModeMenuItem(1802, R.drawable.ki, "线性"),
        MaskModeMenuItem(1803, R.drawable.kj, "镜面"),
        MaskModeMenuItem(1804, R.drawable.kg, "径向"),
        MaskModeMenuItem(1805, R.drawable.kl, "矩形"),
        ReverseMaskItem(1807, R.drawable.kh, "反转")
    )

    /**
     * Leaves out 1801 and adds 1806 before the reverse entry. Ids 1802–1805 and 1807 reuse those
     * of lightMaskTextureOptions as new instances.
     */
    val lightMaskTypeOptions = mutableListOf<BottomItemNode>(
        MaskModeMenuItem(1802, R.drawable.ki, "线性"),
        MaskModeMenuItem(1803, R.drawable.kj, "镜面"),
        MaskModeMenuItem(1804, R.drawable.kg, "径向"),
        MaskModeMenuItem(1805, R.drawable.kl, "矩形"),
        MaskModeMenuItem(1806, R.drawable.kf, "全部"),
        ReverseMaskItem(1807, R.drawable.kh, "反转")
    )

    /**
     * Same ids as lightMaskTextureOptions (1801–1805, 1807), but here 1801 carries the "全部" label
     * and drawable kf that id 1806 carries in the other mask lists. A lookup of id 1801 therefore
     * yields a different label depending on the list.
     */
    val lightMaskTypeOptionsAllFirst = mutableListOf<BottomItemNode>(
        MaskModeMenuItem(1801, R.drawable.kf, "全部"),
        MaskModeMenuItem(1802, R.drawable.ki, "线性"),
        MaskModeMenuItem(1803, R.drawable.kj, "镜面"),
        MaskModeMenuItem(1804, R.drawable.kg, "径向"),
        MaskModeMenuItem(1805, R.drawable.kl, "矩形"),
        ReverseMaskItem(1807, R.drawable.kh, "反转")
    )

    /**
     * Same ids and labels as lightMaskTypeOptions, except that each MaskModeMenuItem gets an extra
     * fourth argument of 1. The ReverseMaskItem is built as in the other mask lists.
     */
    val lightMaskTypeOptionsShort: MutableList<BottomItemNode> = mutableListOf<BottomItemNode>(
        MaskModeMenuItem(1802, R.drawable.ki, "线性", 1),
        MaskModeMenuItem(1803, R.drawable.kj, "镜面", 1),
        MaskModeMenuItem(1804, R.drawable.kg, "径向", 1),
        MaskModeMenuItem(1805, R.drawable.kl, "矩形", 1),
        MaskModeMenuItem(1806, R.drawable.kf, "全部", 1),
        ReverseMaskItem(1807, R.drawable.kh, "反转")
    )

    /**
     * Five TimelineMenuAction tabs, with 2405 placed third, before 2403 and 2404. Published as
     * musicTabs.
     */
    val lightMaskCategoryTabs = mutableListOf<BottomItemNode>(
        TimelineMenuAction(2401, R.drawable.fw, "歌曲"),
        TimelineMenuAction(2402, R.drawable.g1, "音效"),
        TimelineMenuAction(2405, R.drawable.fr, "提取音频"),
        TimelineMenuAction(2403, R.drawable.fy, "录音"),
        TimelineMenuAction(2404, R.drawable.et, "我的")
    )

    /**
     * Single RecordAudioMenuItem, id 2420, built with sub-ids 2421 and 2422.
     */
    val lightMaskAudioTrackEntry = mutableListOf<BottomItemNode>(
        RecordAudioMenuItem(2420, intArrayOf(2421, 2422))
    )

    /**
     * Three TimeLineMenuItem entries, ids 2501–2503.
     */
    val magicEffectOptions = mutableListOf<BottomItemNode>(
        TimeLineMenuItem(2501, R.drawable.h5, "马赛克"),
        TimeLineMenuItem(2502, R.drawable.h4, "暗角"),
        TimeLineMenuItem(2503, R.drawable.h2, "模糊")
    )

    /**
     * 2601, then 502 and 501. Published as both patternSorted and speedMenu.
     */
    val magicEffectOptionsSorted = mutableListOf<BottomItemNode>(
        TimeLineMenuItem(2601, R.drawable.iz, "图案")
    ).also { list ->
        list.addAll(layerModeWithCutout)
        list.removeAll { node -> node.id == 503 }
    }

    /**
     * Declared as a read-only List<BottomItemNode> over a MutableList<MosaicControl>, so callers
     * using this type cannot add to it and every element is a MosaicControl. Ids run 2611, 2613,
     * 2614, 2612 in that order.
     */
    val shapeEffectOptions: List<BottomItemNode> = mutableListOf<MosaicControl>(
        MosaicControl(2611, "方形", R.drawable.kp),
        MosaicControl(2613, "三角形", R.drawable.kq),
        MosaicControl(2614, "六边形", R.drawable.ko),
        MosaicControl(2612, "圆形", R.drawable.kn)
    )

    /**
     * Four entries: 2703, 2702, 502, 501. shapeCustomItems copies this list and replaces its first
     * node, so this list must stay declared above it.
     */
    val shapeEditOptionsCore = mutableListOf<BottomItemNode>(
        TextStyleOperation(2703, "强度"),
        LayerListMode(2702, R.drawable.gs, "动画")
    ).also { list ->
        list.addAll(layerModeWithCutout)
        list.removeAll { node -> node.id == 503 }
    }

    /**
     * Four entries: 2701, 2711, 502, 501. 2711 and 2702 are both LayerListMode entries with the
     * same drawable but distinct ids.
     */
    val shapeEditOptionsSorted = mutableListOf<BottomItemNode>(
        TimeLineMenuItem(2701, R.drawable.h3, "形状"),
        LayerListMode(2711, R.drawable.gs, "动画")
    ).also { list ->
        list.addAll(layerModeWithCutout)
        list.removeAll { node -> node.id == 503 }
    }

    // 底部面板在给出列表前显示的空列表
    @JvmField
    val defaultItems: MutableList<BottomItemNode> = ArrayList()

    /**
     * Four TextColorItem entries with ids 300, 2002, 2202 and 2303.
     */
    val textColorAdjustOptions = mutableListOf<BottomItemNode>(
        TextColorItem(300, "画幅颜色"),
        TextColorItem(2002, "字体描边颜色"),
        TextColorItem(2202, "字体背景颜色"),
        TextColorItem(2303, "字体阴影颜色")
    )

    /**
     * Three TrackTypeItem entries (MaskCallbacks imported under that name), ids 2800–2802, with
     * "无" at 2800.
     */
    val faceTrackTypeOptions = mutableListOf<BottomItemNode>(
        TrackTypeItem(2800, R.drawable.ku, "无"),
        TrackTypeItem(2801, R.drawable.ks, "人脸"),
        TrackTypeItem(2802, R.drawable.kt, "平面")
    )

    // 各处调用列表时用的名字：按列表里的条目 id 对应到上面的列表（同一列表可有几个名字，调用方按列表对象区分菜单）
    @JvmField val mainMenu = editMainMenuItems
    /**
     * Same object as canvasAspectRatios, so changes made through either name are seen through
     * both; the same holds for every alias below.
     */
    @JvmField val aspectRatios = canvasAspectRatios
    @JvmField val colorNodes = textColorPickerEntries
    /**
     * The 33-entry palette with 1033 first, not the 32-entry colorNodes.
     */
    @JvmField val colorNodeList = textColorPickerEntriesNoGiveUp
    @JvmField val textColorItems = textColorAdjustOptions
    @JvmField val trackingModes = trackingTypeItems
    @JvmField val presetFilters = presetFilterData
    @JvmField val blendModes = layerBlendModeItems
    @JvmField val lightSettings = tuningAdjustmentItems
    @JvmField val mirrorOptions = canvasRotateOptions
    @JvmField val mirrorOptionsFull = photoFitOptions
    @JvmField val slideDirections = videoTransitionItems
    /**
     * Same list object as slideDirections, so the two names cannot be told apart by identity or
     * equality.
     */
    @JvmField val transitionMenu = videoTransitionItems
    /**
     * The empty list that is also videoTransitionBlank.
     */
    @JvmField val placeholderItems = videoTransitionBlank
    @JvmField val styleItems = artTextStyleOptions
    @JvmField val transitionEffects = artTransitionItems
    @JvmField val glitchEffects = artAnimationItems
    @JvmField val motionEffects = artHighlightEffects
    @JvmField val lightEffects = artFilterEffects
    @JvmField val textEditItems = bottomTextMenu
    @JvmField val textParamItems = textStyleOptions
    @JvmField val textStyleItems = textStyleFormulaeStage
    @JvmField val fontItems = artFontCatalogWithResource
    @JvmField val borderWidth = textWidthOptions
    @JvmField val spacingItems = textSpacingOptions
    @JvmField val shadowOptions = textShadowOptions
    @JvmField val borderShapes = textBgOptions
    @JvmField val maskOptions = textDisplayOptions
    /**
     * The three-entry list with the configured 1401 and 1421 nodes, not the five-entry
     * audioMenuOptions.
     */
    @JvmField val audioTrackItems = audioMenuOptionsShort
    @JvmField val audioSorted = audioMenuOptionsAll
    @JvmField val fadeTransitions = audioFadeEffects
    @JvmField val maskItems = maskShapeColorOptions
    @JvmField val colorTuneItems = colorGradingOptions
    @JvmField val animationPhases = animationCategoryTabs
    @JvmField val inAnimations = animationInEntries
    @JvmField val outAnimations = animationOutEntries
    @JvmField val loopAnimations = animationLoopEntries
    /**
     * Same object as loopAnimations.
     */
    @JvmField val allAnimations = animationLoopEntries
    @JvmField val colorPickItems = stencilColorSampleOptions
    @JvmField val lightTypes = lightMaskTextureOptions
    @JvmField val lightTypesAll = lightMaskTypeOptionsAllFirst
    @JvmField val musicTabs = lightMaskCategoryTabs
    @JvmField val musicPlaylist = lightMaskAudioTrackEntry
    @JvmField val mosaicItems = magicEffectOptions
    @JvmField val patternSorted = magicEffectOptionsSorted
    @JvmField val sliderItems = shapeEffectOptions
    /**
     * Same object as sliderItems.
     */
    @JvmField val shapeItems = shapeEffectOptions
    @JvmField val shapeStrengthItems = shapeEditOptionsCore
    /**
     * The 15-entry list that starts with 750.
     */
    @JvmField val stickerItems = stickerReplaceOptions
    /**
     * The 14-entry copy, not stickerReplaceSorted itself.
     */
    @JvmField val stickerCopy = stickerReplaceLayerOptions
    @JvmField val faceTrackItems = faceTrackTypeOptions

    // 模糊（2503）的强度列表：与暗角（2502）的同样条目，另有自己的「强度」条目（调用方用 equals 区分两个列表）
    @JvmField val shapeCustomItems = shapeEditOptionsCore.toMutableList().also { it[0] = TextStyleOperation(2703, "强度") }
    /**
     * Same object as shapeCustomItems, so it is also equal and identical to musicMenu and
     * lightTypesReverse.
     */
    @JvmField val shapeExtraItems = shapeCustomItems
    /**
     * A third name for shapeCustomItems; it is unrelated to the mask lists behind lightTypes and
     * lightTypesAll.
     */
    @JvmField val lightTypesReverse = shapeCustomItems

    // 选中各类时间线条目时的菜单（MainActivity 按 ChildViewManager 发来的消息取）
    @JvmField val clipMenu = videoPrimaryOptions
    /**
     * 14 entries ending 710, 503, 501.
     */
    @JvmField val dubbingMenu = videoEffectOptions
    @JvmField val textEffectMenu = layerFilterOptions
    /**
     * The text-layer menu, same object as textEditItems.
     */
    @JvmField val audioMenu = bottomTextMenu
    /**
     * Nine entries: six mask swatches, 1511, 502, 501.
     */
    @JvmField val subtitleMenu = maskShapeColorOptions
    /**
     * Seven entries: the five audio options plus 502 and 501.
     */
    @JvmField val pictureMenu = audioMenuOptionsAll
    /**
     * Seven entries: the false-built sliders plus 502 and 501.
     */
    @JvmField val videoMenu = tuningAdjustmentLayerItems
    @JvmField val speedMenu = magicEffectOptionsSorted
    /**
     * Same object as shapeStrengthItems. musicMenu below is a copy of it with a fresh first node.
     */
    @JvmField val backgroundMenu = shapeEditOptionsCore
    @JvmField val musicMenu = shapeCustomItems
    /**
     * 13 entries ending 709, 502, 501.
     */
    @JvmField val filterMenu = videoPrimaryOptionsSorted
    /**
     * 13 entries ending 709, 503, 501.
     */
    @JvmField val pipMenu = videoEffectOptionsSorted
    /**
     * 13 entries: the sticker list without 750 and 711.
     */
    @JvmField val effectMenu = stickerReplaceSortedByStatus
    /**
     * Same object as stickerCopy.
     */
    @JvmField val effectOptionMenu = stickerReplaceLayerOptions
    /**
     * Same object as stickerItems.
     */
    @JvmField val stickerMenu = stickerReplaceOptions

    // LayerListMode 里的名字
    @JvmField val 媒体位置 = presetFilterData
    /**
     * Same object as inAnimations.
     */
    @JvmField val 图形 = animationInEntries
    /**
     * Same object as loopAnimations and allAnimations.
     */
    @JvmField val 样式 = animationLoopEntries
    /**
     * Same object as outAnimations.
     */
    @JvmField val 拉伸 = animationOutEntries
    /**
     * Same object as animationPhases.
     */
    @JvmField val 音频处理 = animationCategoryTabs
    /**
     * Same object as aspectRatios.
     */
    @JvmField val 美体 = canvasAspectRatios
    /**
     * The single BlurMode 301 list; no other name here points to it.
     */
    @JvmField val 深度 = tuningGaussianItems
    /**
     * Same object as musicPlaylist.
     */
    @JvmField val 大头贴 = lightMaskAudioTrackEntry
}

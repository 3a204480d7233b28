package app.edit.track.action;

import kotlin.math.MathKt;
import app.filter.resource.BottomControlType;
import app.filter.resource.DownloadState;

import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

/**
 * 描述一个按钮的信息和按钮的响应行为
 */
public class BottomItemNode {

    /**
     * 底部菜单的选项 ID
     */
    public final int itemId;
    /**
     * 菜单项类型
     */
    public int viewType;
    /**
     * 触摸逻辑类型
     */
    public final int touchMode;

    /**
     * 底部菜单项的名称
     */
    public String name;

    /**
     * 底部菜单项的Drawable ID
     */
    public int drawableId;

    /**
     * 底部菜单项的颜色 ID
     */
    public Integer colorId;
    /**
     * 菜单项的值
     */
    public String value;
    /**
     * 菜单项是否选中
     * true 为选中状态
     * false 为非选中状态
     */
    public boolean isSelected;

    /**
     * 菜单项是否可点击
     * true 为不可点击
     * false 为可以点击
     */
    public boolean isUnClickable;

    /**
     * 是否是主菜单
     * true 主菜单标识
     * false 子菜单
     */
    public boolean isMainMenuStyle;

    /**
     * 多个Drawable ID， 和 {@link BottomItemNode#multipleIndex} 属性配合使用
     *
     * @see BottomItemNode#multipleIndex
     */
    public int[] drawableIds;

    /**
     * 一个按钮具有多个状态时的命名数组
     */
    public String[] names;

    /**
     * 多个Drawable ID 时的Index
     *
     * @see BottomItemNode#drawableIds
     */
    public int multipleIndex;

    /**
     * Description: 菜单类型
     *
     * @see BottomControlType
     */
    public BottomControlType menuStyle;

    /**
     * 是否手动选择过
     */
    public boolean isManualSelect;

    /**
     * Set to DownloadState.Normal when bit 0x8000 of defaultMask is set.
     */
    public DownloadState downloadStatus;

    /**
     * Description: 初始化对象
     *
     * @param itemId       菜单项 ID
     * @param viewType     菜单项类型
     * @param touchMode    触摸逻辑类型
     * @param name         底部菜单项的名称
     * @param drawableId   底部菜单项的 drawable id， 用于显示图标
     * @param colorId      底部菜单项的颜色 ID
     * @param value        底部菜单项的值
     * @param isSelected   是否选中状态
     * @param isUnClickable 是否是不可点击状态
     * @param isMainMenuStyle 是否是主菜单
     * @param drawableIds   多个Drawable ID， 和 {@link BottomItemNode#multipleIndex} 属性配合使用
     * @param names        多个名称， 和 {@link BottomItemNode#multipleIndex} 属性配合使用
     * @param multipleIndex 多个名称的时候，Index
     * @param menuStyle   底部按钮菜单类型
     * @param isManualSelect   手动点击过的属性
     * @param downloadStatus  资源下载状态
     * @param defaultMask  某一位为 1 时，对应参数改用默认值
     */
    public BottomItemNode(int itemId, int viewType, int touchMode, String name, int drawableId, Integer colorId, String value, boolean isSelected, boolean isUnClickable, boolean isMainMenuStyle, int[] drawableIds, String[] names, int multipleIndex, BottomControlType menuStyle, boolean isManualSelect, DownloadState downloadStatus, int defaultMask) {
        // Bits 0x1 to 0x4 are never read, so itemId, viewType and touchMode always keep the passed
        // values. Each bit from 0x8 to 0x8000 swaps one later parameter, in declaration order, for
        // its default.
        this.itemId = itemId;
        this.viewType = viewType;
        this.touchMode = touchMode;
        // The defaults for name, value, drawableIds, names, menuStyle and downloadStatus are never
        // null. An argument whose bit is clear is stored as given, null included.
        this.name = (defaultMask & 0x8) != 0 ? "" : name;
        // The default drawableId is -1, not 0.
        this.drawableId = (defaultMask & 0x10) != 0 ? -1 : drawableId;
        this.colorId = (defaultMask & 0x20) != 0 ? null : colorId;
        this.value = (defaultMask & 0x40) != 0 ? "" : value;
        this.isSelected = (defaultMask & 0x80) != 0 ? false : isSelected;
        this.isUnClickable = (defaultMask & 0x100) != 0 ? false : isUnClickable;
        this.isMainMenuStyle = (defaultMask & 0x200) != 0 ? false : isMainMenuStyle;
        this.drawableIds = (defaultMask & 0x400) != 0 ? new int[0] : drawableIds;
        this.names = (defaultMask & 0x800) != 0 ? new String[0] : names;
        this.multipleIndex = (defaultMask & 0x1000) != 0 ? 0 : multipleIndex;
        this.menuStyle = (defaultMask & 0x2000) != 0 ? BottomControlType.LastType : menuStyle;
        this.isManualSelect = (defaultMask & 0x4000) != 0 ? false : isManualSelect;
        this.downloadStatus = (defaultMask & 0x8000) != 0 ? DownloadState.Normal : downloadStatus;
    }

    /**
     * 0xFFF8 sets every bit from 0x8 to 0x8000, so every field after touchMode takes its default.
     * For example, name is "", drawableId is -1, menuStyle is LastType and downloadStatus is
     * Normal.
     */
    public BottomItemNode(int itemId, int viewType, int touchMode) {
        this(itemId, viewType, touchMode, null, 0, null, null, false, false, false, null, null, 0, null, false, null, 0xFFF8);
    }

    /**
     * 0xFFF0 clears bit 0x8, so only name is kept and every later field takes its default.
     */
    public BottomItemNode(int itemId, int viewType, int touchMode, String name) {
        this(itemId, viewType, touchMode, name, 0, null, null, false, false, false, null, null, 0, null, false, null, 0xFFF0);
    }

    /**
     * 0xFFE0 also clears 0x10, so drawableId is kept as well.
     */
    public BottomItemNode(int itemId, int viewType, int touchMode, String name, int drawableId) {
        this(itemId, viewType, touchMode, name, drawableId, null, null, false, false, false, null, null, 0, null, false, null, 0xFFE0);
    }

    /**
     * 0xFFC0 also keeps colorId, which may be null.
     */
    public BottomItemNode(int itemId, int viewType, int touchMode, String name, int drawableId, Integer colorId) {
        this(itemId, viewType, touchMode, name, drawableId, colorId, null, false, false, false, null, null, 0, null, false, null, 0xFFC0);
    }

    /**
     * 0xFBF8 is 0xFFF8 without 0x400, so only drawableIds is kept and multipleIndex starts at 0.
     */
    public BottomItemNode(int itemId, int viewType, int touchMode, int[] drawableIds) {
        this(itemId, viewType, touchMode, null, 0, null, null, false, false, false, drawableIds, null, 0, null, false, null, 0xFBF8);
    }

    public final int getId() {
        return itemId;
    }

    /**
     * 颜色项的颜色编号即其 ID（1033 为模糊背景）
     */
    public final int getColorCode() {
        return itemId;
    }

    /**
     * 禁用的菜单项半透明且不响应点击（不可点击项只去掉背景，仍可点击）
     */
    public boolean isDisabled;

    /**
     * This reads and writes the same flag as isMainMenuStyle, and setSecondary below writes it
     * too.
     */
    public final boolean isSecondary() {
        return isMainMenuStyle;
    }

    public final void setSecondary(boolean secondary) {
        isMainMenuStyle = secondary;
    }

    /**
     * MainBottomLayout 的调用：点击后返回菜单类型
     */
    public final BottomControlType handleClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // The click runs first, so an override that changes menuStyle during the click is
        // reflected in the returned type.
        onItemClick(mbLayout, tlLayout);
        return getMenuStyle(mbLayout, tlLayout);
    }

    /**
     * MainBottomLayout 的调用：刷新选中状态
     */
    public final boolean bind(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return checkSelected(mbLayout, tlLayout);
    }

    /**
     * MainBottomLayout 的调用：刷新显示的值
     */
    public final boolean setupMenu(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // setupMenu and bindSelected both return isReversible, which is false in this class.
        return isReversible(mbLayout, tlLayout);
    }

    /**
     * MainBottomLayout 的调用：点击选中后刷新显示的值
     */
    public final boolean bindSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return isReversible(mbLayout, tlLayout);
    }

    /**
     * 返回当前菜单项是否被选中
     *
     * @return 选中状态下返回 true, 非选中状态下返回 false
     */
    public boolean checkSelected(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {return isSelected;}

    /**
     * 把属性值转换为显示文本
     *
     * @param value 属性的实际值
     * @return 转换为输出值
     */
    public String formatValue(float value) {
        // Ties round toward positive infinity, so 2.5f gives "3" and -2.5f gives "-2". NaN throws
        // IllegalArgumentException.
        return String.valueOf(MathKt.roundToInt(value));
    }

    /**
     * 把输入值映射为属性值，默认原样返回
     *
     * @param value 输入值
     * @return 转换为实际属性值
     */
    public float adjustValue(float value) {return value;}

    /**
     * 返回菜单类型
     *
     * @param mbLayout 底部菜单布局
     * @param tlLayout 时间轴布局
     * @return 菜单类型
     */
    public BottomControlType getMenuStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // Subclasses can override either this method or getNodeStyle. By default both return the
        // stored menuStyle.
        return getNodeStyle(mbLayout, tlLayout);
    }

    public BottomControlType getNodeStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return menuStyle;
    }

    public boolean isReversible(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        return false;
    }

    /**
     * 点击事件
     *
     * @param mbLayout 底部菜单布局
     * @param tlLayout 时间轴布局
     */
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {}

    /**
     * 数值变化回调
     *
     * @param mbLayout 底部菜单布局
     * @param tlLayout 时间轴布局
     */
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float value) {}

    @Override
    public String toString() {
        // Arrays.toString prints a null array as "null" and the empty defaults as "[]".
        return "BottomItemNode(" +
                "id=" + itemId + ", " +
                "viewType=" + viewType + ", " +
                "touchMode=" + touchMode + ", " +
                "name='" + name + "', " +
                "drawableId=" + drawableId + ", " +
                "colorId=" + colorId + ", " +
                "value='" + value + "', " +
                "isSelected=" + isSelected + ", " +
                "isUnClickable=" + isUnClickable + ", " +
                "isMainMenuStyle=" + isMainMenuStyle + ", " +
                "drawableIds=" + java.util.Arrays.toString(drawableIds) + ", " +
                "names=" + java.util.Arrays.toString(names) + ", " +
                "multipleIndex=" + multipleIndex + ", " +
                "menuStyle=" + menuStyle + ", " +
                "isManualSelect=" + isManualSelect + ", " +
                "downloadStatus=" + downloadStatus +
                ")";
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setDownloadStatus(DownloadState downloadState) {
        this.downloadStatus = downloadState;
    }

    public final void setMenuStyle(BottomControlType bottomControlType) {
        this.menuStyle = bottomControlType;
    }
}

package app.filter.resource;

/**
 * Bottom panel control layouts; each value names its visible parts.
 */
public enum BottomControlType {
    LastType,
    NoneType,
    JustSeekBar,// 只有Bar
    JustList,// 只有列表
    ListAndSeekBar,// 列表和seekBar
    SegmentAndSeekBar,// seekBar+segment
    ListAndSegment,
    AllType,
    CanvasType,// 画布
    MusicType,// 音乐
    CustomFragmentType// 自定义fragment
}

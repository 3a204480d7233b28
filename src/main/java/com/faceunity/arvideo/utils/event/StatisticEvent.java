/*
 * The names are split by underscores into screen, area and element, and ExportVideoInfo is the
 * only one without a _click suffix. Reordering the constants changes their ordinal() values.
 */
package com.faceunity.arvideo.utils.event;

/**
 * 统计事件 id（名字即上报的事件 id）。
 */
public enum StatisticEvent {
    Project_Setting_click,
    Project_Guide_click,
    Project_SampleProject_click,
    Edit_TopBar_Export_click,
    Edit_TopBar_Guide_click,
    Edit_ExportDialog_Export2Album_click,
    Edit_ExportDialog_Finish_click,
    Edit_ExportDialog_Share_click,
    Edit_MenuBar_Adjust_click,
    Edit_MenuBar_Audio_click,
    Edit_MenuBar_Canvas_click,
    Edit_MenuBar_Effects_click,
    Edit_MenuBar_Filters_click,
    Edit_MenuBar_KeyFrame_click,
    Edit_MenuBar_Mixer_click,
    Edit_MenuBar_Text_click,
    Edit_MenuBar_ToneLab_click,
    Edit_MenuBar_Track_Face_click,
    Edit_MenuBar_Track_Surface_click,
    ExportVideoInfo
}

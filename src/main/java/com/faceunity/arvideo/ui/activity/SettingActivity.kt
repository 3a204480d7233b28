/*
 * Builds the settings screen in code with the Anko DSL: a title bar with a clickable image, a
 * weighted list of rows generated from settingItems, and an underlined feedback-group line at the
 * bottom. Each row's trailing widget is chosen from its checked flag and title. The watermark row
 * gets a switch bound to the "Is_Add_Water_Mark" preference, the version row gets a text label,
 * and unchecked rows get a trailing image. Tapping a row calls that item's onClick, so the action
 * objects decide what each row does.
 */
package com.faceunity.arvideo.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View

import com.faceunity.arvideo.R

import app.base.BaseActivity
import app.core.engine.project.PreferencesCache

import org.jetbrains.anko.*
import org.jetbrains.anko.appcompat.v7.switchCompat
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 设置页面
 */
class SettingActivity : BaseActivity() {

    /**
     * Order matters: the builder inserts group gaps before indexes 0, 1 and 4, and the titles
     * "水印开关" and "版本号" are matched as exact strings to pick the trailing widget. Reordering or
     * renaming items changes the layout. The click actions receive this activity when the property
     * is initialized.
     */
    private val settingItems = listOf(
        SettingItem(R.drawable.of, "水印开关", true, SettingAction.noOpAction),
        SettingItem(R.drawable.of, "用户服务协议", false, ItemClickAction(0, this)),
        SettingItem(R.drawable.of, "隐私政策", false, ItemClickAction(1, this)),
        SettingItem(R.drawable.of, "版本号", true, SettingAction.checkUpgradeAction),
        SettingItem(R.drawable.of, "意见反馈", false, ItemClickAction(2, this)),
        SettingItem(R.drawable.of, "致谢", false, ItemClickAction(3, this)),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each child created inside this block is added to its enclosing layout, and lparams sets
        // LayoutParams of that parent's type.
        setContentView(verticalLayout {
            backgroundResource = R.color.ah

            // The title is centred, while the image is pinned to the top-left by NO_GRAVITY plus
            // margins. The bar uses the same height as a row.
            frameLayout {
                textView("设置") {
                    textColorResource = R.color.hm
                    textSizeDimen = R.dimen.j5
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }

                imageView(R.drawable.lt) {
                    // A new ImageClickAction is created on every tap.
                    onClick { ImageClickAction(this@SettingActivity).invoke() }
                }.lparams(dimen(R.dimen.aox), dimen(R.dimen.aox)) {
                    gravity = Gravity.NO_GRAVITY
                    leftMargin = dimen(R.dimen.pi)
                    topMargin = dimen(R.dimen.aep)
                }

            }.lparams(matchParent, dimen(R.dimen.azq))


            verticalLayout {
                // For each item the builder adds an optional gap, then a divider, then the row.
                // The gaps before 0, 1 and 4 give the groups {0}, {1,2,3} and {4,5}.
                settingItems.forEachIndexed { index, settingItem ->

                    if (index == 0 || index == 1 || index == 4) {
                        // 分组间隔
                        view {}.lparams(matchParent, dimen(R.dimen.aub))
                    }

                    // 分割线
                    view { backgroundColor = Color.parseColor("#353641") }
                        .lparams(matchParent, dimen(R.dimen.a49))

                    linearLayout {
                        backgroundColor = Color.parseColor("#292637")
                        gravity = Gravity.CENTER_VERTICAL

                        // 条目图标
                        imageView(settingItem.iconRes) {
                            // The icon is GONE, so it takes no space, but the title's leftMargin
                            // still applies.
                            visibility = View.GONE
                        }.lparams(dimen(R.dimen.xj), dimen(R.dimen.xj)) {
                            leftMargin = dimen(R.dimen.pi)
                        }

                        // Width 0 with weight 1 lets the title take all the leftover width, which
                        // pushes the trailing widget to the right edge.
                        textView(settingItem.title) {
                            textColorResource = R.color.hm
                            textSizeDimen = R.dimen.j5
                        }.lparams(0, wrapContent, 1f) {
                            leftMargin = dimen(R.dimen.q4)
                        }

                        // Here checked only selects a special trailing widget. A checked item
                        // whose title matches neither branch gets no trailing widget at all.
                        if (settingItem.checked) {
                            when (settingItem.title) {
                                "水印开关" -> {
                                    switchCompat {
                                        // The switch defaults to on when the key is absent. The
                                        // preference is read only once, when the view is built.
                                        isChecked = PreferencesCache.getInstance().prefs.getBoolean("Is_Add_Water_Mark", true)
                                        // Every toggle is written right away through apply(). The
                                        // key must stay identical to the one read above.
                                        onCheckedChange { _, isChecked ->
                                            PreferencesCache.getInstance().prefs.edit().putBoolean("Is_Add_Water_Mark", isChecked).apply()
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        rightMargin = dimen(R.dimen.la)
                                    }
                                }
                                "版本号" -> {
                                    // The version label is a literal string.
                                    textView("V2.3.0") {
                                        textColorResource = R.color.hl
                                        textSizeDimen = R.dimen.j5
                                    }.lparams(wrapContent, wrapContent) {
                                        rightMargin = dimen(R.dimen.la)
                                    }
                                }
                            }
                        } else {
                            // Unchecked rows all show this same trailing image.
                            imageView(R.drawable.ez) {

                            }.lparams(wrapContent, wrapContent) {
                                rightMargin = dimen(R.dimen.la)
                            }
                        }

                        // The whole row dispatches to the item's action. For the watermark row
                        // that is noOpAction, so only its switch reacts to input.
                        onClick { settingItem.onClick() }
                    }.lparams(matchParent, dimen(R.dimen.azq))
                }
            }.lparams(matchParent, 0) {
                // Height 0 with weight 1 makes the list fill the space between the title bar and
                // the footer text, which keeps the footer at the bottom.
                weight = 1f
            }

            textView {
                // String.format puts the number inside <u> tags, so Html.fromHtml renders it
                // underlined.
                text = Html.fromHtml(String.format("用户反馈QQ群： <u>%s</u>", "123456789"))
                textColorResource = R.color.hl
                onClick { JoinQqGroup(this@SettingActivity).invoke() }
            }.lparams(wrapContent, wrapContent) {
                bottomMargin = dimen(R.dimen.aob)
                // The footer is centred horizontally and lifted off the bottom edge by
                // bottomMargin.
                gravity = Gravity.CENTER_HORIZONTAL
            }

        })
    }

    /**
     * onClick accepts any () -> Unit, so SettingAction instances and the other action objects can
     * all be used here.
     */
    class SettingItem(val iconRes: Int, val title: String, val checked: Boolean, val onClick: () -> Unit)
}

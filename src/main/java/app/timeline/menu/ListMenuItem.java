/*
 * Bottom-menu entry in a style list. It highlights itself according to where the timeline's
 * selected id falls, and it opens a sub-list when clicked. checkSelected turns the selected id
 * into a position from 0 to 4 by searching the transition, glitch, motion and light catalogs in
 * that order. It then compares that position with this item's index in
 * BottomItemCatalog.styleItems. onItemClick maps item ids 1210 to 1214 onto either a shader reset
 * or one of those four catalogs.
 */
package app.timeline.menu;

import androidx.annotation.NonNull;

import app.edit.track.action.BottomItemNode;
import app.edit.track.action.LayerListMode;
import app.filter.resource.BottomControlType;
import app.filter.resource.BottomItemCatalog;
import kotlin.collections.CollectionsKt;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.ArrayList;
import java.util.Collection;

public final class ListMenuItem extends LayerListMode {
    @Override
    public boolean checkSelected(@NonNull MainBottomLayout mbLayout, @NonNull TimeLineLayout tlLayout) {
        // This is the id of the current selection. The value 1210 skips the catalog search
        // entirely and leaves selectPos at 0.
        int selected = tlLayout.getSelectManager().getSelectedMaskEntity();
        int selectPos = 0;

        if (selected != 1210) {
            Iterable transSize = BottomItemCatalog.transitionEffects;
            // Each catalog is copied into a new list of its item ids on every call. The list is
            // sized from the catalog, falling back to 10 when the iterable is not a Collection, so
            // the lookup always reflects the catalog contents at call time.
            Collection transitionArrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(transSize, 10));
            for (Object transItem : transSize) {
                transitionArrayList.add(((BottomItemNode) transItem).itemId);
            }

            // The first catalog that holds the id decides the position: transition gives 1, glitch
            // 2, motion 3 and light 4. An id found in none of them leaves 0, the same result as
            // 1210.
            if (transitionArrayList.contains(selected)) {
                selectPos = 1;
            } else {
                Iterable glitchSize = BottomItemCatalog.glitchEffects;
                Collection glitchArrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(glitchSize, 10));

                for (Object glitchItem : glitchSize) {
                    glitchArrayList.add(((BottomItemNode) glitchItem).itemId);
                }
                if (glitchArrayList.contains(selected)) {
                    selectPos = 2;
                } else {
                    Iterable motionSize = BottomItemCatalog.motionEffects;
                    Collection motionArrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(motionSize, 10));

                    for (Object motionItem : motionSize) {
                        motionArrayList.add(((BottomItemNode) motionItem).itemId);
                    }
                    if (motionArrayList.contains(selected)) {
                        selectPos = 3;
                    } else {
                        Iterable lightSize = BottomItemCatalog.lightEffects;

                        Collection lightArrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(lightSize, 10));
                        for (Object lightItem : lightSize) {
                            lightArrayList.add(((BottomItemNode) lightItem).itemId);
                        }

                        if (lightArrayList.contains(selected)) {
                            selectPos = 4;
                        }
                    }
                }
            }
        }

        // An item that is absent from styleItems gets -1 and so never matches. For example, a
        // selected id found only in glitchEffects gives selectPos 2, so only the item at index 2
        // of styleItems reports selected. The result is stored in isSelected and also returned.
        int position = BottomItemCatalog.styleItems.indexOf(this);
        return (isSelected = (position == selectPos));
    }

    @Override
    public boolean isReversible(@NonNull MainBottomLayout mbLayout,
                                @NonNull TimeLineLayout tlLayout) {
        return true;
    }

    public ListMenuItem(int itemId, int defaultResId, @NonNull String name) {
        super(itemId, defaultResId, name);
    }

    @Override
    public void onItemClick(@NonNull MainBottomLayout mbLayout,
                            @NonNull TimeLineLayout tlLayout) {
        MainBottomLayout.BottomMenuBuilder builder;
        // Ids outside 1210 to 1214 match no case and the click has no effect.
        switch (itemId) {
            case 1210:
                // For id 1210, the click writes 0.0 under key 1201 on the current selection
                // instead of opening a menu.
                tlLayout.getSelectManager().setSelectedShaderValue(1201, 0.0F);
                break;
            case 1211:
                // Ids 1211 to 1214 each build a new list-only menu over transitionEffects,
                // glitchEffects, motionEffects or lightEffects respectively, then hand it to the
                // bottom layout.
                builder = new MainBottomLayout.BottomMenuBuilder();
                builder.setTypedList(BottomControlType.JustList, BottomItemCatalog.transitionEffects);
                mbLayout.setBottomMenu(builder);
                break;
            case 1212:
                builder = new MainBottomLayout.BottomMenuBuilder();
                builder.setTypedList(BottomControlType.JustList, BottomItemCatalog.glitchEffects);
                mbLayout.setBottomMenu(builder);
                break;
            case 1213:
                builder = new MainBottomLayout.BottomMenuBuilder();
                builder.setTypedList(BottomControlType.JustList, BottomItemCatalog.motionEffects);
                mbLayout.setBottomMenu(builder);
                break;
            case 1214:
                builder = new MainBottomLayout.BottomMenuBuilder();
                builder.setTypedList(BottomControlType.JustList, BottomItemCatalog.lightEffects);
                mbLayout.setBottomMenu(builder);
                break;
        }
    }
}

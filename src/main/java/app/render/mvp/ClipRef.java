/*
 * Keeps an ordered list of timeline item views, a parallel list of their entities at the same
 * positions, and a view-to-position map. Every mutator that touches items rebuilds that map
 * afterwards, so indexOf and contains are map lookups and do not scan the list. setEntities
 * replaces the content through ChildViewManager rather than by editing items directly. Many alias
 * methods and fields forward to the same few operations and the same map object.
 */
package app.render.mvp;

import android.util.ArrayMap;
import android.view.View;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;

import java.util.ArrayList;
import java.util.List;

import app.timeline.canvas.ChildViewManager;
import app.timeline.effect.TimeLineItemView;

public class ClipRef {

    public final List<TimeLineItemView> items = new ArrayList<>();
    public final ArrayMap<TimeLineItemView, Integer> indexMap = new ArrayMap<>();
    public List<TimeLineEntity> entities = new ArrayList<>();


    /**
     * The previous entities are first copied into a fresh list. Each existing view is then removed
     * through the manager from last to first, and one view is added per new entity according to
     * its mode.
     */
    public void setEntities(ChildViewManager manager, List<TimeLineEntity> entities, boolean isCenter) {
        if (this.entities != null) {
            // 基于现有 entities 副本拼出新列表，再清空旧 view
            List<TimeLineEntity> updated = new ArrayList<>();
            updated.addAll(this.entities);
            this.entities = updated;
            for (int i = items.size() - 1; i >= 0; i--) {
                manager.removeItem(items.get(i), true);
            }
        }
        for (int i = 0; i < entities.size(); i++) {
            TimeLineEntity entity = entities.get(i);
            // Mode 1 is cast to a video entity and mode 2 to a picture entity. Any other mode gets
            // a generic item view of action type Origin.
            switch (entity.getMode()) {
                case 1: // 视频
                    manager.addVideo(isCenter, -1, (TimeLineVideoEntity) entity, false);
                    break;
                case 2: // 图片
                    manager.addPicture(isCenter, -1, (TimeLinePictureEntity) entity);
                    break;
                default:
                    manager.addItem(true, -1, manager.createItemView(entity, ChildViewManager.TimeLineActionType.Origin), false, false, true);
                    break;
            }
        }
        // The caller's list itself becomes entities, so later add, insert and remove calls change
        // that list too.
        this.entities = entities;
        rebuildIndex();
    }

    public void add(TimeLineItemView itemView) {
        items.add(itemView);
        entities.add(itemView.getTimeLineEntity());
        rebuildIndex();
    }


    /**
     * An index outside 0..size appends instead of throwing. Example: with 3 items, index 5 appends
     * and index 3 also lands at the end.
     */
    public void insert(int index, TimeLineItemView itemView) {
        int lastIndex = items.size();
        if (index < 0 || index > lastIndex) {
            add(itemView);
        } else {
            items.add(index, itemView);
            entities.add(index, itemView.getTimeLineEntity());
            rebuildIndex();
        }
    }

    /** 同步维护 indexMap，保证 indexOf 为 O(1)。 */
    public final void rebuildIndex() {
        // Positions are rebuilt from scratch because an insert or remove shifts every later index.
        indexMap.clear();
        for (int i = 0; i < items.size(); i++) {
            indexMap.put(items.get(i), i);
        }
    }

    // 另一组名字：索引表、view 列表、实体列表
    public ArrayMap<TimeLineItemView, Integer> getViewIndexMap() {
        return indexMap;
    }

    /**
     * Returns the live list, whereas getItems returns a snapshot copy.
     */
    public List<TimeLineItemView> getViews() {
        return items;
    }

    public List<TimeLineEntity> getIndexes() {
        return entities;
    }

    public void updateIndices() {
        rebuildIndex();
    }

    /**
     * An out-of-range index gives null instead of an exception.
     */
    public TimeLineItemView get(int index) {
        try {
            return items.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * The lookup is keyed by item view, so a View that is not one of the items simply returns
     * false.
     */
    public boolean contains(View child) {
        return indexMap.containsKey(child);
    }

    public int indexOf(View child) {
        Integer index = indexMap.get(child);
        return index == null ? -1 : index;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<TimeLineItemView> getItems() {
        List<TimeLineItemView> copy = new ArrayList<>();
        copy.addAll(items);
        return copy;
    }

    public void remove(TimeLineItemView itemView) {
        // The position is taken before removal so that the entity at the same index is dropped,
        // keeping both lists aligned.
        int index = items.indexOf(itemView);
        items.remove(itemView);
        entities.remove(index);
        rebuildIndex();
    }

    public int size() {
        return items.size();
    }

    // 调用方用到的其他名字

    /** 片段 → 序号 */
    public final ArrayMap<TimeLineItemView, Integer> views = indexMap;

    public final ArrayMap<TimeLineItemView, Integer> viewIndexMap = indexMap;

    public boolean containsView(View child) {
        return contains(child);
    }

    public boolean isMainView(View child) {
        return contains(child);
    }

    public boolean canMove(View child) {
        return contains(child);
    }

    public int indexOfView(View child) {
        return indexOf(child);
    }

    public int getIndex(View child) {
        return indexOf(child);
    }

    public int indexOfChild(View child) {
        return indexOf(child);
    }

    /** 放到最上层时的序号 */
    public int getTopOffset() {
        // Equals the size, which is the position just after the last item.
        return size();
    }

    public TimeLineItemView itemAt(int index) {
        return get(index);
    }

    public TimeLineItemView getChildAt(int index) {
        return get(index);
    }

    public TimeLineItemView getClipAt(int index) {
        return get(index);
    }

    public int count() {
        return size();
    }

    public int getChildCount() {
        return size();
    }

    public int getClipCount() {
        return size();
    }
}

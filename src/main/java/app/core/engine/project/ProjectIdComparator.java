/*
 * Sorts projects by the positions of their ids in a given list.
 */
package app.core.engine.project;

import com.faceunity.arvideo.entity.ProjectEntity;

import java.util.Comparator;
import java.util.List;

public final class ProjectIdComparator<T> implements Comparator<T> {
    public final List order;

    public ProjectIdComparator(List order) {
        this.order = order;
    }

    @Override
    public final int compare(T t, T t2) {
        ProjectEntity projectEntity = (ProjectEntity) t;
        ProjectEntity projectEntity2 = (ProjectEntity) t2;
        List list = this.order;
        // Ids missing from the list get -1 and sort first; with order [7, 3], 0 minus 1 gives -1,
        // so 7 precedes 3.
        int indexOf = list.indexOf(projectEntity.getId());
        List list2 = this.order;
        return indexOf - list2.indexOf(projectEntity2.getId());
    }
}

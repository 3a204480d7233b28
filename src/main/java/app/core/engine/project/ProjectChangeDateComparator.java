/*
 * Sorts ProjectEntity items newest change date first by comparing the second argument's date to
 * the first's; any other element type fails the cast.
 */
package app.core.engine.project;

import com.faceunity.arvideo.entity.ProjectEntity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ProjectChangeDateComparator<T> implements Comparator<T> {

	@Override
	public final int compare(T t1, T t2) {
		return ComparisonsKt.compareValues(((ProjectEntity) t2).getChangeDate(), ((ProjectEntity) t1).getChangeDate());
	}
}

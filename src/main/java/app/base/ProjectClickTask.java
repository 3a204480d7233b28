/*
 * Opens the main editor screen from the project list, hands it the chosen project as a LoadProject
 * event on the export event bus, then closes the list screen. The project with id 7 goes through a
 * different LoadProject constructor and is also reported as a sample-project click. Every other
 * project, including one with no id yet, takes the four-argument path.
 */
package app.base;

import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.ui.MainActivity;
import com.faceunity.arvideo.ui.ProjectActivity;
import com.faceunity.arvideo.utils.event.StatisticEvent;

import org.jetbrains.anko.internals.AnkoInternals;

import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.model.LoadProject;
import app.core.engine.project.model.StatisticsReporter;

public final class ProjectClickTask implements Runnable {
    public final ProjectActivity activity;
    public final ProjectEntity entity;
    public final boolean isTemp;

    @Override
    public final void run() {
        AnkoInternals.internalStartActivity(this.activity, MainActivity.class, new kotlin.Pair[0]);
        Long id = this.entity.getId();
        // The null check comes first so that unboxing the id cannot throw.
        if (id == null || id.longValue() != 7) {
            ExportDispatcher.EventBus.post(new LoadProject(this.entity, this.isTemp, false, 4));
        } else {
            ExportDispatcher.EventBus.post(new LoadProject(this.entity, this.isTemp, true));
            StatisticsReporter.report(StatisticEvent.Project_SampleProject_click);
        }
        this.activity.finish();
    }

    public ProjectClickTask(ProjectActivity projectActivity, ProjectEntity projectEntity, boolean z) {
        this.activity = projectActivity;
        this.entity = projectEntity;
        this.isTemp = z;
    }
}

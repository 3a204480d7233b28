/*
 * Abstract ExportTask that sets itself as the session's previewTask, so the session counts it as
 * one of its tracks.
 */
package app.core.engine.media.export;

/**
 * 会话里的第三类任务（session.previewTask）；导出器在它就绪时记下它。
 */
public abstract class PreviewTask extends ExportTask {

    public PreviewTask(ExportSessionHolder session, TaskListener listener) {
        super(session, listener);
        session.previewTask = this;
    }
}

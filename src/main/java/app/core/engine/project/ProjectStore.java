package app.core.engine.project;

import com.faceunity.arvideo.entity.ProjectEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sticker.json.JsonManager;
import app.core.engine.json.ProjectEntityTypeToken;

public final class ProjectStore {
    public static final void deleteProject(ProjectEntity projectEntity) {
        if (projectEntity.getId() == null) {
            return;
        }
        long longValue = projectEntity.getId().longValue();
        File file = new File(FileUtils.defaultDir, String.valueOf(longValue));
        if (!file.exists()) {
            return;
        }
        // 自底向上遍历，先删除目录中的文件再删除目录本身
        kotlin.io.FileWalkDirection direction = kotlin.io.FileWalkDirection.BOTTOM_UP;
        Iterator<File> iterator = new kotlin.io.FileTreeWalk(file, direction).iterator();
        boolean z = true;
        while (iterator.hasNext()) {
            File file2 = iterator.next();
            z = (file2.delete() || !file2.exists()) && z;
        }
    }

    public static final List<ProjectEntity> listProjects() {
        ArrayList arrayList = new ArrayList();
        File root = new File(FileUtils.defaultDir);
        kotlin.io.FileWalkDirection direction = kotlin.io.FileWalkDirection.TOP_DOWN;
        // 只保留目录
        kotlin.sequences.Sequence directories = kotlin.sequences.SequencesKt.filter(
                new kotlin.io.FileTreeWalk(root, direction).maxDepth(1), DirectoryFilter.INSTANCE);
        Iterator it2 = directories.iterator();
        while (it2.hasNext()) {
            File file = (File) it2.next();
            File file2 = new File(file.getPath(), "projectEntity.json");
            if (file2.exists()) {
                ProjectEntity projectEntity = null;
                try {
                    JsonManager jsonManager = JsonManager.INSTANCE;
                    String json = kotlin.io.FilesKt.readText(file2, kotlin.text.Charsets.UTF_8);
                    if (!kotlin.text.StringsKt.isBlank(json)) {
                        projectEntity = (ProjectEntity) JsonManager.gson.fromJson(json, new ProjectEntityTypeToken().getType());
                    }
                } catch (Exception e) {
                    TraceLog.error(e.getStackTrace());
                }
                if (projectEntity != null) {
                    arrayList.add(projectEntity);
                } else {
                    TraceLog.warn(file.getPath() + "");
                }
            }
        }
        return arrayList;
    }
}

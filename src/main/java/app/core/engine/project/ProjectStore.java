package app.core.engine.project;

import Oo0.u300780o.u3007oO$1;

import com.faceunity.arvideo.entity.ProjectEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.engine.json.JsonManager;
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
        Oo0.Ou30070O8Oo.u3007O8 direction = Oo0.Ou30070O8Oo.u3007O8.BOTTOM_UP;
        Iterator<File> iterator = new Oo0.Ou30070O8Oo.u3007Ooo(file, direction).iterator();
        boolean z = true;
        while (iterator.hasNext()) {
            File file2 = iterator.next();
            z = (file2.delete() || !file2.exists()) && z;
        }
    }

    public static final List<ProjectEntity> listProjects() {
        ArrayList arrayList = new ArrayList();
        File root = new File(FileUtils.defaultDir);
        Oo0.Ou30070O8Oo.u3007O8 direction = Oo0.Ou30070O8Oo.u3007O8.TOP_DOWN;
        // 只保留目录
        Oo0.u300780o.u3007oO directories = (Oo0.u300780o.u3007oO) Oo0.u300780o.Ou3007u3007u3007o_2.〇O8(
                new Oo0.Ou30070O8Oo.u3007Ooo(root, direction, null, null, null, 1), DirectoryFilter.INSTANCE);
        Iterator it2 = new u3007oO$1(directories);
        while (it2.hasNext()) {
            File file = (File) it2.next();
            File file2 = new File(file.getPath(), "projectEntity.json");
            if (file2.exists()) {
                ProjectEntity projectEntity = null;
                try {
                    JsonManager jsonManager = JsonManager.INSTANCE;
                    String json = Oo0.Ou30070O8Oo.u3007o0u3007o0_2.O8〇oO8〇88(file2, null, 1);
                    if (!Oo0.Ou3007.u3007O.O〇80Oo0O(json)) {
                        projectEntity = (ProjectEntity) JsonManager.gson.fromJson(json, new ProjectEntityTypeToken().type);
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

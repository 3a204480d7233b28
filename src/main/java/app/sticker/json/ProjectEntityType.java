package app.sticker.json;

import com.faceunity.arvideo.entity.ProjectEntity;

import com.google.gson.reflect.TypeToken;

/**
 * 通过子类记录 Gson 序列化所需的类型信息
 */
public final class ProjectEntityType extends TypeToken<ProjectEntity> {

}

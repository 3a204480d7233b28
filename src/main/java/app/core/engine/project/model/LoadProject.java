/*
 * Immutable request naming a project to load plus two flags, isInit and isTutorial. Equality,
 * hashing and text form cover all three fields. The four-argument constructor takes a bit mask
 * that can force either flag to false before the values are stored.
 */
package app.core.engine.project.model;

import com.faceunity.arvideo.entity.ProjectEntity;
import kotlin.jvm.internal.Intrinsics;

public final class LoadProject {

  public final boolean isInit;
  public final boolean isTutorial;
  public final ProjectEntity project;

  public LoadProject(ProjectEntity project, boolean isInit, boolean isTutorial) {
    Intrinsics.checkNotNullParameter(project, "project");
    this.project = project;
    this.isInit = isInit;
    this.isTutorial = isTutorial;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (!(o instanceof LoadProject) || !Intrinsics.areEqual(this.project, ((LoadProject) o).project) || this.isInit != ((LoadProject) o).isInit
          || this.isTutorial != ((LoadProject) o).isTutorial) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    ProjectEntity projectEntity = this.project;
    // Hash is built as ((projectHash * 31) + initBit) * 31 + tutorialBit; for example project hash
    // 2 with isInit true and isTutorial false gives (62 + 1) * 31 + 0 = 1953.
    int hashCode = (projectEntity != null ? projectEntity.hashCode() : 0) * 31;
    boolean isInit = this.isInit;
    int i = 1;
    int i2 = isInit ? 1 : 0;
    int isTutorials = 31 * (hashCode + i2);
    boolean isTutorial = this.isTutorial;
    // i starts at 1 and drops to 0 only when isTutorial is false, so the flag adds 1 or 0.
    if (!isTutorial) {
      i = isTutorial ? 1 : 0;
    }
    return isTutorials + i;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LoadProject(project=");
    sb.append(this.project);
    sb.append(", isInit=");
    sb.append(this.isInit);
    sb.append(", isTutorial=");
    sb.append(this.isTutorial);
    sb.append(")");
    return sb.toString();
  }

  // Bits 2 and 4 of the mask reset isInit and isTutorial to false.
  public LoadProject(ProjectEntity project, boolean isInit, boolean isTutorial, int defaults) {
    // With defaults 6 both flags end up false whatever was passed in; with defaults 2 only isInit
    // is forced to false.
    isInit = (defaults & 2) != 0 ? false : isInit;
    isTutorial = (defaults & 4) != 0 ? false : isTutorial;
    // No mask bit gives project a default, so it must still be non-null.
    Intrinsics.checkNotNullParameter(project, "project");
    this.project = project;
    this.isInit = isInit;
    this.isTutorial = isTutorial;
  }
}

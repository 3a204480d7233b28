/*
 * Predicate that listProjects uses to keep only directories from a file walk; one shared instance
 * serves every caller.
 */
package app.core.engine.project;

import java.io.File;

public final class DirectoryFilter extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function1<File, Boolean> {
    public static final DirectoryFilter INSTANCE = new DirectoryFilter();

    public DirectoryFilter() {
        super(1);
    }

    @Override
    public Boolean invoke(File file) {
        return file.isDirectory();
    }
}

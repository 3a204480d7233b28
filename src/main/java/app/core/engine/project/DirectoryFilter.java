package app.core.engine.project;

import java.io.File;

public final class DirectoryFilter extends Oo0.Ou30078O08OOo.u3007O8.OOu30078_2 implements Oo0.Ou30078O08OOo.u3007Ooo.oo0u3007OOu3007O8_2<File, Boolean> {
    public static final DirectoryFilter INSTANCE = new DirectoryFilter();

    public DirectoryFilter() {
        super(1);
    }

    @Override
    public Boolean OO〇8(File file) {
        return file.isDirectory();
    }
}

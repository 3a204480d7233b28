/*
 * Menu dialog with bottom gravity that turns taps on its entries into calls on a MenuActions
 * callback supplied by the caller. initViews hides two views, then binds five entries to coroutine
 * click handlers; rename, copy, delete and export call their callback method and dismiss, while
 * cancel only dismisses.
 */
package app.export.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.net.tools.httpext.livedata.ViewUtils;
import com.faceunity.arvideo.R;
import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;

public final class ProjectMenuDialog extends BaseDialog {
    public final MenuActions callback;

    public interface MenuActions {

        void onRename();

        void onCopy();

        void onDelete();

        void onExport();
    }

    public ProjectMenuDialog(Context ctx, MenuActions callback) {
        super(ctx);
        this.callback = callback;
        // Kept in a field and returned by getGravity for the base dialog to use.
        gravity3 = Gravity.BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.b5;
    }

    @Override
    public int getGravity() {
        return gravity3;
    }

    public int gravity3;

    @Override
    public void initViews() {
        ViewUtils.gone(findViewById(R.id.f1));
        ViewUtils.gone(findViewById(R.id.f2));
        // The menu entries are looked up inside the dialog's root view
        View rootView = getRootView();
        // Each handler is built with a null continuation; on every click its invoke builds a new
        // handler carrying the real one.
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(rootView.findViewById(R.id.f3), new RenameAction(null, ProjectMenuDialog.this));
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(rootView.findViewById(R.id.ez), new CopyAction(null, ProjectMenuDialog.this));

        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(rootView.findViewById(R.id.f0), new DeleteAction(null, ProjectMenuDialog.this));
        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(rootView.findViewById(R.id.ey), new CancelAction(null, ProjectMenuDialog.this));

        Sdk27CoroutinesListenersWithCoroutinesKt.onClick(rootView.findViewById(R.id.f1), new ExportAction(null, ProjectMenuDialog.this));

    }
}

/*
 * RecyclerView adapter that inflates the same layout for every row and fills each row with a bind
 * function supplied by the caller. That function gets the holder, the item and its position. The
 * adapter keeps the given list as it is, so changes to it appear only after the adapter is
 * notified.
 */
package app.core.engine.project;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SimpleListAdapter<T> extends RecyclerView.Adapter {
    /**
     * The list passed to the constructor, kept as the same list.
     */
    public final List<T> items;
    public final int layoutResId;
    public final Function3<ViewHolder, T, Integer, Unit> bind;



    /**
     * Holds the row view only; the bind function finds and fills its children.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates every holder this adapter receives.
        ViewHolder vh = (ViewHolder) holder;
        Intrinsics.checkParameterIsNotNull(vh, "holder");
        bind.invoke(vh, items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Passing parent lets the root's layout params apply, and false leaves attaching the row
        // to the RecyclerView.
        var inflate = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare\u2026tResource, parent, false)");
        return new ViewHolder(inflate);
    }

    public SimpleListAdapter(final List<? extends T> list, final int layoutResource, final Function3<? super ViewHolder, ? super T, ? super Integer, Unit> bind) {
        super();
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(bind, "bind");
        // The wildcard types are cast away; this works because the adapter only reads items and
        // passes them to bind.
        this.items = (List<T>) list;
        this.layoutResId = layoutResource;
        this.bind = (Function3<ViewHolder, T, Integer, Unit>) bind;
    }
}

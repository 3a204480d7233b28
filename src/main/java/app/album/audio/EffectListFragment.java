/*
 * Shows the currently selected effect items as folders in a vertical list. When the view is
 * created it copies the selecting fragment's selectedList and puts the whole copy under the first
 * folder. It then groups the same items by category, so each item appears twice: once in the first
 * folder and once in its category folder. FolderAdapter renders one row per entry of folderNames
 * and reads that folder's items from itemsByFolder. On click it hands the items and the shown
 * folder name to a ListSelectListener.
 */
package app.album.audio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.arvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.gif.decode.source.stream.PathModel;
import app.common.util.text.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class EffectListFragment extends Fragment {
    public static final String STR;
    // Name of the first folder, which holds every selected item.
    public static String allFolderName;
    public Context context;
    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    public ImageSelectFragment selectFragment;
    public ArrayList<EffectItem> items;
    public ArrayList<String> folderNames = new ArrayList<String>();
    public Map<String, ArrayList<EffectItem>> itemsByFolder = new HashMap<String, ArrayList<EffectItem>>();

    static {
        STR = EffectListFragment.class.getSimpleName();
        EffectListFragment.allFolderName = StringDecoder.decode(new byte[]{}, "");
    }

    public EffectListFragment(final ImageSelectFragment selectFragment) {
        this.selectFragment = selectFragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Set only once the fragment is attached; row inflation and the layout manager both depend
        // on it.
        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.bf, viewGroup, false);
        (this.recyclerView = (RecyclerView) inflate.findViewById(R.id.bg)).setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter = new FolderAdapter());
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // allFolderName is static, so this choice (mode 3 versus any other mode) is shared by
        // every instance and replaces the value set by the static initializer.
        EffectListFragment.allFolderName = ((this.selectFragment.mode == 3) ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""));
        // With no selected list the folder data is left as it was, so on a first creation the list
        // shows no rows.
        final ArrayList selectedList = this.selectFragment.selectedList;
        if (selectedList != null) {
            // Clearing first keeps folders from doubling when the view is recreated while the
            // fragment instance survives.
            this.folderNames.clear();
            this.itemsByFolder.clear();
            this.folderNames.add(EffectListFragment.allFolderName);
            // The copy constructor means that later additions to selectedList are not reflected in
            // the folders.
            this.items = new ArrayList<EffectItem>(selectedList);
            this.itemsByFolder.put(EffectListFragment.allFolderName, this.items);
            final ArrayList<EffectItem> items = this.items;
            if (items != null) {
                // Builds folders by category in order of first appearance. For example, categories
                // [a, b, a] give folderNames [allFolderName, a, b] with 3, 2 and 1 items.
                for (final EffectItem effectItem : items) {
                    ArrayList<EffectItem> list;
                    if ((list = this.itemsByFolder.get(effectItem.category)) == null) {
                        list = new ArrayList<EffectItem>();
                        this.folderNames.add(effectItem.category);
                    }
                    list.add(effectItem);
                    // For a category already seen this put stores the same list again; it matters
                    // only when a new list was created.
                    this.itemsByFolder.put(effectItem.category, list);
                }
            }
        }
        return inflate;
    }

    public class FolderAdapter extends RecyclerView.Adapter {
        public final EffectListFragment parent = EffectListFragment.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            return new FolderViewHolder(LayoutInflater.from(EffectListFragment.this.context).inflate(R.layout.bg, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
            final FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            // Row n maps to the n-th folder name. The list fetched from the map feeds the count,
            // the thumbnail and the click handler.
            final ArrayList items = itemsByFolder.get(folderNames.get(n));
            // Only the last path segment of the folder name is shown; for example, "/sdcard/Music"
            // displays as "Music".
            final String name = new File(folderNames.get(n)).getName();
            folderViewHolder.title.setText(name);
            folderViewHolder.count.setText(String.format(StringDecoder.decode(new byte[]{}, ""), items.size()));
            RequestBuilder imageRequestBuilder;
            // In mode 3 the first item's path is wrapped in PathModel; otherwise it is passed as a
            // plain string. An empty folder passes an empty path.
            if ((selectFragment.mode == 3)) {
                imageRequestBuilder = Glide.with(EffectListFragment.this).load(new PathModel(items.isEmpty() ? "" : ((EffectItem) items.get(0)).path));
            }
            else {
                imageRequestBuilder = Glide.with(EffectListFragment.this).load(items.isEmpty() ? "" : ((EffectItem) items.get(0)).path);
            }
            ((RequestBuilder) imageRequestBuilder.placeholder(R.drawable.fl)).into(folderViewHolder.icon);
            // The listener receives the same list object that is stored in itemsByFolder, not a
            // copy.
            folderViewHolder.itemView.setOnClickListener(new ListSelectListener(this, items, name));
        }

        @Override
        public int getItemCount() {
            return folderNames.size();
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView count;

            public FolderViewHolder(final View view) {
                super(view);
                this.icon = (ImageView) view.findViewById(R.id.bi);
                this.title = (TextView) view.findViewById(R.id.bj);
                this.count = (TextView) view.findViewById(R.id.bh);
            }
        }
    }
}

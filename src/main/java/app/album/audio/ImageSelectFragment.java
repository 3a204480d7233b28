/*
 * Shows a picker for local media: it loads the album in the background, shows it in child
 * fragments, and runs an import with a progress dialog. If storage read permission is missing it
 * is requested first, and a refusal shows a dialog that ends the activity. The loaded album
 * arrives as a sticky AlbumLoadedEvent and goes into selectedList, which showImages then hands to
 * the audio fragment (mode 3) or the photo fragment (other modes) in container R.id.bk. The
 * select-all box swaps that view for the folder fragment and back again. loadImages passes a list
 * to the shared MediaLoader, whose callbacks in exportCallback drive the loading dialog and post
 * the result back on ExportDispatcher.
 */
package app.album.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.engine.project.SharedPlayer;
import app.core.engine.project.MediaLoadTask;
import app.core.engine.project.MediaLoader;
import app.core.engine.project.ThreadDispatcher;
import app.core.engine.project.model.AlbumLoadedEvent;
import app.core.engine.project.model.EmptyMarker;
import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.model.ImageListResult;
import app.core.engine.project.model.ImportResource;
import app.autostart.intent.AutoStartIntents;
import app.autostart.intent.AutoStartResult;
import app.autostart.intent.PermissionCallback;
import app.autostart.intent.PermissionHelper;
import app.autostart.intent.PermissionItem;
import app.autostart.intent.PermissionCallback2;
import app.autostart.intent.PermissionState;
import app.base.BaseFragment;
import app.ui.dialog.TwoLineDialog;
import app.core.engine.ui.dialog.callback.DialogCallback;
import app.export.dialog.LoadingDialog;
import app.net.tools.httpext.livedata.ViewUtils;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.ui.MainActivity;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.util.text.StringDecoder;

public class ImageSelectFragment extends BaseFragment {

    public static final String KEY_TITLE = "ImageNameList";
    public TextView tipView;
    public EffectListFragment folderFragment;
    public AlbumAudioFragment gridFragment;
    public AlbumPhotoFragment listFragment;
    public CheckBox selectAllBox;

    /**
     * Picks the behaviour: 3 gives the audio grid and pausing of SharedPlayer, 4 makes loadImages
     * set onlyRefIds, and 5 makes onLoaded post an ImageListResult instead of an ImportResource.
     */
    public int mode = 0;
    /**
     * Replaced wholesale by onGetAlbumData, so the initial capacity only matters before the first
     * album arrives.
     */
    public ArrayList<EffectItem> selectedList = new ArrayList<>(2);
    public boolean finishOnDone = false;
    /**
     * One loader shared by every loadImages call; each call overwrites its listener and
     * totalCount.
     */
    public MediaLoader exportTask = new MediaLoader();

    static {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }

    public ImageSelectFragment() {
    }

    public ImageSelectFragment(int mode, boolean finishOnDone) {
        this.mode = mode;
        this.finishOnDone = finishOnDone;
        // also in the arguments: a fragment the system makes again gets only those
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putBoolean("finishOnDone", finishOnDone);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the no-arg constructor and given no arguments keeps mode 0 and
        // finishOnDone false.
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("mode");
            finishOnDone = args.getBoolean("finishOnDone");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bc;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        selectAllBox = rootView.findViewById(R.id.by);
        tipView = rootView.findViewById(R.id.bz);
        if (mode == 3) {
            tipView.setText(StringDecoder.decode(new byte[]{}, ""));
        }
        // Album loading only starts once read access is known. It starts right away here, or after
        // the request below reports the permission as granted.
        boolean hasPermission = PermissionHelper.hasPermission(appContext, "android.permission.READ_EXTERNAL_STORAGE");
        if (!hasPermission) {
            FragmentActivity activity = getActivity();
            PermissionHelper permissionHelper = new PermissionHelper(activity);
            String requiredPermission = "android.permission.READ_EXTERNAL_STORAGE";
            // The check is on a constant and is always true, so the permission is always added to
            // the helper's list.
            if (!TextUtils.isEmpty(requiredPermission)) {
                permissionHelper.permissions.add(requiredPermission);
            }
            String rationaleKey = StringDecoder.decode(new byte[]{}, "");
            PermissionCallback2 rationaleCallback = new PermissionCallback2() {
                @Override
                public void onResult(String permission, boolean granted, AutoStartResult result) {
                    PermissionState state = PermissionState.NONE;

                    PermissionHelper permissionHelper2 = (PermissionHelper) result;
                    if (state == null) {
                        permissionHelper2.grantedPermissions.put(permissionHelper2.pendingPermission, PermissionItem.DENIED);
                    }
                    permissionHelper2.requestNext();
                }
            };
            // The rationale handler is registered only when the decoded key is non-empty.
            if (!TextUtils.isEmpty(rationaleKey)) {
                permissionHelper.rationaleHandlers.put(rationaleKey, rationaleCallback);
            }
            permissionHelper.request(new PermissionCallback() {
                @Override
                public void onResult(Map<String, PermissionItem> map, boolean z) {
                    // Only the READ_EXTERNAL_STORAGE entry of the result map decides the outcome.
                    // Any state other than GRANTED goes to the refusal dialog.
                    if (map.get("android.permission.READ_EXTERNAL_STORAGE").state == PermissionItem.GRANTED.state) {
                        ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground(new AudioLoadTask(ImageSelectFragment.this));
                    } else {
                        String string = getString(R.string.c_);
                        String string2 = getString(R.string.c9);
                        DialogCallback dialogCallback = new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Both buttons end the host activity, because the picker cannot
                                // work without the permission. Confirm first opens the auto-start
                                // settings through AutoStartIntents.
                                AutoStartIntents.openAutoStart(appContext, true);
                                getActivity().finish();
                            }

                            @Override
                            public void onCancel() {
                                getActivity().finish();
                            }
                        };
                        TwoLineDialog instance = new TwoLineDialog();
                        instance.listener = dialogCallback;
                        Bundle bundle = new Bundle();
                        bundle.putString(TwoLineDialog.TITLE_ARG, string);
                        bundle.putString(TwoLineDialog.CONTENT_ARG, string2);
                        bundle.putString(TwoLineDialog.BUTTON_TEXT_ARG, "");
                        instance.setArguments(bundle);
                        instance.show(getChildFragmentManager(), StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        } else {
            ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground(new AudioLoadTask(this));
        }

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A toggle that comes too soon after the last click returns early. The checkbox
                // still shows its new state, but the fragments are not swapped.
                if (ViewUtils.isFastClick()) {
                    return;
                }

                if (isChecked) {
                    FragmentManager childFragmentManager = ImageSelectFragment.this.getChildFragmentManager();
                    FragmentTransaction instance2 = childFragmentManager.beginTransaction();
                    // Hiding both album fragments before showing the folder list keeps a single
                    // child visible in R.id.bk.
                    if (ImageSelectFragment.this.listFragment != null) {
                        instance2.hide(listFragment);
                    }
                    if (ImageSelectFragment.this.gridFragment != null) {
                        instance2.hide(gridFragment);
                    }
                    // The folder fragment is created and added once, on the first check; later
                    // checks only show it again.
                    if (ImageSelectFragment.this.folderFragment == null) {
                        folderFragment = new EffectListFragment(ImageSelectFragment.this);
                        instance2.add(R.id.bk, ImageSelectFragment.this.folderFragment, EffectListFragment.STR);
                    } else {
                        instance2.show(folderFragment);
                    }
                    instance2.commit();
                } else {
                    // Unchecking rebuilds the album view from the current selectedList through the
                    // same path that new album data takes.
                    showImages(ImageSelectFragment.this.selectedList);
                }
            }
        });

        rootView.findViewById(R.id.bz).setOnClickListener(new CheckToggleListener(this));
        // When finishOnDone is set, the root view is shrunk to the auc dimension and the bf button
        // is removed. Otherwise bf is shown and launches through LaunchClickListener.
        if (finishOnDone) {
            ViewGroup.LayoutParams layoutParams2 = rootView.getLayoutParams();
            layoutParams2.height = (int) getResources().getDimension(R.dimen.auc);
            rootView.setLayoutParams(layoutParams2);
            rootView.findViewById(R.id.bf).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.bf).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bf).setOnClickListener(LaunchClickListener.INSTANCE);
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Sticky, so an AlbumLoadedEvent posted before this fragment subscribed is still delivered, on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetAlbumData(AlbumLoadedEvent event) {
        ExportDispatcher.INSTANCE.remove(event);
        // Clearing before reassigning empties the previous list object itself, so anything still
        // holding that old list also sees it empty.
        selectedList.clear();
        selectedList = event.items;
        showImages(selectedList);
    }

    public final void showImages(ArrayList<EffectItem> items) {
        FragmentTransaction instance;
        // Each branch hides the folder fragment and then either creates its album fragment once or
        // shows the existing one again, in a single committed transaction.
        if (mode == 3) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            instance = childFragmentManager.beginTransaction();
            if (folderFragment != null) {
                instance.hide(folderFragment);
            }
            if (gridFragment == null) {
                gridFragment = new AlbumAudioFragment();
                // The audio fragment gets its items before it is added, and on later calls through
                // updateAudios. Its onAudioSelected hook is set only once, at creation.
                gridFragment.updateAudios(items);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_TITLE, StringDecoder.decode(new byte[]{}, ""));
                gridFragment.setArguments(bundle);
                instance.add(R.id.bk, gridFragment, AlbumPhotoFragment.TAG);
                final AlbumAudioFragment audioFragment = gridFragment;
                ItemAddCallback addCallback = new ItemAddCallback(this);
                audioFragment.onAudioSelected = addCallback;
            } else {
                instance.show(gridFragment);
                gridFragment.updateAudios(items);
            }
            instance.commit();
        } else {
            FragmentManager childFragmentManager2 = getChildFragmentManager();
            instance = childFragmentManager2.beginTransaction();
            if (folderFragment != null) {
                instance.hide(folderFragment);
            }
            if (listFragment == null) {
                listFragment = new AlbumPhotoFragment();
                AlbumPhotoFragment photoFragment = listFragment;
                // A new photo fragment gets this fragment as importParams and no item list. The
                // list is set directly only on later calls, followed by a full adapter refresh.
                photoFragment.importParams = this;
                instance.add(R.id.bk, photoFragment, AlbumPhotoFragment.TAG);
            } else {
                instance.show(listFragment);
                AlbumPhotoFragment photoFragment = listFragment;
                photoFragment.albumResources = items;
                RecyclerView.Adapter adapter = photoFragment.photoAdapter;
                // refresh the photo grid with the new list
                adapter.notifyDataSetChanged();
            }
            instance.commit();
        }
    }

    public void loadImages(ArrayList<EffectItem> items) {
        // Example: with mode 4, onlyRefIds is true and MediaLoadTask gets that flag; with any
        // other mode it is false.
        boolean onlyRefIds = (mode == 4);
        MediaLoader localImportTask = exportTask;
        MediaLoader.LoadCallback localCallback = exportCallback;
        localImportTask.listener = localCallback;
        localImportTask.totalCount = items.size();
        // onStart runs on the caller's thread before the background task is queued. The loading
        // dialog therefore exists before any onProgress or onRange callback uses it.
        localCallback.onStart();
        Runnable importRunner = new MediaLoadTask(localImportTask, items, localCallback, onlyRefIds);
        ThreadDispatcher.InstanceHolder.INSTANCE.executeInBackground(importRunner);
    }

    public MediaLoader.LoadCallback exportCallback = new MediaLoader.LoadCallback() {
        LoadingDialog loadingDialog;

        @Override
        public void onStart() {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            // The title starts at 1 of selectedList.size(), not of the size of the list passed to
            // loadImages.
            loadingDialog.getLoadingView().setProgressTitle(1, selectedList.size());
        }

        @Override
        public void onFinish() {
            // Callbacks may arrive off the main thread, so the UI work is posted to it.
            // MainActivity is started, the dialog closed, and the host activity finished only when
            // finishOnDone is false.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(appContext, MainActivity.class);
                    startActivity(intent);
                    loadingDialog.dismiss();
                    if (!finishOnDone)
                        getActivity().finish();
                }
            });
        }


        @Override
        public void onProgress(int percent) {
            // Runs on whatever thread the caller uses, with no hop to the UI thread.
            loadingDialog.getLoadingView().setProgress(percent);
        }

        @Override
        public void onRange(int start, int end) {
            loadingDialog.getLoadingView().setProgressTitle(start, end);
        }

        @Override
        public void onError(Exception ex) {
            // If the fragment is already detached, the error is dropped and no toast is shown.
            final Activity context = getActivity();
            if (context == null) {
                return;
            }
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    // The toast text is a decoded prefix followed by the exception message.
                    ViewUtils.showLongToast(StringDecoder.decode(new byte[]{}, "") + ex.getMessage());
                }
            });
        }

        @Override
        public void onLoaded(ArrayList<EffectItem> localItems) {
            final Activity context = getActivity();
            if (context == null) {
                return;
            }
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result goes out on ExportDispatcher from the main thread: mode 5 sends
                    // ImageListResult, and every other mode sends ImportResource.
                    if (mode == 5)
                        ExportDispatcher.INSTANCE.post(new ImageListResult(localItems));
                    else
                        ExportDispatcher.INSTANCE.post(new ImportResource(localItems));
                }
            });
        }
    };

    /**
     * Not sticky, so only an EmptyMarker posted while subscribed ends the import. It forces the
     * bar to 100 before onFinish moves the ending work to the UI thread, then passes the event to
     * ExportDispatcher.remove.
     */
    @Subscribe
    public void finish(EmptyMarker event) {
        exportCallback.onProgress(100);
        exportCallback.onFinish();
        ExportDispatcher.INSTANCE.remove(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the audio mode touches SharedPlayer, and it pauses only when something is playing.
        // The same check appears in onPause and onHiddenChanged, so leaving, pausing or hiding the
        // picker all stop playback.
        if (mode == 3 && SharedPlayer.isPlaying()) {
            SharedPlayer.pausePlayback();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything super wrote, so a recreated fragment gets an
        // empty saved state. Its mode and flag come back only from the arguments read in onCreate.
        outState.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mode == 3 && SharedPlayer.isPlaying()) {
            SharedPlayer.pausePlayback();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to hidden pauses; becoming visible again does not resume playback.
        if (hidden && mode == 3 && SharedPlayer.isPlaying()) {
            SharedPlayer.pausePlayback();
        }
    }
}

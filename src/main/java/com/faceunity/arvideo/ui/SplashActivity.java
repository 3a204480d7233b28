/*
 * Prepares the app's working files and storage permission before opening ProjectActivity. On the
 * first launch, which a boolean preference tracks, it copies the bundled asset folders cache,
 * project, album and media into the directories named by FileUtils and then clears the flag. On
 * later launches it raises a stored guide version to 2 when it is lower. It then asks for storage
 * access through PermissionRequester: the callback opens ProjectActivity and finishes this screen,
 * while a cancel sets pendingStart so that onResume asks again.
 */
package com.faceunity.arvideo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.faceunity.arvideo.R;

import java.io.File;

import app.common.util.text.BuilderStringDecoder;
import app.base.BaseActivity;
import app.core.engine.project.FileUtils;
import app.core.engine.project.PermissionRequester;
import app.core.engine.project.PreferencesCache;
import app.common.util.text.StringDecoder;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Runtime permissions for reading and writing external storage, handed to the requester as one
     * batch.
     */
    public static String[] checkItems = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public PermissionRequester checker;
    /**
     * Set by a cancelled request so that the next onResume asks once more; it is cleared right
     * after that retry.
     */
    public boolean pendingStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, it was started on top of an existing
        // task, so it closes at once instead of repeating the copy and permission steps.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.a_);

        final SharedPreferences sp = PreferencesCache.getInstance().prefs;
        String appProvider = "is_first_launch";
        // The default of true sends a fresh install, which has no stored key, into the copy
        // branch. The false written after the copies stops that branch from running again.
        if (sp.getBoolean(appProvider, true)) {
            StringDecoder.decode(new byte[]{}, "");
            String rootDir = FileUtils.rootDir;
            new File(FileUtils.cacheFolder);
            FileUtils.copyAssets(this, "cache", FileUtils.cacheFolder);

            String defaultDirPath = BuilderStringDecoder.appendDecoded(new byte[]{}, "", new StringBuilder().append(FileUtils.defaultDir));
            new File(defaultDirPath).mkdir();
            FileUtils.copyAssets(this, "project", FileUtils.defaultDir + StringDecoder.decode(new byte[]{}, ""));
            FileUtils.copyAssets(this, "album", FileUtils.albumDir);
            FileUtils.copyAssets(this, "media", FileUtils.mediaDir);
            PreferencesCache.getInstance().prefs.edit().putBoolean("is_first_launch", false).apply();
        } else if (PreferencesCache.getInstance().prefs.getInt("guide_version", 0) < 2) {
            PreferencesCache.getInstance().prefs.edit().putInt("guide_version", 2).apply();
        }

        checker = new PermissionRequester(this, checkItems, "ARVideo需要访问您的存储空间，才能进行视频编辑", "ARVideo需要访问您的存储空间才能进行视频编辑");
        checker.callback = new PermissionRequester.PermissionCallback() {
            @Override
            public void onPermissionsResult(boolean z) {
                // Runs whatever the boolean says, so ProjectActivity opens whether or not access
                // was granted; the zero transition removes the switch animation.
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, ProjectActivity.class));
                SplashActivity.this.finish();
                SplashActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                pendingStart = true;
            }
        };
        checker.requestPermissions();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingStart) {
            checker.requestPermissions();
            pendingStart = false;
        }
    }
}

/*
 * Builds a catalogue of stickers grouped by type by scanning the gallery directory, where each
 * subdirectory name becomes a map key and each file inside it becomes a compatible Sticker
 * pointing at that file. The nested Sticker class models one sticker from one of several sources:
 * a local resource, a pair of remote URLs, a gallery file or a custom file. getUsePath resolves
 * where that sticker's file lives on disk, and checkDownloadStatus caches whether that file
 * exists. The currently chosen sticker is kept in nowSticker, and @Expose marks the fields an
 * exposure-aware Gson instance serializes.
 */
package com.faceunity.arvideo.entity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.engine.project.FileUtils;
import app.core.engine.project.AppContextHolder;
import android.text.TextUtils;
import com.google.gson.annotations.Expose;
import com.google.common.hash.Hashing;
import app.common.util.text.StringDecoder;

public class StickerEntity {

    @Expose
    private Sticker nowSticker;
    /**
     * Keys are type directory names; each list keeps the order File.list returned, which the
     * platform does not guarantee.
     */
    private Map<String, List<Sticker>> stickerTypeMap = new HashMap<>();

    /**
     * Every construction, including the one inside clone, rescans the gallery directory on disk.
     */
    public StickerEntity() {
        loadFromSDCard();
    }

    private void loadFromAssets() {
        try {
            String[] typeNameList = AppContextHolder.applicationContext.getAssets().list("sticker");
            for (String typeName : typeNameList) {
                List<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(AppContextHolder.applicationContext.getAssets().list("sticker" + File.separator + typeName)));

                List<Sticker> stickerList = new ArrayList<>();
                for (String str : list) {
                    // Paths are built under galleryDir, not under the asset folder that was
                    // listed.
                    stickerList.add(Sticker.createCompatibleSticker(FileUtils.galleryDir + File.separator + typeName + File.separator + str));
                }
                stickerTypeMap.put(typeName, stickerList);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadFromSDCard() {
        // File.list returns null when galleryDir is missing, is not a directory or cannot be read;
        // the map then stays empty.
        String[] typeNameList = new File(FileUtils.galleryDir).list();
        if (typeNameList == null) {
            return;
        }
        for (String typeName : typeNameList) {
            List<String> list = new ArrayList<>();
            // A plain file in galleryDir also lists as null and is skipped, so only subdirectories
            // become types.
            String[] names = new File(FileUtils.galleryDir + File.separator + typeName).list();
            if (names == null) {
                continue;
            }
            list.addAll(Arrays.asList(names));

            List<Sticker> stickerList = new ArrayList<>();
            for (String str : list) {
                // For galleryDir/animals/cat.png the sticker gets that path as both thumbUrl and
                // originUrl and is marked downloaded without checking the disk.
                stickerList.add(Sticker.createCompatibleSticker(FileUtils.galleryDir + File.separator + typeName + File.separator + str));
            }
            stickerTypeMap.put(typeName, stickerList);
        }
    }

    public Sticker getNowSticker() {
        return nowSticker;
    }

    public Map<String, List<Sticker>> getStickerTypeMap() {
        return this.stickerTypeMap;
    }

    public void setNowSticker(Sticker nowSticker) {
        this.nowSticker = nowSticker;
    }

    public void setStickerTypeMap(Map<String, List<Sticker>> stickerTypeMap) {
        this.stickerTypeMap = stickerTypeMap;
    }

    @Override
    public StickerEntity clone() {
        // The fresh instance's scanned map is discarded and replaced by this one's map object, so
        // both instances share one map and one nowSticker.
        StickerEntity stickerEntity = new StickerEntity();
        stickerEntity.nowSticker = this.nowSticker;
        stickerEntity.stickerTypeMap = this.stickerTypeMap;
        return stickerEntity;
    }

    public static class Sticker {
        public int localRes;
        @Deprecated
        @Expose
        public boolean isCompatible = true;
        @Expose
        public String path;
        @Expose
        public String name;
        @Expose
        public String thumbUrl;
        @Expose
        public String originUrl;
        @Expose
        public boolean isDownload;
        @Expose
        public boolean isCustom;

        /**
         * No constructor sets path, so it stays null unless assigned directly, which makes
         * getUsePath fall through to its later branches.
         */
        private Sticker(String name, String thumbUrl, String originUrl, boolean isDownload, boolean isCustom) {
            this.name = name;
            this.thumbUrl = thumbUrl;
            this.originUrl = originUrl;
            this.isDownload = isDownload;
            this.isCustom = isCustom;
        }

        public static Sticker createLocalRes(int localRes) {
            // With empty URLs, checkDownloadStatus resolves getUsePath to an empty path through
            // downloadPath.
            final Sticker sticker = new Sticker(StringDecoder.decode(new byte[]{}, ""), "", "", false, false);
            sticker.localRes = localRes;
            sticker.isCompatible = false;
            sticker.checkDownloadStatus();
            return sticker;
        }

        public static Sticker createSticker(String name, String thumbUrl, String originUrl) {
            Sticker sticker = new Sticker(name, thumbUrl, originUrl, false, false);
            sticker.isCompatible = false;
            // isDownload reflects whether the hashed file for originUrl already exists under
            // exportDir.
            sticker.checkDownloadStatus();
            return sticker;
        }

        public static Sticker createCompatibleSticker(String path) {
            final Sticker sticker = new Sticker(FileUtils.getFileNameWithoutExtension(path), path, path, true, false);
            sticker.isCompatible = true;
            return sticker;
        }

        public static Sticker createCustomSticker(String path) {
            // isDownload starts false and is not checked here; the file is looked up under tempDir
            // by its hashed originUrl.
            final Sticker sticker = new Sticker(FileUtils.getFileNameWithoutExtension(path), path, path, false, true);
            sticker.isCompatible = false;
            return sticker;
        }

        /**
         * isDownload is a cached result, so call this again after changing path, originUrl or the
         * flags.
         */
        public void checkDownloadStatus() {
            File file = new File(getUsePath());
            this.isDownload = file.exists();
        }

        /**
         * An explicit path wins over everything; otherwise compatible stickers use originUrl as a
         * local path, custom stickers use tempDir and all others use exportDir.
         */
        public String getUsePath() {
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            if (isCompatible) {
                return originUrl;
            }
            if (isCustom) {
                return customPath();
            } else {
                return downloadPath();
            }
        }

        public String downloadPath() {
            if (TextUtils.isEmpty(originUrl)) {
                return "";
            }
            // Hashing the UTF-8 bytes of the URL with a fixed seed maps the same URL to the same
            // 32-character lowercase hex file name on every run.
            return FileUtils.exportDir + File.separator + Hashing.murmur3_128(10086).newHasher().putBytes(originUrl.toString().getBytes(StandardCharsets.UTF_8)).hash().toString();
        }

        public String customPath() {
            if (TextUtils.isEmpty(originUrl)) {
                return "";
            }
            // Uses the same hash as downloadPath, so a URL's custom and downloaded files share a
            // name and differ only by directory.
            return FileUtils.tempDir + File.separator + Hashing.murmur3_128(10086).newHasher().putBytes(originUrl.toString().getBytes(StandardCharsets.UTF_8)).hash().toString();
        }

        public String thumbPath() {
            // A compatible sticker's thumbnail is its own local file.
            if (isCompatible) return originUrl;

            if (TextUtils.isEmpty(thumbUrl)) {
                return "";
            }
            return FileUtils.cacheRoot + File.separator + Hashing.murmur3_128(10086).newHasher().putBytes(thumbUrl.toString().getBytes(StandardCharsets.UTF_8)).hash().toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Comparing runtime classes means a subclass instance never equals a plain Sticker.
            if (o == null || Sticker.this.getClass() != o.getClass()) {
                return false;
            }

            Sticker sticker = (Sticker) o;
            // localRes and the three flags are left out, so stickers differing only in those
            // compare equal; hashCode uses the same four fields to stay consistent.
            return Objects.equals(name, sticker.name)
                    && Objects.equals(thumbUrl, sticker.thumbUrl)
                    && Objects.equals(originUrl, sticker.originUrl)
                    && Objects.equals(path, sticker.path);
        }

        public int getLocalRes() {
            return localRes;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, thumbUrl, originUrl, path);
        }

        public boolean isDownload() {
            return isDownload;
        }

        @Override
        public String toString() {
            // Null fields are rendered as the text "null" by string concatenation.
            return StringDecoder.decode(new byte[]{}, "") + name + "" +
                    StringDecoder.decode(new byte[]{}, "") + thumbUrl + "" +
                    StringDecoder.decode(new byte[]{}, "") + originUrl + "" +
                    StringDecoder.decode(new byte[]{}, "") + isDownload +
                    StringDecoder.decode(new byte[]{}, "") + isCustom +
                    StringDecoder.decode(new byte[]{}, "") + isCompatible + "";
        }

        public String getOriginUrl() {
            return originUrl;
        }
    }

}

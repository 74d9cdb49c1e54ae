/*
 * Lazily builds a static, cached list of storage roots: primary external storage, then consecutive
 * /storage/sdcardN directories, then the filesystem root. Each accessor calls initRoots first, so
 * index 0 is always the primary directory.
 */
package com.obvifen.zippo.storage;

import android.os.Environment;

import com.obvifen.zippo.R;

import java.io.File;
import java.util.ArrayList;

public class StorageRoots {
    private static ArrayList<StorageRoot> roots;

    static public int getCount() {
        initRoots();
        return roots.size();
    }

    static public StorageRoot getRoot(int i) {
        initRoots();
        return roots.get(i);
    }

    private static void initRoots() {
        if (roots == null) {
            roots = new ArrayList<>();
            StorageRoot rootSdcard = new StorageRoot(R.string.sdcard, Environment.getExternalStorageDirectory());
            roots.add(rootSdcard);
            File directory;
            // Probe /storage/sdcard1, /storage/sdcard2, ... until one is missing
            for (int i = 1; ; i++) {
                directory = new File("/storage/sdcard" + i);
                if (!directory.exists() || !directory.isDirectory())
                    break;
                // Card i gets number i+1 because primary storage counts as card 1, so
                // /storage/sdcard1 is labelled card 2.
                roots.add(new StorageRoot(R.string.sdcard_n, i + 1, directory));
            }
            // The primary is relabelled card 1 only when extra cards were found.
            if (roots.size() > 1) {
                rootSdcard.setLabelArgs(R.string.sdcard_n, 1);
            }
            directory = new File("/");
            roots.add(new StorageRoot(R.string.system_root, directory));
        }
    }

    static public File getPrimaryDir() {
        initRoots();
        return roots.get(0).getFile();
    }
}

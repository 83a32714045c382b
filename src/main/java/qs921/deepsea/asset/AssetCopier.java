/*
 * Copies an asset path into the app's files folder by recursing over AssetManager.list. A path
 * with children becomes a folder named after its last segment, and each child is copied into it. A
 * path with no children is opened as a file and written under toDir. An IOException stops the copy
 * and is reported as false.
 */
package qs921.deepsea.asset;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset, a file or a folder with its files, into a folder of the app's files folder.
 */
public final class AssetCopier {

    /**
     * For example, "img/a" holding x and y, with toDirName "img", ends as files/img/a/x and
     * files/img/a/y.
     */
    public static boolean copyAssetDirToFiles(Context context, String assetPath, String toDirName) {
        try {
            copy(context.getAssets(), assetPath, new File(context.getFilesDir(), toDirName));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(AssetManager assets, String assetPath, File toDir) throws IOException {
        String[] children = assets.list(assetPath);
        // A null or empty listing is taken to mean a file.
        if (children != null && children.length > 0) {
            File dir = new File(toDir, new File(assetPath).getName());
            for (String child : children) {
                copy(assets, assetPath + "/" + child, dir);
            }
            return;
        }
        // Folders are made only when a file is written into them, so asset folders with nothing in
        // them create nothing.
        if (!toDir.isDirectory() && !toDir.mkdirs()) {
            throw new IOException("cannot make " + toDir);
        }
        InputStream in = assets.open(assetPath);
        OutputStream out = new FileOutputStream(new File(toDir, new File(assetPath).getName()));
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end; it does not return 0 for a non-empty buffer, so the loop
            // stops only there.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

package qs921.deepsea.asset;

import android.content.Context;

import java.io.File;

/**
 * Where the game's images stand in the app's files folder, copied there from the assets first.
 */
public final class GameAssetPaths {

    /**
     * Copies only when the file is missing. For "img/a.png" it copies into files/img and returns
     * files/img/a.png; the path comes back even if the copy failed.
     */
    public static String getGameDwPath(Context context, String assetPath) {
        File file = new File(context.getFilesDir(), assetPath);
        if (!file.exists()) {
            String folder = new File(assetPath).getParent();
            AssetCopier.copyAssetDirToFiles(context, assetPath, folder == null ? "" : folder);
        }
        return file.getAbsolutePath();
    }
}

/*
 * At process start, empties the user head-image directory, recreates it, and then sets up the
 * shared image loader with the application context.
 */
package net.quabeno.bigcare;

import android.app.Application;

import java.io.File;

import net.quabeno.bigcare.utils.Constants;
import net.quabeno.bigcare.utils.ImageLoaderUtils;

public class BigCareApplication extends Application {
        @Override
        public void onCreate() {
                super.onCreate();
                /**应用启动后第一件事,删除缓存图片*/
                File file = new File(Constants.USER_HEAD_PATH);
                if(file.exists()){
                        File[] files = file.listFiles();
                        // listFiles returns null when the path is not a readable directory, so the
                        // null check guards the loop; only direct children are removed before the
                        // directory itself.
                        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
                        file.delete();
                }
                // Runs whether or not the directory existed, so the path is present before the
                // image loader starts.
                file.mkdirs();

                ImageLoaderUtils.getSharedInstance().initImageLoader(this);
        }

        @Override
        public void onTerminate() {
                super.onTerminate();
        }
}

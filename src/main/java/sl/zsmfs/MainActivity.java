/*
 * Splash activity that prepares game data on first launch and then starts Kirikiroid2. On a first
 * launch it copies a preference file into internal storage and unpacks the package's own "assets"
 * entries into the external files directory. A marker file named lybh in that directory records
 * that this finished, so later launches go straight to jump. Extraction runs on a worker thread.
 * Progress and error text reach the loading view through postMessage. The marker is written only
 * after copyAsset2 returns true, so a failed run repeats on the next launch.
 */
package sl.zsmfs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class MainActivity extends Activity {
    private TextView loading;

    private static final String TAG = "Main2Activity";

    // 要申请的权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // 申请权限后的返回码
    private static int REQUEST_PERMISSION_CODE = 1;
    /**
     * Created while the activity is being constructed on the main thread, so posted runnables run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loading = findViewById(R.id.loading);
        // 检查权限
        checkPermission();
    }

    /**
     * Worker threads must not touch views, so the text is handed to the main thread instead of
     * being set directly.
     */
    private void postMessage(final String message){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loading.setText(message);
            }
        });
    }

    /**
     * When copyAsset2 fails, nothing is posted. The activity stays open, showing the last error
     * message.
     */
    private void startTransform(){
        if (isInstall2()){
            jump();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (copyAsset2()){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setInstall2();
                                jump();
                            }
                        });

                    }
                }
            }).start();
        }

    }

    public void jump(){
        Intent intent = new Intent(this, Kirikiroid2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Copies recentpath.xml, then recursively copies the whole asset tree to a folder at the root
     * of external storage. It returns false if either step fails.
     */
    public boolean copyAsset() {
        String fileName = "recentpath.xml";
        String filePath = ".preference";
        File path = new File(getFilesDir() + File.separator + filePath);
        if (!path.exists()) {
            path.mkdir();
        }
        if (!copyDataToSdcard(this, fileName, path.getAbsolutePath() + File.separator + fileName)) {
            return false;
        }
        try {
            // Empty source and destination paths start the recursion at the asset root.
            copyDataRec("", "");
            return true;
        } catch (Exception e) {
            postMessage(e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the file's existence matters; its content is empty.
     */
    private boolean isInstall2(){
        String lybh = "lybh";
        File file = new File(getExternalFilesDir("") + File.separator + lybh);
        if (file.exists()){
            return true;
        }else {
            return false;
        }
    }
    private void setInstall2(){
        // 创建已安装的标识文件
        String lybh = "lybh";
        File file = new File(getExternalFilesDir("") + File.separator + lybh);
        try {
            // An IOException is only logged, which leaves the marker missing so the next launch
            // extracts again.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean copyAsset2() {
        String fileName = "recentpath.xml";
        String filePath = ".preference";
        File path = new File(getFilesDir() + File.separator + filePath);
        if (!path.exists()) {
            path.mkdir();
        }
        if (!copyDataToSdcard(this, "recentpath.xml", path.getAbsolutePath() + File.separator + fileName)) {
            return false;
        }
        try {
            // The package resource path is the installed APK, which is a zip archive. Its entries
            // are unpacked into the external files directory.
            return extractFolder(getExternalFilesDir(""), new File(this.getPackageResourcePath()));
        } catch (Exception e) {
            postMessage(e.getMessage());
            e.printStackTrace();
        }
        return false;
    }
    /**
     * f is the destination and file is the archive. Entry names keep their "assets" prefix, so
     * "assets/data/a.txt" lands at <f>/assets/data/a.txt. It returns true after every entry is
     * handled. An IO error propagates, but the finally block closes the zip first.
     */
    private boolean extractFolder(File f, File file) throws ZipException, IOException {

        final int BUFFER = 1024 * 1024;//1mb
        // 读出所有的Entry
        @SuppressWarnings("resource")
        ZipFile zipFile = new ZipFile(file);
        try {
            String newPath = f.getAbsolutePath();
            new File(newPath).mkdir();
            //将ZipFile中所有的Entry以一种枚举的方式给出
            @SuppressWarnings("rawtypes")
            Enumeration zipFileEntries = zipFile.entries();
//如果下一个元素还存在
            while (zipFileEntries.hasMoreElements()) {
                // 获取Entry
                ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                Log.e(TAG, "currentEntry name is " + currentEntry);
                // Only names starting with "assets" are written; code, resources and the manifest
                // are skipped.
                if (!currentEntry.startsWith("assets")){
                    continue;
                }
                postMessage("开始释放资源：" + currentEntry);
                // 换到新的位置存放解压文件
                File destFile = new File(newPath,currentEntry);
                // Parent folders are created for each entry because files can appear in the
                // archive without separate directory entries.
                File destinationParent = destFile.getParentFile();
                // 文件夹存在就不创建，否则将文件夹全部创建
                destinationParent.mkdirs();

                if (!entry.isDirectory()) {
                    BufferedInputStream is = new BufferedInputStream(zipFile
                            .getInputStream(entry));
                    int currentByte;
                    byte data[] = new byte[BUFFER];
                    FileOutputStream fos = new FileOutputStream(destFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            BUFFER);
                    try {
                        // Reads up to 1 MB per pass. The finally block closes both streams even
                        // when a write throws.
                        while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                    } finally {
                        dest.close();
                        is.close();
                    }
                }
            }
            return true;
        } finally {
            zipFile.close();
        }
    }

    /**
     * AssetManager.list returns the children of a path, so a non-empty list means a directory and
     * an empty one sends the path to the file branch. For example, the root call ("", "") with
     * asset game/a.xp3 recurses to ("game", "game"), then to ("game/a.xp3", "game/a.xp3"). The
     * file is written under lybh.qlwhlhbishanghuoche/game/a.xp3 on external storage.
     */
    public void copyDataRec(String srcPath, String dstPath) throws Exception{

        String temp = "lybh.qlwhlhbishanghuoche";
        String fileNames[] = getAssets().list(srcPath);//获取assets目录下的所有文件及目录名
        if (fileNames.length > 0) {//如果是目录
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + temp + File.separator + dstPath);
            if(!file.exists()){
                file.mkdirs();
                Log.e(TAG, "创建文件夹 "+file.getAbsolutePath());
            }
            for (String fileName : fileNames) {
                if (!srcPath.equals("")) {//如果不是根目录
                    copyDataRec(srcPath + File.separator + fileName, dstPath + File.separator + fileName);
                } else {//如果是根目录
                    // At the root no separator is added, so child paths don't start with one.
                    copyDataRec(fileName, dstPath + fileName);
                }
            }
        } else {//如果是文件则复制到手机存储中
            copyDataToSdcard(this, srcPath, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + temp + File.separator + dstPath );
        }

    }

    /**
     * Opens the asset src and writes it to the file out. It returns true only when the whole copy
     * succeeds.
     */
    public boolean copyDataToSdcard(Context context,String src,String out){
        Log.e(TAG, "src : " + src);
        Log.e(TAG, "dst : " + out);
        InputStream input = null;
        OutputStream output = null;
        try {
            //创建输入流
            input = context.getResources().getAssets().open(src);
            byte[] buffer = new byte[1024*1024];//1mb
            int len = 0;
            //创建输出流
            output = new FileOutputStream(new File(out));
            // Copies in 1 MB chunks until read returns no more bytes. A failure is shown through
            // postMessage and the result is false.
            while((len = input.read(buffer)) > 0){
                output.write(buffer,0,len);
            }
            //关闭输入输出流
            input.close();
            output.close();
            // Progress text is posted after the copy has finished.
            postMessage("开始释放资源：" + src);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            postMessage(e.getMessage());
        } finally {
            // Covers the exception path, where the explicit closes above were skipped.
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * No runtime permission is requested here; extraction starts at once.
     */
    private void checkPermission() {
        startTransform();
    }

    // 处理申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted entry restarts startTransform, and any denied entry finishes the activity.
        if (requestCode == REQUEST_PERMISSION_CODE){
            for (int i=0; i<permissions.length; i++){
                // 判断有没有权限
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    startTransform();
                }else {
                    finish();
                }
            }

        }
    }

}

/*
 * Persists Serializable objects with Java serialization in files under the app's private files
 * directory, one object per file name, and reads them back. Subclasses check getNewtorkStatus to
 * choose between cache and network, and call readObject and saveObject with their own file names.
 * A read returns null when the file is absent or cannot be read, and a save reports whether the
 * write completed.
 */
package com.alravan.jy.api;

import android.content.Context;

import com.alravan.jy.App;
import com.alravan.util.NetworkObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectFileCache {
    // 不用刷新
    public static final int NO_REFRESH = 0;
    // 刷新
    public static final int REFRESH = 1;
    // 需要判断
    public static final int TRY_REFRESH = 2;

    /**
     * Returns the network type from the NetworkObserver singleton; callers treat a negative value
     * as the case for reading from cache instead of the network.
     */
    protected static int getNewtorkStatus() {
        return NetworkObserver.getInstance().getNetworkType();
    }

    /**
     * Looks up the name in the app's private files directory, so readObject can return null early
     * without opening a stream.
     */
    private static boolean isExistDataCache(String cachefilename) {
        boolean exist = false;
        String cacheFile = App.getInstance().getFileStreamPath(
                cachefilename).getPath();
        File data = new File(cacheFile);
        exist = data.exists();
        return exist;
    }

    /**
     * Returns null when the file does not exist or cannot be read or deserialized; callers cast
     * the result to the type they saved under the same name.
     */
    public static Serializable readObject(String cachefilename) {
        Serializable object = null;
        if (!isExistDataCache(cachefilename))
            return object;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = App.getInstance().openFileInput(cachefilename);
            ois = new ObjectInputStream(fis);
            object = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                // The stored bytes no longer match the current class, so the file is deleted to
                // stop every later read from failing the same way.
                File data = App.getInstance().getFileStreamPath(
                        cachefilename);
                data.delete();
            }

        } finally {
            // Each close has its own try so the second stream still gets closed; a stream that was
            // never opened is still null, and the resulting exception is ignored.
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return object;
    }

    public static boolean saveObject(Serializable ser, String cachefilename) {
        boolean flag = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            fos = App.getInstance().openFileOutput(cachefilename,
                    Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            // Set only after writeObject and flush both succeed, so false means the file may be
            // missing or only partly written.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return flag;
    }
}

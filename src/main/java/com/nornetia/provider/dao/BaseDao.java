package com.nornetia.provider.dao;

import com.google.gson.Gson;
import com.nornetia.MyApplication;
import com.nornetia.util.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps one object on the device, as JSON in a file of the app
 */
public abstract class BaseDao<T> {

    private static final String TAG = LogUtils.makeLogTag(BaseDao.class);

    private final String mFileName;
    private final Class<T> mType;

    protected BaseDao(String fileName, Class<T> type) {
        mFileName = fileName;
        mType = type;
    }

    /**
     * @return the kept object, or null if there is none
     */
    public T read() {
        File file = getFile();
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, mType);
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Failed to read " + mFileName, e);
            return null;
        }
    }

    /**
     * @param object the object to keep; null deletes the kept one
     */
    public void write(T object) {
        File file = getFile();
        if (object == null) {
            file.delete();
            return;
        }
        try (Writer writer = new FileWriter(file)) {
            new Gson().toJson(object, writer);
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "Failed to write " + mFileName, e);
        }
    }

    private File getFile() {
        return new File(MyApplication.getInstance().getFilesDir(), mFileName);
    }
}

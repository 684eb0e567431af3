/*
 * Downloads a plugin archive to "<name>.app" under the plugin root directory, then unpacks it,
 * reporting each stage to a caller-supplied OnRemoteLoadListener. remoteLoadPlugin starts a
 * FileDownloader and records it under a caller key, so cancelLoadPlugin can stop it later. When
 * the download succeeds, an existing folder of the same name is deleted before ZipExtractor runs,
 * and its listener reports the final path. One instance, built with the first Context passed in,
 * owns the root directory and the downloader map.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.content.Context;

import com.dalrizo.foracar.appcommon.utils.FileHelper;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcontainer.helper.FileDownloader;
import com.dalrizo.foracar.appcontainer.helper.ZipExtractor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线插件下载类
 *
 */
public class LARemoteAppLoader {
    /**
     * Created on the first getInstance call; later calls ignore their Context argument.
     */
    private static LARemoteAppLoader sRemoteAppLoader;
    private Context            mContext;
    private File               mDir;
    /**
     * Maps caller keys to the FileDownloader objects that remoteLoadPlugin started.
     */
    private Map<String, Object> mMap;

    private LARemoteAppLoader(Context aContext) {
        mContext = aContext;
        mMap = new HashMap<>(); // 用于停止FileDownloader
        // Resolved once when the singleton is built; every archive and extracted folder lives
        // here.
        mDir = FileHelper.createDir(LAConfig.getPluginRootPath(mContext));
    }

    public static LARemoteAppLoader getInstance(Context aContext) {
        if (sRemoteAppLoader == null) {
            sRemoteAppLoader = new LARemoteAppLoader(aContext);
        }
        return sRemoteAppLoader;
    }

    /**
     * 取消下载插件
     *
     * @param aKey
     */
    public void cancelLoadPlugin(String aKey) {
        // Unknown keys are ignored.
        if (mMap.containsKey(aKey)) {
            FileDownloader fileDownloader = (FileDownloader) mMap.get(aKey);
            fileDownloader.cancel();
        }
    }

    /**
     * 远程加载插件
     *
     * @param aKey
     * @param aAPPName
     * @param aUrl
     */
    public void remoteLoadPlugin(OnRemoteLoadListener aRemoteLoadListener, String aKey, String aAPPName, String aUrl) {
        // For aAPPName "shop", the archive is "<root>/shop.app" and the extracted folder is
        // "<root>/shop"; removePlugin deletes both.
        File fileAPP = new File(mDir, aAPPName + ".app");
        FileDownloader fd = new FileDownloader();
        fd.download(new OnRLDownloadListener(aRemoteLoadListener), aUrl, null, fileAPP);
        // The downloader is stored after it starts. A later call with the same key replaces the
        // entry, and cancelLoadPlugin then stops only the newer download.
        mMap.put(aKey, fd);
    }

    /**
     * 删除指定插件
     *
     * @param aAPPName
     */
    public void removePlugin(String aAPPName) {
        FileHelper.deleteFile(new File(mDir, aAPPName));
        FileHelper.deleteFile(new File(mDir, aAPPName + ".app"));
    }

    /**
     * Receives outcomes from both stages; a cancel in either download or unzip arrives as
     * onLoadCancel.
     */
    public interface OnRemoteLoadListener {
        public void onDownloadFail();

        public void onLoadProgress(long aCount);

        public void onUnZipFail();

        public void onLoadSucc(String aPath);

        public void onLoadCancel();
    }

    /**
     * 下载监听
     */
    private class OnRLDownloadListener implements FileDownloader.DownloadListener {
        private OnRemoteLoadListener mRemoteLoadListener;

        private OnRLDownloadListener(OnRemoteLoadListener aRemoteLoadListener) {
            mRemoteLoadListener = aRemoteLoadListener;
        }

        @Override
        public void onDownloadCancel() {
            LogUtil.i("DOWNLOAD_CANCEL!!!");
            mRemoteLoadListener.onLoadCancel();
        }

        @Override
        public void onDownloadFail() {
            LogUtil.i("DOWNLOAD_FAIL!!!");
            mRemoteLoadListener.onDownloadFail();
        }

        @Override
        public void onDownloadProgress(long aProgress) {
            mRemoteLoadListener.onLoadProgress(aProgress);
        }

        @Override
        public void onDownloadSucc(File aFile) {
            LogUtil.i("DOWNLOAD_SUCC!!!");
            String fileName = aFile.getName();
            // Drops the extension, so "shop.app" becomes "shop". That folder is deleted first so
            // files from an older install don't mix with the new ones.
            int index = fileName.lastIndexOf('.');
            fileName = fileName.substring(0, index); // 文件名
            File destinationDir = new File(aFile.getParent() + "/" + fileName); // 解压目录
            if (destinationDir.exists()) {
                FileHelper.deleteFile(destinationDir); // 删除已存在的插件目录
            }
            ZipExtractor ze = new ZipExtractor();
            // ZipExtractor chooses where to extract; the caller learns the location only through
            // the path passed to onUnZipSucc.
            ze.extract(aFile, new OnRLUnZipListener(mRemoteLoadListener));
        }
    }

    /**
     * 解压监听
     */
    private class OnRLUnZipListener implements ZipExtractor.UnzipListener {
        private OnRemoteLoadListener mRemoteLoadListener;

        private OnRLUnZipListener(OnRemoteLoadListener aRemoteLoadListener) {
            mRemoteLoadListener = aRemoteLoadListener;
        }

        @Override
        public void onUnZipCancel() {
            LogUtil.i("UNZIP_CANCEL!!!");
            mRemoteLoadListener.onLoadCancel();
        }

        @Override
        public void onUnZipFail() {
            LogUtil.i("UNZIP_FAIL!!!");
            mRemoteLoadListener.onUnZipFail();
        }

        @Override
        public void onUnZipSucc(String aPath) {
            LogUtil.i("UNZIP_SUCC!!!");
            mRemoteLoadListener.onLoadSucc(aPath);
        }
    }
}

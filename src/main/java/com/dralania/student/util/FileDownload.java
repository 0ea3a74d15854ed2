/*
 * Downloads one URL into a local file over HTTP, resuming from the current file length with a
 * Range request, and reports start, progress, stop, completion and failure to an optional
 * listener, logging instead when none is set. syncDownload does all the work on the calling
 * thread, while asyncDownload runs it on a new thread, and stopDownload from another thread ends
 * the read loop through a volatile flag. A size probe by getFileSize comes before the ranged
 * request, so a run that gets past the probe opens two connections. When confusion is enabled, the
 * first chunk of a download that starts at byte zero is rewritten before it is stored.
 */
package com.dralania.student.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.player.sdk.utils.Aes;
import com.dralania.student.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;

public class FileDownload {

    /**
     * Wraps syncDownload so asyncDownload can hand it to a fresh Thread; each asyncDownload call
     * starts another thread running the same instance and its shared fields.
     */
    private Runnable mDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            syncDownload();
        }
    };

    String          mSavePath;
    String          mDownloadUrl;
    long            mDownloadSize;      // 下载进度(已下载文件大小)
    long            mFileSize;          // 所下载文件的总的大小
    /**
     * True while syncDownload runs; every exit path clears it, the finally block included.
     */
    boolean         isActive;
    /**
     * Volatile so that a stopDownload call from another thread is seen by the read loop, which
     * checks it before each read.
     */
    volatile boolean isStop;
    String          mId;
    FileDownloadListener mListener;
    /**
     * When true, the first buffer of a download that starts from zero passes through confusion
     * before it is written.
     */
    boolean         isConfusion;

    /**
     * Only stores the arguments; no connection or file work happens until a download method is
     * called.
     */
    public FileDownload(String savePath, String downloadUrl, String id) {
        mDownloadUrl = downloadUrl;
        mSavePath = savePath;
        mDownloadSize = 0;
        mId = id;
        Log.e("s_tag", "{FileDownload} Download url : " + mDownloadUrl);
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public void setListener(FileDownloadListener listener) {
        mListener = listener;
    }

    public void setConfusion(boolean isConfusion) {
        this.isConfusion = isConfusion;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * Returns at once, so every result arrives through the listener on the new thread rather than
     * on the caller's thread.
     */
    public void asyncDownload() {
        new Thread(mDownloadRunnable).start();
    }

    /**
     * Validates the path and URL, makes sure the file and its parent directory exist, probes the
     * remote size, then either reports completion, resumes from the local length or restarts from
     * zero, streaming 1024-byte chunks into the file. Normal endings call onComplete or onStop,
     * and the checked failure paths call onFailed, except a socket or unknown-host error while no
     * network is active, which is only logged.
     */
    public void syncDownload() {
        // Set first so isActive() reports true while validation runs; each early return below
        // clears it again.
        isActive = true;
        if (TextUtils.isEmpty(mSavePath)) {
            if (mListener != null)
                mListener.onFailed(FailedType.InvalidPath, mId, "Save path is null!");
            else
                Log.e("s_tag", "{FileDownload} Save path is null!");
            isActive = false;
            return;
        } else if (TextUtils.isEmpty(mDownloadUrl)) {
            if (mListener != null)
                mListener.onFailed(FailedType.InvalidUrl, mId, "Download url is null!");
            else
                Log.e("s_tag", "{FileDownload} Download url is null!");
            isActive = false;
            return;
        }

        File file = new File(mSavePath);
        if (file == null) {
            if (mListener != null)
                mListener.onFailed(FailedType.InvalidPath, mId, "Invalid save path!");
            else
                Log.e("s_tag", "{FileDownload} Invalid save path!");
            isActive = false;
            return;
        }

        HttpURLConnection httpConnection = null;
        RandomAccessFile raf = null;
        BufferedInputStream bis = null;
        try {
            // A missing file is created empty after its parent directories; an existing file is
            // kept so that its length can serve as the resume point.
            if (!file.exists()) {
                boolean flag = false;
                File pfile = file.getParentFile();

                if (pfile != null) {
                    if (pfile.exists())
                        flag = true;
                    else
                        flag = pfile.mkdirs();
                }

                // flag stays false when the path has no parent component or mkdirs fails, so a
                // bare name with no parent is also reported as a creation error.
                if (!flag) {
                    String failedPath = pfile != null ? pfile.getPath() : file.getPath();
                    if (mListener != null)
                        mListener.onFailed(FailedType.CreateFileError, mId,
                                "Create file failed( " + failedPath + ")");
                    else
                        Log.e("s_tag", "{FileDownload} Create file failed( " + failedPath + ")");
                    isActive = false;
                    return;
                }

                if (!file.createNewFile()) {
                    if (mListener != null)
                        mListener.onFailed(FailedType.CreateFileError, mId,
                                "Create file failed( " + file.getPath() + ")");
                    else
                        Log.e("s_tag", "{FileDownload} Create file failed( " + file.getPath() + ")");
                    isActive = false;
                    return;
                }
                Log.e("s_tag", "url=" + file.getPath());
            }

            // The probe uses its own connection and returns 0 when it throws, while a server that
            // sends no length yields -1 from getContentLength, and that case still goes on.
            mFileSize = getFileSize();//根据响应获取文件大小
            Log.e("s_tag", "{FileDownload} fileSize = " + mFileSize);
            // Only exactly zero aborts; a negative size gets through, turns off the completeness
            // check below and is passed as the total to onStart and onProgress.
            if (mFileSize == 0) {
                if (mListener != null)
                    mListener.onFailed(FailedType.InvalidFileSize, mId,
                            "Invalid file size! File size : " + mFileSize);
                else
                    Log.e("s_tag", "{FileDownload} Invalid file size!");
                isActive = false;
                return;
            }

            long startPos = 0;
            // Example: a 400-byte partial file against a 1000-byte remote sets startPos to 400 and
            // requests bytes=400-, while a 1000-byte local file is reported complete without a
            // request.
            if (file.length() > 0) {
                mDownloadSize = (int) file.length();
                // A local file at least as long as the known remote size is reported complete
                // without any request.
                if (mFileSize > 0 && mDownloadSize >= mFileSize) {
                    if (mListener != null)
                        mListener.onComplete(mId);
                    else
                        Log.e("s_tag", "{FileDownload} File has been downloaded to complete!");
                    isActive = false;
                    return;
                }

                // 从已下载的位置继续下载
                startPos = mDownloadSize;
            }

            URL url = new URL(mDownloadUrl);//创建URL
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(5 * 1000);//设置超时时间5秒
            httpConnection.setRequestMethod("GET");//设置请求方式为GET
            //设置范围，格式为Range：bytes x-
            httpConnection.setRequestProperty("Range", "bytes=" + startPos + "-");
            httpConnection.connect();
            // A 200 reply to a ranged request means the server sent the whole body, so the resume
            // point is dropped and the file is rewritten from the start instead of appending a
            // full copy after the partial bytes.
            if (startPos > 0 && httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                startPos = 0;
                mDownloadSize = 0;
            }
            final int MAX_BUFFER_SIZE = 1024;
            byte[] buffer = new byte[MAX_BUFFER_SIZE];
            int len;
            bis = new BufferedInputStream(httpConnection.getInputStream());
            raf = new RandomAccessFile(file, "rw");
            // A resume writes after the existing bytes; a fresh start truncates to zero so that
            // leftover bytes from an older, longer file are removed.
            if (startPos > 0) {
                raf.seek(mDownloadSize);
            } else {
                raf.setLength(0);
            }

            // endPos is the probed total size, not the last byte of the requested range.
            if (mListener != null)
                mListener.onStart(mId, startPos, mFileSize);
            else
                Log.e("s_tag", "{FileDownload} start : startPos=" + startPos + " / " +
                        "endPos=" + mFileSize);

            // Reads until end of stream or until stopDownload is seen; the flag is only checked
            // between reads, so a read that is blocked on the network is not interrupted by it.
            while (isStop == false && (len = bis.read(buffer)) != -1) {
                // mDownloadSize is still zero only on the first chunk of a download from byte
                // zero, so a resumed download never applies it again, and it runs before the size
                // is increased.
                if (isConfusion && mDownloadSize == 0)//读最前面的48个字节
                    confusion(buffer);

                // Counts every byte in the file, including any resumed prefix, so progress rises
                // from startPos toward mFileSize.
                mDownloadSize += len;
                raf.write(buffer, 0, len);//将缓冲区中的数据写入到文件中

                if (mListener != null)
                    mListener.onProgress(mId, mDownloadSize, mFileSize);
                else
                    Log.e("s_tag", "{FileDownload} downloadSize=" + mDownloadSize);
            }

            // A stopped download leaves the partial file in place, so a new download of the same
            // path resumes from its length.
            if (isStop) {
                if (mListener != null)
                    mListener.onStop(mId);
                else
                    Log.e("s_tag", "{FileDownload} Stop download : fileSize=" + file
                            .length());
            } else {
                if (mListener != null)
                    mListener.onComplete(mId);
                else
                    Log.e("s_tag", "{FileDownload} complete : downloadSize : fileSize=" +
                            "" + file.length());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("s_tag",
                    "{FileDownload}->" + e.getClass() + " : " + e.getMessage());
            if (mListener != null)
                mListener.onFailed(FailedType.InvalidUrl, mId,
                        e.getClass() + " : " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("s_tag",
                    "{FileDownload}->" + e.getClass() + " : " + e.getMessage());
            // Socket and unknown-host errors are reported only while an active network exists;
            // with no network the error is logged but no callback fires.
            if (e instanceof SocketException || e instanceof UnknownHostException) {
                ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication
                        .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    if (mListener != null)
                        mListener.onFailed(FailedType.SocketException, mId,
                                e.getClass() + " : " + e.getMessage());
                }
            } else {
                if (mListener != null)
                    mListener.onFailed(FailedType.IOException, mId,
                            e.getClass() + " : " + e.getMessage());
            }
        } finally {
            // Runs for every return inside the try block, the early ones included, so isActive is
            // cleared whichever path ended the run.
            isActive = false;
            try {
                if (bis != null)
                    bis.close();

                if (raf != null)
                    raf.close();

                if (httpConnection != null)
                    httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Only sets the flag; the running loop notices it before its next read and then calls onStop,
     * so the download has not ended yet when this returns.
     */
    public void stopDownload() {
        isStop = true;
    }

    /**
     * Opens a plain connection without a Range header and reads Content-Length, which sends the
     * request. Returns 0 if the URL is malformed or any I/O error occurs, and -1 when the server
     * sends no length or the length does not fit in an int.
     */
    private int getFileSize() {
        int fileSize = 0;
        try {
            URL url = new URL(mDownloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            fileSize = connection.getContentLength();
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Copies the first 48 bytes of the chunk, zero-padded if the chunk is shorter, runs them
     * through Aes.encode, writes the result back over the start of the chunk so the changed bytes
     * are what gets stored, then hands that result to onConfusion with a null target.
     */
    private void confusion(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            byte[] tempBytes = Arrays.copyOf(bytes, 48);
            byte[] decryptBytes = Aes.encode(tempBytes);
            System.arraycopy(decryptBytes, 0, bytes, 0, decryptBytes.length);
            if (mListener != null) {
                mListener.onConfusion(mId, null, decryptBytes);
            } else {
                Log.e("s_tag", "confusion........");
            }
        }
    }

    /**
     * Callbacks run on whichever thread runs syncDownload. Positions and sizes are byte counts,
     * and fileSize may be negative when the server sent no length.
     */
    public interface FileDownloadListener {
        public void onStart(String id, long startPos, long endPos);

        public void onProgress(String id, long downloadSize, long fileSize);

        public void onComplete(String id);

        public void onStop(String id);

        public void onFailed(FailedType failedType, String id, String message);

        public void onConfusion(String id, byte[] targetBytes, byte[] sourceBytes);
    }

    /**
     * The numeric codes let a failure travel as an int and be rebuilt by getFailedType;
     * syncDownload itself raises only InvalidPath, InvalidUrl, InvalidFileSize, SocketException,
     * IOException and CreateFileError.
     */
    public enum FailedType {
        InvalidPath(1),
        InvalidUrl(2),
        InvalidFileSize(3),
        InvalidNetwork(4),
        SocketException(5),
        IOException(6),
        NetworkException(7),
        InsufficientStorage(8),
        CreateFileError(9),
        MD5Error(10),
        ServerError(11);

        int value;

        FailedType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The reverse of getValue for codes 1 to 11; any other code, such as 0 or 12, falls back
         * to InvalidPath instead of failing.
         */
        public static FailedType getFailedType(int value) {
            FailedType failedType;
            switch (value) {
                case 1:
                    failedType = InvalidPath;
                    break;
                case 2:
                    failedType = InvalidUrl;
                    break;
                case 3:
                    failedType = InvalidFileSize;
                    break;
                case 4:
                    failedType = InvalidNetwork;
                    break;
                case 5:
                    failedType = SocketException;
                    break;
                case 6:
                    failedType = IOException;
                    break;
                case 7:
                    failedType = NetworkException;
                    break;
                case 8:
                    failedType = InsufficientStorage;
                    break;
                case 9:
                    failedType = CreateFileError;
                    break;
                case 10:
                    failedType = MD5Error;
                    break;
                case 11:
                    failedType = ServerError;
                    break;
                default:
                    failedType = InvalidPath;
                    break;
            }
            return failedType;
        }
    }
}

/*
 * Stream helpers that copy an input stream to an output, read a whole stream into memory, write a
 * stream into a file in chunks, and close streams quietly. Progress goes to a listener as
 * cumulative byte counts. The two read helpers rethrow IOException unchecked through sneakyThrow,
 * so callers get it without a throws clause. None of the copy methods close the streams they
 * receive; callers use close for that.
 */
package com.brarelix.sdk.tool;

import com.brarelix.sdk.tool.log.FtLogHelper;
import com.brarelix.sdk.tool.net.FtHttpDownProgressListener;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FtStream {

    private static final String TAG = FtStream.class.getSimpleName();

    public static final boolean transferDataFromInputToOutput(
            InputStream input, OutputStream output, FtStreamTransferListener listener)
            throws IOException {
        // Null streams return false without notifying the listener.
        if ((input == null) || (output == null)) {
            return false;
        }

        if (listener != null) {
            // available() only estimates the bytes readable without blocking, so this may be
            // smaller than the real total.
            listener.onTotalLengthGet(input.available());
        }

        byte[] buffer = new byte[4096];
        int totalCount = 0;
        int currentCount = 0;
        // Loops until read returns -1; a read of 0 simply repeats. A 10000-byte stream reports
        // progress 4096, 8192, then 10000.
        do {
            currentCount = input.read(buffer, 0, buffer.length);
            if (currentCount > 0) {
                totalCount += currentCount;
                output.write(buffer, 0, currentCount);
                if (listener != null) {
                    listener.onTransferProgressChanged(totalCount);
                }
            }
        } while (currentCount >= 0);

        if (listener != null) {
            listener.onTransferFinished();
        }

        return true;
    }

    /**
     * 从<code>InputStream</code>输入流中读取数据.
     * 
     * @param input 指定<code>InputStream</code>.
     * @return 合法数据返回数据值, 否则返回null.
     */
    public static final byte[] getContentsFromInputStream(InputStream input) {
        try {
            FtLogHelper.v(TAG, "getContentsFromInputStream");
            if (input != null) {
                ByteArrayBuffer buffer = new ByteArrayBuffer(0);
                byte[] showData = new byte[4096];
                int count = 0;
                // Stops at the first read of 0 or less. An empty stream gives a zero-length array,
                // not null.
                while ((count = input.read(showData, 0, showData.length)) > 0) {
                    buffer.append(showData, 0, count);
                }

                return buffer.toByteArray();
            } else {
                FtLogHelper.e(TAG, "getContentsFromInputStream input is null");
                return null;
            }
        } catch (IOException e) {
            // sneakyThrow throws by itself; the throw keyword here only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    public static final boolean getDataFromInputStreamToFile(
            InputStream input, FileOutputStream fileOutput, FtHttpDownProgressListener listener) {
        try {
            FtLogHelper.v(TAG, "getDataFromInputStreamToFile");
            if (input != null) {
                ByteArrayBuffer buffer = new ByteArrayBuffer(0);
                byte[] showData = new byte[4096];
                int tempCount = 0;
                int totalCount = 0;
                while ((tempCount = input.read(showData, 0, showData.length)) > 0) {
                    buffer.append(showData, 0, tempCount);
                    totalCount += tempCount;

                    // 1024 * 100.
                    if (buffer.length() > 1024 * 100) {
                        fileOutput.write(buffer.toByteArray());
                        buffer.clear();
                    }

                    if (listener != null) {
                        listener.onDownProgressChanged(totalCount);
                    }
                }

                // Writes whatever is left, even nothing, and then flushes before reporting
                // completion.
                fileOutput.write(buffer.toByteArray());
                fileOutput.flush();

                if (listener != null) {
                    listener.onDownFinished();
                }

                return true;
            } else {
                FtLogHelper.e(TAG, "getContentsFromInputStream input is null");
                if (listener != null) {
                    // onDownFailed is called only for null input. An IOException propagates
                    // without any listener callback.
                    listener.onDownFailed();
                }
                return false;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 关闭<code>Closeable</code>对象.
     * 
     * @param obj 指定<code>Closeable</code>对象.
     */
    public static final void close(Closeable obj) {
        // Null is ignored, and close failures are only logged, so this is usable in finally
        // blocks.
        if (obj != null) {
            try {
                obj.close();
            } catch (IOException e) {
                FtLogHelper.w(TAG, e);
            }
        }
    }

    // 不声明受检异常, 将其原样抛出.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" to end a branch.
        throw (T) thrown;
    }

}

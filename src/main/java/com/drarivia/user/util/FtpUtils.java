/*
 * Wraps an Apache Commons FTPClient for uploading image files. The constructor connects and logs
 * in at once, and the connected flag it sets gates createDirOnFtp, changeDir and upload. The
 * expected order is: construct, create and enter the target directory, upload a list, then
 * disconnect. Upload results reach the caller only as handler messages, one per file in list
 * order, and only when a handler is given.
 */
package com.drarivia.user.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * FTP 上传图片（被动模式，二进制）。须在子线程中使用。
 * 每个文件上传后向 handler 发一条消息：成功 what=3，失败 what=12，arg2 为该文件在列表中的位置。
 */
public class FtpUtils {
    public static final int UPLOAD_SUCCESS = 3;
    public static final int UPLOAD_FAIL = 12;

    private FTPClient ftpClient;
    private Handler handler;
    /**
     * True only after a positive reply to connect and a successful login; disconnect clears it.
     */
    private boolean connected;

    /**
     * 连接并登录
     *
     * @param showLog 为 true 时把 FTP 命令打印到日志
     */
    public FtpUtils(Context context, String host, String userName, String password, int port,
                    boolean showLog, Handler handler) {
        this.handler = handler;
        ftpClient = new FTPClient();
        ftpClient.setControlEncoding("UTF-8");
        if (showLog) {
            ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
        }
        try {
            ftpClient.connect(host, port);
            if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
                    && ftpClient.login(userName, password)) {
                // Passive mode and binary type are set after login; binary keeps image bytes
                // unaltered.
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                connected = true;
            } else {
                // The object is still created on failure, with connected left false, so later
                // calls report failure instead of throwing.
                LogUtils.e("ftp login failed: " + ftpClient.getReplyString());
            }
        } catch (IOException e) {
            LogUtils.e("ftp connect failed: " + e.getMessage());
        }
    }

    /**
     * 逐级创建目录，如 "/pic/20160511/"（已存在的目录跳过）
     */
    public boolean createDirOnFtp(String path) {
        if (!connected) {
            return false;
        }
        try {
            String current = ftpClient.printWorkingDirectory();
            StringBuilder dir = new StringBuilder();
            // Each segment extends an absolute path from the root: "/pic/20160511/" tries "/pic",
            // then "/pic/20160511", and makes each one it cannot enter. Empty segments from
            // leading, trailing or doubled slashes are skipped.
            for (String part : path.split("/")) {
                if (part.length() == 0) {
                    continue;
                }
                dir.append("/").append(part);
                if (!ftpClient.changeWorkingDirectory(dir.toString())
                        && !ftpClient.makeDirectory(dir.toString())) {
                    if (current != null) {
                        ftpClient.changeWorkingDirectory(current);
                    }
                    return false;
                }
            }
            // The starting directory is restored, so callers must still changeDir before uploading
            // into the new folder.
            if (current != null) {
                ftpClient.changeWorkingDirectory(current);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 切换工作目录
     */
    public boolean changeDir(String path) {
        if (!connected) {
            return false;
        }
        try {
            return ftpClient.changeWorkingDirectory(path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 依次上传文件到当前目录，文件名不变
     */
    public void upload(List<String> paths) throws IOException {
        for (int i = 0; i < paths.size(); i++) {
            boolean ok = false;
            // A missing file, or having no connection, sends UPLOAD_FAIL for that index and the
            // loop moves on.
            File file = new File(paths.get(i));
            if (connected && file.exists()) {
                InputStream in = new FileInputStream(file);
                try {
                    // The file is stored under its bare name in the current working directory. An
                    // IOException here counts as a failure, while one from opening the stream
                    // propagates out of upload.
                    ok = ftpClient.storeFile(file.getName(), in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    in.close();
                }
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(ok ? UPLOAD_SUCCESS : UPLOAD_FAIL);
                // arg2 carries the list index, so the receiver can match results to files.
                msg.arg2 = i;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 退出登录并断开
     */
    public void disconnect() {
        try {
            // logout runs only after a successful login. The socket is still closed when connect
            // worked but login did not.
            if (connected) {
                ftpClient.logout();
            }
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        connected = false;
    }
}

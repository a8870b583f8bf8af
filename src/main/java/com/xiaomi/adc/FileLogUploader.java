/*
 * Reads a log file line by line, decrypts each line, then uploads the result as one error log
 * entry and deletes the file once the upload succeeds. run() collects the text, the first version,
 * uid and uploadIndex lines, the latest pay result and the latest kill reason. Files whose version
 * line is not exactly MIO_SDK_ADC_1.6.0 are deleted without being uploaded. uploadLog() and
 * buildLogEntity() are also usable without a file, for runtime logs.
 */
package com.xiaomi.adc;

import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.adc.log.LogUploadManager;
import com.xiaomi.adc.log.UploadJsonListLogEntity;
import com.xiaomi.adc.log.UploadJsonLogEntity;
import com.xiaomi.adc.log.UploadResult;
import com.xiaomi.adc.log.UploadResultCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/*
** 读取并解密日志文件后上传
*/
public final class FileLogUploader implements Runnable
{
    private String filePath;
    private boolean fromFile;
    /**
     * Taken from the first uploadIndex= line and kept on the instance, so a second run() on the
     * same object does not read it again.
     */
    private String uploadIndex;

    public FileLogUploader(final String filePath, final boolean fromFile)
    {
        this.filePath = filePath;
        this.fromFile = fromFile;
    }
    
    public static boolean uploadLog(final String content, final String errorCode,  final String extra, final String fuid, final boolean fromFile, final boolean isStrTooLong) {
        // Removes every space and turns each newline into the same && separator that run() puts
        // between lines.
        final String strContent = content.replaceAll(" ", "").replaceAll("\n", "&&");
        String strFileExtraInfo = fromFile ? "file_log" : "runtime";
        String needUploadExtra = extra;
        // strFileExtraInfo is never empty, so a non-empty extra always gets the source prefix,
        // e.g. fromFile with extra killGame_3 gives file_log_killGame_3, and with isStrTooLong
        // gives file_log_killGame_3_strTooLong.
        if(TextUtils.isEmpty(extra)) {
            needUploadExtra = strFileExtraInfo;
        }else if(!TextUtils.isEmpty(strFileExtraInfo)) {
            needUploadExtra = strFileExtraInfo + "_" + extra;
        }
        if (isStrTooLong) {
            needUploadExtra = needUploadExtra + "_strTooLong";
        }
        UploadJsonLogEntity log = buildLogEntity("E", "MiADC_PAY_LOG", errorCode, strContent, needUploadExtra, fuid, System.currentTimeMillis());
        UploadJsonListLogEntity list = new UploadJsonListLogEntity();
        list.getLogList().add(log);
        final UploadResult result = LogUploadManager.getInstance().upload(list);
        // A null result counts as failure, so the caller keeps the file.
        if (result != null && result.resultCode == UploadResultCode.SUCCESS) {
            return true;
        }
        return false;
    }
    
    private static String decryptLine(String line) {
        try {
            final DESKeySpec desKeySpec = new DESKeySpec("RuntimeLogWriter".getBytes("UTF-8"));
            final SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            // Any failure in Base64 decoding or decryption falls to the catch block, which returns
            // the line unchanged, so lines that were never encrypted pass through as they are.
            final byte[] decodeLine = Base64.decode(line, Base64.NO_WRAP);
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(decodeLine));
        }
        catch (Exception ex) {
            return line;
        }
    }

    @Override
    public final void run() {
        final File file = new File(this.filePath);
        // A missing or empty file is left alone and nothing is uploaded.
        if (!file.exists() || file.length() == 0L) {
            return;
        }

        
        StringBuffer content = new StringBuffer();
        String killType = "";

        FileInputStream inputStream = null;
        LineNumberReader lineReader = null;
        String payResult = "";
        String uid = "";
        String version = "";

        boolean isStrTooLong = false;
        // read the log content, the pay result and the user id
        try {
            inputStream = new FileInputStream(this.filePath);
            lineReader = new LineNumberReader(new InputStreamReader(inputStream));
            String line = lineReader.readLine();
            // This limit is 4194304 characters. It is checked before each append, so the content
            // can exceed it by one line.
            final int MAX_CONTENT = 1024*1024*4;
            while (line != null) {
                final String decryptLine = decryptLine(line);
                if (TextUtils.isEmpty(version) && decryptLine.startsWith("MIO_SDK_ADC_")) {
                    version = decryptLine;
                }
                if(TextUtils.isEmpty(this.uploadIndex) && decryptLine.startsWith("uploadIndex=")) {
                    this.uploadIndex = decryptLine.replace("uploadIndex=", "");
                }
                if (TextUtils.isEmpty(uid) && decryptLine.startsWith("fuid:")) {
                    uid = decryptLine.replace("fuid:", "");
                }
                // Lines past the limit are dropped from the content but still parsed for the
                // version, uid, pay result and kill reason.
                if (content.length() < MAX_CONTENT) {
                    content.append(decryptLine);
                    content.append("&&");
                }else {
                    isStrTooLong = true;
                }
                // Each line can overwrite the result, so the last line that matches decides it.
                payResult = resolvePayResult(payResult, decryptLine);
                // Ordinary lines after a kill marker keep the reason it gave.
                final String killReason = resolveKillReason(decryptLine, true);
                // Empty reasons are ignored, so the last kill marker in the file wins.
                if (!TextUtils.isEmpty(killReason)) {
                    killType = killReason;
                }
                line = lineReader.readLine();
            }
        } catch (final IOException ex) {
            // After a read error the lines read so far are still processed and uploaded.
            ex.printStackTrace();
        } finally {
            try {
                if (lineReader != null) {
                    lineReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (final IOException ex2) {
                ex2.printStackTrace();
            }
        }

        // A file with no version line also fails this check and is deleted.
        if (!TextUtils.equals(version, "MIO_SDK_ADC_1.6.0")) {
            file.delete(); // 废弃老版本日志
            return;
        }

        // The index is joined to the kill reason, e.g. killGame with index 3 gives killGame_3, and
        // it is used on its own when there was no marker.
        if (!TextUtils.isEmpty(this.uploadIndex)) {
            if (TextUtils.isEmpty(killType)) {
                killType = this.uploadIndex;
            } else {
                killType = killType + "_" + this.uploadIndex;
            }
        }

        final String finalLogContent = content.toString();
        if (!TextUtils.isEmpty(finalLogContent)) {
            if(this.fromFile) {
                // The note is added to the uploaded string, not to finalLogContent, which only
                // decides whether anything is sent.
                content.append("this log come form file");
            }
            final String string = content.toString();
            if (TextUtils.equals("PayResultSucceed", payResult)) {
                isStrTooLong = false; //如果本身是正常日志可以忽略长度限制
            }
            if (uploadLog(string, payResult, killType, uid, this.fromFile, isStrTooLong)) {
                // The file is deleted only after a successful upload, so a failed upload leaves it
                // for a later run.
                file.delete();
            }
            return;
        }
        file.delete();
    }

    /**
     * Returns the old value unless the line is non-empty and marks a result.
     */
    public static String resolvePayResult(String oldPayResult, String logContent) {
        if (!TextUtils.isEmpty(logContent)) {
            if (logContent.contains("PayResultFailed:")) {
                // The 16 skipped characters are the length of PayResultFailed:, so
                // PayResultFailed:timeout gives timeout, and any later copies of the marker are
                // stripped.
                oldPayResult = logContent.substring(logContent.indexOf("PayResultFailed:") + 16).replace("PayResultFailed:", "");
            }
            else if (logContent.contains("PayResultSucceed")) {
                oldPayResult = "PayResultSucceed";
            }
            else if (TextUtils.isEmpty(oldPayResult)) {
                oldPayResult = "PayInterrupted";
            }
        }
        return oldPayResult;
    }

    /**
     * Returns an empty string when neither marker is present. UIInterruptReport: counts only when
     * debug is true, and run() always passes true.
     */
    public static String resolveKillReason(String logContent, boolean debug) {
        if (logContent.contains("binderDied:")) {
            return "killGame";
        }

        if (debug && logContent.contains("UIInterruptReport:")) {
            return "mayKillGame";
        }
        return "";
    }


    private static UploadJsonLogEntity buildLogEntity(final String level, final String event, final String subevent, final String message, final String extra, final String fuid, final long timeStamp) {
        // If AES encryption of the OAID or the message throws, the value is sent unencrypted.
        String encodeOaid = DeviceInfo.getOaid(MiAdc.appContext);
        if (!TextUtils.isEmpty(encodeOaid)) {
            try {
                encodeOaid = Base64Utils.encodeBase64Dotted(AesUtils.encrypt(encodeOaid, SdkConstants.signSecret.getBytes("UTF-8")));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        String encodeMessage = message;
        if (!TextUtils.isEmpty(message)) {
            try {
                encodeMessage = Base64Utils.encodeBase64Dotted(AesUtils.encrypt(message, SdkConstants.signSecret.getBytes("UTF-8")));
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        UploadJsonLogEntity.Builder builder = new UploadJsonLogEntity.Builder();
        builder.fuid = fuid;
        builder.imei = DeviceInfo.getImeiDigest(MiAdc.appContext);
        builder.oaid = encodeOaid;
        builder.pid = Process.myPid();
        builder.tid = Thread.currentThread().getId();
        builder.level = level;
        builder.event = event;
        builder.subevent = subevent;
        builder.msg = encodeMessage;
        builder.migameDeviceId = "";
        builder.extra = extra;
        builder.timestamp = timeStamp;
        builder.ua = DeviceInfo.getBuildInfo();
        // This is the same version string that run() requires in a file before it uploads it.
        builder.version = "MIO_SDK_ADC_1.6.0";
        builder.network = DeviceInfo.getNetworkType(MiAdc.appContext);
        builder.game = Long.toString(MiAdc.appId.longValue());
        return new UploadJsonLogEntity(builder);
    }
}

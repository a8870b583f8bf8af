/*
 * Runs as a background task that drains queued log lines into a local file and uploads the
 * gathered text when told to finish. Other threads call enqueue and then set finished. run keeps
 * polling until finished is set and the queue is empty. It writes each line to filePath
 * DES-encrypted and Base64-encoded, and also builds a plain copy joined by "&&". At the end it
 * uploads through FileLogUploader if uploading is enabled. It deletes the file after a successful
 * upload, or at once when uploading is disabled.
 */
package com.xiaomi.adc;

import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.adc.log.LogManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class LogUploader implements Runnable {
    public String filePath;
    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private String uid;
    private String uploadIndex;
    /**
     * Set by the producer to end run's loop; lines still in the queue are drained first.
     */
    public boolean finished = false;

    public LogUploader(String filePath, String uploadIndex) {
        this.filePath = filePath;
        this.uploadIndex = uploadIndex;
    }

    /**
     * Creates the file at filePath if it is missing, then appends text to path, which every caller
     * passes as the same file. IO errors are printed and swallowed, so a failed write loses only
     * that piece of text.
     */
    private void appendToFile(String path, String text) {
        FileWriter fileWriter = null;
        try {
            File file = new File(this.filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(path, true);
            fileWriter.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private void deleteFile() {
        new File(this.filePath).delete();
    }

    /**
     * Encrypts with DES under a fixed key and Base64-encodes without line breaks; on any failure
     * it returns the input unchanged.
     */
    private static String encrypt(String text) {
        try {
            DESKeySpec keySpec = new DESKeySpec("RuntimeLogWriter".getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }

    public final void enqueue(String line) {
        this.queue.offer(line);
    }

    @Override
    public final void run() {
        boolean tooLong;
        // The file starts with three header lines: the encrypted upload index, the encrypted start
        // time and an unencrypted SDK tag.
        String startTime = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
        String text = "uploadIndex=" + this.uploadIndex;
        appendToFile(this.filePath, encrypt(text) + "\n");
        appendToFile(this.filePath, encrypt(startTime) + "\n");
        appendToFile(this.filePath, "MIO_SDK_ADC_1.6.0\n");
        StringBuffer content = new StringBuffer();
        content.append(text).append("&&").append(startTime).append("&&");
        String killReason = "";
        String payResult = "";
        boolean isStrTooLong = false;
        while (!this.finished || this.queue.size() != 0) {
            String line = null;
            try {
                // The 100 ms timeout makes the loop recheck finished regularly; an interrupt is
                // ignored and just yields a null line, which is skipped.
                line = this.queue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            if (!TextUtils.isEmpty(line)) {
                // Once the plain copy reaches 4194304 characters, later lines are neither written
                // to the file nor appended to the copy. They still feed the result parsing, and
                // the upload is flagged as too long.
                if (content.length() < 4194304) {
                    // The user id is written to the file once, the first time a logged-in user is
                    // seen.
                    if (TextUtils.isEmpty(this.uid) && AccountManager.getInstance().user != null) {
                        this.uid = Long.toString(AccountManager.getInstance().user.uid);
                        appendToFile(this.filePath, encrypt("fuid:" + this.uid) + "\n");
                    }
                    appendToFile(this.filePath, encrypt(line) + "\n");
                    content.append(line).append("&&");
                    tooLong = isStrTooLong;
                } else {
                    tooLong = true;
                }
                payResult = FileLogUploader.resolvePayResult(payResult, line);
                // killReason is replaced on every line, so it reflects only the last non-empty
                // line.
                killReason = FileLogUploader.resolveKillReason(line, false);
                isStrTooLong = tooLong;
            }
        }
        // For example, killReason "X" with index "3" gives "X_3", and an empty killReason gives
        // just "3".
        if (!TextUtils.isEmpty(this.uploadIndex)) {
            if (TextUtils.isEmpty(killReason)) {
                killReason = this.uploadIndex;
            } else {
                killReason = killReason + "_" + this.uploadIndex;
            }
        }
        if (LogManager.getInstance().uploadEnabled) {
            text = content.toString();
            // A Login_succeed pay result clears the too-long flag for the upload.
            tooLong = TextUtils.equals("Login_succeed", payResult) ? false : isStrTooLong;
            // The file is deleted only when the upload succeeds; if the upload fails or the text
            // is empty, the file stays on disk.
            if (!TextUtils.isEmpty(text) && FileLogUploader.uploadLog(text, payResult, killReason, this.uid, false, tooLong)) {
                deleteFile();
            }
            return;
        }
        deleteFile();
    }
}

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
    public boolean finished = false;

    public LogUploader(String str, String str2) {
        this.filePath = str;
        this.uploadIndex = str2;
    }

    private void appendToFile(String str, String str2) {
        FileWriter fileWriter = null;
        try {
            File file = new File(this.filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(str, true);
            fileWriter.write(str2);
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

    private static String encrypt(String str) {
        try {
            DESKeySpec dESKeySpec = new DESKeySpec("RuntimeLogWriter".getBytes("UTF-8"));
            SecretKeyFactory instance = SecretKeyFactory.getInstance("DES");
            SecretKey generateSecret = instance.generateSecret(dESKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(1, generateSecret);
            return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), 2);
        } catch (Exception e) {
            return str;
        }
    }

    public final void enqueue(String str) {
        this.queue.offer(str);
    }

    @Override
    public final void run() {
        boolean z;
        String format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
        String str = "uploadIndex=" + this.uploadIndex;
        appendToFile(this.filePath, encrypt(str) + "\n");
        appendToFile(this.filePath, encrypt(format) + "\n");
        appendToFile(this.filePath, "MIO_SDK_ADC_1.6.0\n");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(str).append("&&").append(format).append("&&");
        String str2 = "";
        String str3 = "";
        String str4 = str2;
        boolean z2 = false;
        while (!this.finished || this.queue.size() != 0) {
            String str5 = null;
            try {
                str5 = (String) this.queue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            if (!TextUtils.isEmpty(str5)) {
                if (stringBuffer.length() < 4194304) {
                    if (TextUtils.isEmpty(this.uid) && AccountManager.getInstance().user != null) {
                        this.uid = Long.toString(AccountManager.getInstance().user.uid);
                        appendToFile(this.filePath, encrypt("fuid:" + this.uid) + "\n");
                    }
                    appendToFile(this.filePath, encrypt(str5) + "\n");
                    stringBuffer.append(str5).append("&&");
                    z = z2;
                } else {
                    z = true;
                }
                str4 = FileLogUploader.resolvePayResult(str4, str5);
                str3 = FileLogUploader.resolveKillReason(str5, false);
                z2 = z;
            }
        }
        if (!TextUtils.isEmpty(this.uploadIndex)) {
            if (TextUtils.isEmpty(str3)) {
                str3 = this.uploadIndex;
            } else {
                str3 = str3 + "_" + this.uploadIndex;
            }
        }
        if (LogManager.getInstance().uploadEnabled) {
            str = stringBuffer.toString();
            z = TextUtils.equals("Login_succeed", str4) ? false : z2;
            if (!TextUtils.isEmpty(str) && FileLogUploader.uploadLog(str, str4, str3, this.uid, false, z)) {
                deleteFile();
            }
            return;
        }
        deleteFile();
    }
}

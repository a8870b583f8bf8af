/*
 * Static file helpers for a tourist id file on external storage, properties and text read from app
 * assets, and a region list cached in the app's private files directory. loadEnvironment turns two
 * asset properties files into server URLs and app credentials stored on ServerConfig and
 * Functions. It returns the SDK settings as JSON without the secret. Region cache writes run on a
 * background thread, while reads run on the caller's thread.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.model.RegionInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LocalFileUtils {
	public static String readTouristId() {
		String originDir = getDataDir();
		// The path is <data dir>/<package name>.touristId.txt. A missing file yields "". Every
		// line read gets "\n" appended, so a one-line id comes back with a trailing newline. On a
		// read error the exception is printed and whatever was read so far is returned.
		String fileDir = originDir + "/"
				+ BelvazaApi.getInstance().getContext().getPackageName() + ".touristId.txt";
		File file = new File(fileDir);
		if (!file.exists()) {
			return "";
		}
		String content = "";
		try {
			FileInputStream fin = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
			BufferedReader bufReader = new BufferedReader(reader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				content += line + "\n";
			fin.close();// 关闭资源
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String getDataDir() {
		// A BelvaZaSdk folder in the external storage root. mkdir creates only this last level
		// when it is absent.
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		dirPath += "BelvaZaSdk";
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdir();
		}
		return dirPath;
	}

	public static void writeTouristId(String content) {
		String originDir = getDataDir();
		String fileDir = originDir + "/"
				+ BelvazaApi.getInstance().getContext().getPackageName() + ".touristId.txt";
		try {
			// Overwrites the whole file with the bytes of the platform default charset. Exceptions
			// are printed and dropped.
			FileOutputStream fotputStream = new FileOutputStream(fileDir);
			fotputStream.write(content.getBytes());
			fotputStream.flush();
			fotputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String loadEnvironment(Context context, String environment) {
		// Environment "test", for example, reads belvaza_sdk_environment_test.properties and
		// belvaza_mix_environment_test.properties.
		String sdkEnvFileName = "belvaza_sdk_environment_" + environment + ".properties";
		String mixEnvFileName = "belvaza_mix_environment_" + environment + ".properties";

		Map<String, String> sdkConfig = loadProperties(context, sdkEnvFileName);
		Map<String, String> mixConfig = loadProperties(context, mixEnvFileName);
		// If either file fails to load, this throws and initialization stops.
		if (sdkConfig == null || mixConfig == null) {
			// 如果读取失败 停止执行代码
			throw new IllegalStateException("请检查环境配置文件，是否存在");
		}

		if (sdkConfig.containsKey("BELVAZA_SDK_URL")) {
			String address = sdkConfig.get("BELVAZA_SDK_URL");
			// A comma-separated list. The first entry becomes both serverUrl and baseUrl, so "A,B"
			// makes A active.
			ServerConfig.serverUrls = address.split(",");
			ServerConfig.serverUrl = ServerConfig.serverUrls[0];
			ServerConfig.baseUrl = ServerConfig.serverUrl;
			LogUtil.logInfo("使用默认地址 " + ServerConfig.serverUrl);
		}

		if (sdkConfig.containsKey("BELVAZA_SDK_APPID")) {
			Functions.setAppId(sdkConfig.get("BELVAZA_SDK_APPID"));
		}

		if (sdkConfig.containsKey("BELVAZA_SDK_APP_SECRET")) {
			Functions.setAppSecret(sdkConfig.get("BELVAZA_SDK_APP_SECRET"));
		}

		if (mixConfig.containsKey("YS_MIX_SDK_APPID")) {
			Functions.setMixAppId(mixConfig.get("YS_MIX_SDK_APPID"));
		}

		// The secret is removed only after Functions has received it, so the returned JSON has
		// every other key but not the secret.
		sdkConfig.remove("BELVAZA_SDK_APP_SECRET");
		return GsonUtils.toJson(sdkConfig);
	}

	public static List<RegionInfo.RegionDetail> getCachedRegions() {
		// Returns null when there is no context, when region.txt is missing or empty, or when its
		// content fails to parse. ConfigManager then falls back to the bundled asset.
		if (BelvazaApi.getInstance().getContext() == null) {
			return null;
		}

		String fileRegion = LocalFileUtils.readFileText(
				BelvazaApi.getInstance().getContext().getFilesDir().getAbsolutePath() +
						File.separator + "region.txt"
		);

		if (!TextUtils.isEmpty(fileRegion)) {
			RegionInfo regionInfo;
			try {
				regionInfo = GsonUtils.GsonToBean(fileRegion, RegionInfo.class);
			} catch (Exception e) {
				return null;
			}
			return regionInfo.getData();
		}
		return null;
	}

	public static String readAssetText(Context context, String fileName) throws IOException {
		// A null context or file name gives null, and a missing asset makes open throw
		// IOException. The asset is read whole in 1 KB chunks, and toString decodes it with the
		// platform default charset.
		if (context == null || fileName == null) {
			return null;
		}

		InputStream is = context.getAssets().open(fileName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = is.read(buffer)) != -1) {
			baos.write(buffer, 0, bytesRead);
		}
		baos.close();
		is.close();
		return baos.toString();
	}

	public static Map<String, String> loadProperties(Context context, String fileName) {
		// Any failure, including a missing asset, returns null, which loadEnvironment turns into
		// an exception.
		try {
			Properties properties = new Properties();
			try (InputStream in = context.getAssets().open(fileName)) {
				properties.load(in);
			}
			Map<String, String> map = new HashMap<>();
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				String k = entry.getKey().toString().trim();
				String v = entry.getValue().toString().trim();
				LogUtil.logTagged("Ys4FunFileUtils", "获取本地配置" + k);
				// Keys and values are trimmed. If two keys become equal after trimming, the entry
				// the iteration reaches first is kept.
				if (!map.containsKey(k)) {
					map.put(k, v);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveRegionCache(String regionJson) {
		String cacheName = BelvazaApi.getInstance().getContext().getFilesDir().getAbsolutePath() +
				File.separator + "region.txt";
		// Returns at once because the write runs on a new thread, so a getCachedRegions call right
		// after may still read the old file.
		writeFileAsync(cacheName, regionJson);
	}

	private static void writeFileAsync(final String fileDir, final String content) {
		// Each call starts its own thread, so two writes to the same path may finish in either
		// order.
		new Thread() {
			@Override
			public void run() {
				try {
					// 打开文件输出流，准备写入
					// 以默认编码（UTF-8）写文本
					FileOutputStream fotputStream = new FileOutputStream(fileDir);
					fotputStream.write(content.getBytes());
					fotputStream.flush();
					fotputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Follows the same rules as readTouristId: a missing file gives "", and a newline is added
	 * after every line.
	 */
	private static String readFileText(String fileDir) {
		File file = new File(fileDir);
		if (!file.exists()) {
			return "";
		}
		String content = "";
		try {
			FileInputStream fin = new FileInputStream(file);
			InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
			BufferedReader bufReader = new BufferedReader(reader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				content += line + "\n";
			fin.close();// 关闭资源
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
}

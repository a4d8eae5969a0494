/*
 * getThermalTemperature tries the stored sensor path first, then scans thermal_zone directories,
 * then hwmon directories, then a fixed list of known sensor files. The first positive numeric
 * reading wins, and its path is saved for the next call. Readings are divided by 10 until at most
 * 100, so millidegree values shrink to degrees, and the stored-path and list steps also double
 * small readings. The scans and the list skip any path stored as a value in the blacklist
 * preferences, and 0 means no usable reading.
 */
package com.torteren.antivirus.security.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torteren.antivirus.security.main.NewSecurityApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads a device temperature in whole degrees from sysfs and remembers the file that worked under
 * "global_temp_path", mirrored in NewSecurityApplication.temperaturePath.
 */
public final class TemperatureReader {

    /**
     * Returns "" when the file does not exist; otherwise every line with "\n" appended, so a
     * one-line file "45" reads as "45\n". On IOException the text read so far is returned.
     */
    public static  String readFileText(String  file) {
        StringBuffer fileData = new StringBuffer();

        File file1 = new File(file);
        if(!file1.exists())
            return fileData.toString();

        try (BufferedReader reader = new BufferedReader(new FileReader(new File(file)))) {
            String buf = "";
            while((buf = reader.readLine()) != null ) {
                fileData.append(buf + "\n");
            }
        } catch (IOException e) {
            return  fileData.toString();
        }

        return fileData.toString();
    }

    private static int findTemperatureInDirs(String rootDir, String filterName, String typeFileName, String tempFileName, final Context context) {
        int temp = 0;
        try {
            File dir = new File(rootDir);
            if(dir.exists()) {
                File[] thermal_zones = dir.listFiles();
                // Sorting by name orders zones lexicographically, so thermal_zone10 is tried
                // before thermal_zone2.
                Arrays.sort(thermal_zones);
                for(File sub_dir : thermal_zones) {
                    if(sub_dir.isDirectory()) {
                        // 检查头部字符串
                        if(sub_dir.getName().startsWith(filterName)) {
                            // 读取类型
                            File typeFile = new File(sub_dir.getAbsolutePath() + File.separator + typeFileName);
                            if(typeFile.exists()) {
                                String type = readFileText(typeFile.getAbsolutePath());
                                // The type text still carries the newline added by readFileText,
                                // so the exact comparisons include "\n", while the startsWith and
                                // contains checks match without it; a zone whose type matches any
                                // entry is skipped.
                                if(!type.equalsIgnoreCase("battery\n")
                                        && !type.equalsIgnoreCase("bms\n")
                                        && !type.equalsIgnoreCase("ti-charger\n")
                                        && !type.equalsIgnoreCase("ti-bms\n")
                                        && !type.equalsIgnoreCase("mtktswmt\n")
                                        && !type.equalsIgnoreCase("mtktspmic\n")
                                        && !type.equalsIgnoreCase("mtktsabb\n")
                                        && !type.equalsIgnoreCase("mtktsbattery\n")
                                        && !type.equalsIgnoreCase("mtktsbuck\n")
                                        && !type.equalsIgnoreCase("mtktsAP\n")
                                        && !type.equalsIgnoreCase("GPU-therm\n")
                                        && !type.equalsIgnoreCase("MEM-therm\n")
                                        && !type.equalsIgnoreCase("PLL-therm\n")
                                        && !type.equalsIgnoreCase("Tboard-therm\n")
                                        && !type.equalsIgnoreCase("Tboard_tegra\n") &&
                                        !type.equalsIgnoreCase("Tdiode_tegra\n") &&
                                        !type.equalsIgnoreCase("therm_est\n") &&
                                        !type.equalsIgnoreCase("emmc_therm\n") &&
                                        !type.startsWith("pm8") &&
                                        !type.equalsIgnoreCase("pa_therm\n") &&
                                        !type.equalsIgnoreCase("chg_therm\n") &&
                                        !type.equalsIgnoreCase("wchg_therm\n") &&
                                        !type.contains("battery") &&
                                        !type.contains("max77854-fuelgauge")) {
                                    // 读取温度文件
                                    File tempFile = new File(sub_dir.getAbsolutePath() + File.separator + tempFileName);
                                    if(tempFile.exists()) {
                                        // 黑名单
                                        if(!isBlackListed(tempFile.getAbsolutePath(),context)) {
                                            String tempstr = readFileText(tempFile.getAbsolutePath());
                                            // Only plain digit strings above 0 are accepted;
                                            // isNumeric rejects signs and decimal points.
                                            if (isNumeric(tempstr.trim()) && Integer.parseInt(tempstr.trim()) > 0) {
                                                temp = Integer.parseInt(tempstr.trim());
                                                // 保留两位数
                                                while (temp > 100) {
                                                    temp = temp / 10;
                                                }

                                                // 再缓存路径
                                                NewSecurityApplication.temperaturePath = tempFile.getAbsolutePath();
                                                // Saves the winning path before returning, so the
                                                // next getThermalTemperature call reads this file
                                                // first.
                                                TemperatureReader.getTempPrefs(context).edit().putString("global_temp_path", NewSecurityApplication.temperaturePath).commit();
                                                return temp;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }catch (Exception e) {
            // 忽略错误
        }
        // Reached when no zone qualified or an exception cut the scan short; exceptions are not
        // rethrown.
        return temp;
    }

    private static int findTemperatureFromList(ArrayList tempFiles, final Context context) {
        int temp = 0;

        for(Object tempFile : tempFiles) {
            String path = (String) tempFile;
            // Blacklisted paths are skipped before being read.
            if(isBlackListed(path,context))
                continue;

            String tempstr = readFileText(path);
            if (isNumeric(tempstr.trim()) && Integer.parseInt(tempstr.trim()) > 0) {
                temp = Integer.parseInt(tempstr.trim());
                while (temp > 100) {
                    temp = temp / 10;
                }

                // Doubles small readings until above 20, so 9 becomes 18 and then 36; the loop
                // ends because the reading is known to be positive.
                while (temp <= 20) {
                    temp = temp * 2;
                }

                // 再缓存路径
                NewSecurityApplication.temperaturePath = path;
                TemperatureReader.getTempPrefs(context).edit().putString("global_temp_path", NewSecurityApplication.temperaturePath).commit();
                return temp;
            }
        }

        return temp;
    }

    private static boolean isBlackListed(String path, final Context context) {
        Map blackList = getBlackListPrefs(context).getAll();
        // Matches against the stored values of the blacklist file, not its keys.
        return blackList != null && blackList.containsValue(path);
    }

    public static SharedPreferences getTempPrefs(final Context context) {
        // Holds the saved sensor path under "global_temp_path".
        return context.getSharedPreferences("com.lionmobi.powerclean_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getBlackListPrefs(final Context context) {
        return context.getSharedPreferences("temp_black_list_file", Context.MODE_PRIVATE);
    }

    public static int getThermalTemperature(final Context context) {
        int temp = 0;

        // 判定有缓存温度数据？
        NewSecurityApplication.temperaturePath = getTempPrefs(context).getString("global_temp_path", "");
        if(!TextUtils.isEmpty(NewSecurityApplication.temperaturePath) ) {
            String tempstr = TemperatureReader.readFileText(NewSecurityApplication.temperaturePath);
            if (isNumeric(tempstr.trim()) && Integer.parseInt(tempstr.trim()) > 0) {
                temp = Integer.parseInt(tempstr.trim());
                while (temp > 100)
                    temp = temp / 10;

                // Here small readings double until at least 20, so 15 becomes 30 while 20 is kept;
                // the positive check above keeps this loop from spinning on 0.
                while (temp <= 19)
                    temp = temp << 1;
            }
        }

        // Reached when there is no saved path or its file gave no positive number.
        if(temp <= 0) {
            // 扫描 sysfs 的温度数据
            temp = findTemperatureInDirs("/sys/class/thermal/", "thermal_zone", "type", "temp",context);
            if (temp > 0)
                return temp;
            else {
                temp = findTemperatureInDirs("/sys/class/hwmon/", "hwmon", "name", "temp1_input",context);
                if (temp > 0)
                    return temp;
            }

            ArrayList tempFiles = new ArrayList();
            tempFiles.add("/sys/class/i2c-adapter/i2c-4/4-004c/temperature");
            tempFiles.add("/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp");
            tempFiles.add("/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp");
            tempFiles.add("/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature");
            tempFiles.add("/sys/devices/platform/omap/omap_temp_sensor.0/temperature");
            tempFiles.add("/sys/devices/platform/tegra_tmon/temp1_input");
            tempFiles.add("/sys/devices/platform/s5p-tmu/temperature");
            tempFiles.add("/sys/kernel/debug/tegra_thermal/temp_tj");
            tempFiles.add("/sys/class/hwmon/hwmon1/device/soc_temp_input");
            tempFiles.add("/sys/class/hwmon/hwmon2/device/soc_temp_input");
            tempFiles.add("/sys/devices/platform/s5p-tmu/curr_temp");

            // A failed scan saves nothing, so temperaturePath still holds the value loaded at the
            // start of this call.
            if(TextUtils.isEmpty(NewSecurityApplication.temperaturePath)) {
                temp = findTemperatureFromList(tempFiles, context);
            }
            else {
                // 首先从缓存的温度采集路径上面获取数据
                String tempstr = TemperatureReader.readFileText(NewSecurityApplication.temperaturePath);
                if (isNumeric(tempstr.trim())) {
                    temp = Integer.parseInt(tempstr.trim());
                    // 保留两位数
                    while (temp > 100)
                        temp = temp / 10;
                    // The temp > 0 guard lets a reading of 0 skip doubling and fall through to the
                    // fixed list below.
                    while (temp > 0 && temp <= 20)
                        temp = temp * 2;
                }
                if(temp <= 0)
                    temp = findTemperatureFromList(tempFiles,context);
            }
        }

        // 判断温度是否可用
        if(temp < 0 || temp >= 125) {
            temp = 0;
        }
        return temp;
    }

    public static final boolean isNumeric(String str){
        if(TextUtils.isEmpty(str))
            return false;

        // Accepts only ASCII digits, so "-5", "4.5" and " 45" return false; callers trim before
        // calling.
        return str.matches("^[0-9]*$");
    }

}

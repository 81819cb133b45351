/*
 * Counts DNS lookup outcomes for hosts containing a fixed domain substring, and only for users
 * whose A/B group is "new". The counts are reported as one tracking event per past day.
 * recordSuccess and recordFailure increment per-day counters stored under PreferenceUtils keys and
 * register the day in a comma-joined date set. initialize refreshes the A/B config, then reports
 * and clears stored days other than today. Counter increments and date-set changes share the class
 * lock, and every key carries a suffix from CommonUtils.getSuffix.
 */
package com.solvilix.base.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solvilix.biz.common.CommonUtils;
import com.solvilix.lib.runtime.service.network.NetWorkMonitor;

import tracking.EventTracker;
import tracking.Trackers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import prefs.PreferenceUtils;

import abtest.AbTestManager;

/**
 * DNS 统计工具类（实验组：new）
 * 按日期隔离存储统计数据
 * 上报时机：每次调用 initialize() 时会上报历史日期数据（今天之前）
 * 上报事件：arch-dns_daily_report_v2
 */
public class DnsStatistics {

    private static final String AB_TEST_ID = "";
    private static final String AB_TEST_NEW_GROUP = "new";

    /**
     * Caps how many past days one initialize reports, and sets how old a stored day may get before
     * cleanup drops it unreported.
     */
    private static final int MAX_RETENTION_DAYS = 7;

    private static final String TAG = "DnsStatistics";

    private static final String KEY_PREFIX = "dns_stats_";
    private static final String KEY_DATES_SET = "dns_stats_dates_set";
    private static final String KEY_SUCCESS_NO_CACHE = "_success_no_cache";
    private static final String KEY_SUCCESS_WITH_CACHE = "_success_with_cache";
    private static final String KEY_FAILURE_HAS_NETWORK = "_failure_has_network";
    private static final String KEY_FAILURE_NO_NETWORK = "_failure_no_network";

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The zero-padded
     * yyyy-MM-dd pattern also makes string order match calendar order, which the report step's
     * sort relies on.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    /**
     * 初始化统计：更新实验配置 + 检查并上报历史数据
     *
     * @param context 上下文
     */
    public static void initialize(Context context) {
        try {
            // A failed update is only logged; the group check that follows uses whatever group
            // AbTestManager already holds.
            AbTestManager.update(context,AB_TEST_ID);
        } catch (Exception e) {
            Log.e(TAG, "Failed to update AB test config", e);
        }
        // 检查并上报历史数据
        checkAndReportHistoricalData(context);
    }

    /**
     * 记录DNS解析成功（带缓存标识）
     *
     * @param context 上下文
     * @param host    查询的域名
     * @param fromCache 是否来自缓存（true=有缓存策略, false=无缓存）
     */
    public static void recordSuccess(Context context, String host, boolean fromCache) {
        try {
            if (!shouldRecord(context, host)) {
                return;
            }

            String today = getTodayDate();

            // 使用synchronized保证计数的原子性
            synchronized (DnsStatistics.class) {
                // Cache hits and misses go to separate counters; IPv4FirstDns always passes false
                // here.
                if (fromCache) {
                    incrementCounter(context, today, KEY_SUCCESS_WITH_CACHE);
                } else {
                    incrementCounter(context, today, KEY_SUCCESS_NO_CACHE);
                }
                // The date is registered under the same lock as the increment, so a day that has
                // counts is not missing from the date set the report step iterates.
                addDateToSet(context, today);
            }
        } catch (Exception e) {
            Log.e(TAG, "recordSuccess failed", e);
        }
    }

    /**
     * 记录DNS解析失败
     *
     * @param context 上下文
     * @param host    查询的域名
     */
    public static void recordFailure(Context context, String host) {
        try {
            if (!shouldRecord(context, host)) {
                return;
            }

            String today = getTodayDate();
            boolean hasNetwork = hasNetworkConnection();

            // 使用synchronized保证计数的原子性
            synchronized (DnsStatistics.class) {
                // Splits failures by whether NetWorkMonitor reported a known network type at the
                // moment of the failure.
                if (hasNetwork) {
                    incrementCounter(context, today, KEY_FAILURE_HAS_NETWORK);
                } else {
                    incrementCounter(context, today, KEY_FAILURE_NO_NETWORK);
                }
                addDateToSet(context, today);
            }
        } catch (Exception e) {
            Log.e(TAG, "recordFailure failed", e);
        }
    }

    /**
     * 判断是否应该记录统计
     */
    private static boolean shouldRecord(Context context, String host) {
        // 1. 仅统计指定域名
        if (TextUtils.isEmpty(host) || !host.contains("vendor.example")) {
            return false;
        }

        // 2. 仅统计实验组用户
        return isInNewGroup(context);
    }

    /**
     * 判断是否是实验组
     */
    private static boolean isInNewGroup(Context context) {
        String group = AbTestManager.getGroup(context,AB_TEST_ID, "");
        return AB_TEST_NEW_GROUP.equals(group);
    }

    /**
     * 检查网络连线状态
     */
    private static boolean hasNetworkConnection() {
        try {
            NetWorkMonitor.NetworkStatus status = NetWorkMonitor.getInstance().getNetworkStatus();
            // A null status or a type of "unknown" counts as no network; any other type counts as
            // connected.
            return status != null && !"unknown".equals(status.type);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get network status", e);
            return true; // 默认认为有网
        }
    }

    // ==================== 按日期分区管理 ====================

    /**
     * 获取今天的日期字符串（格式：yyyy-MM-dd）
     */
    private static String getTodayDate() {
        return DATE_FORMAT.get().format(new Date());
    }

    /**
     * 自增计数器（指定日期）
     */
    private static void incrementCounter(Context context, String date, String statusKey) {
        String key = getKey(context, date, statusKey);
        // This read-modify-write through preferences is not atomic on its own, so callers hold the
        // class lock around it. A missing key starts at 0, so the first record stores 1.
        int newValue = PreferenceUtils.getInt(context, key, 0) + 1;
        PreferenceUtils.putInt(context, key, newValue);
    }

    /**
     * 获取计数器（指定日期）
     */
    private static int getCounter(Context context, String date, String statusKey) {
        return PreferenceUtils.getInt(context, getKey(context, date, statusKey), 0);
    }

    /**
     * 获取指定日期和状态的SharedPreferences key
     */
    private static String getKey(Context context, String date, String statusKey) {
        // The key is the prefix, the date, the status suffix, an underscore, then the CommonUtils
        // suffix, e.g. dns_stats_ + date + _success_no_cache + _ + suffix. The date-set key uses
        // the same suffix, so each suffix has its own counters and its own date set.
        return KEY_PREFIX + date + statusKey + "_" + CommonUtils.getSuffix(context);
    }

    /**
     * 将日期添加到日期集合中
     */
    private static void addDateToSet(Context context, String date) {
        // The set is written back only when the date was new, so repeated records on one day do
        // not rewrite it.
        Set<String> dates = getAllStoredDatesSet(context);
        if (dates.add(date)) {
            saveDatesSet(context, dates);
        }
    }

    /**
     * 获取所有存储的日期列表
     */
    private static List<String> getAllStoredDates(Context context) {
        Set<String> dates = getAllStoredDatesSet(context);
        return new ArrayList<>(dates);
    }

    /**
     * 获取所有存储的日期集合
     */
    private static Set<String> getAllStoredDatesSet(Context context) {
        // The set is stored as one comma-joined string. An absent key yields an empty set, and
        // empty pieces between commas are skipped.
        String key = KEY_DATES_SET + "_" + CommonUtils.getSuffix(context);
        String datesStr = PreferenceUtils.getString(context, key, "");

        Set<String> dates = new HashSet<>();
        if (!TextUtils.isEmpty(datesStr)) {
            String[] dateArray = datesStr.split(",");
            for (String date : dateArray) {
                if (!TextUtils.isEmpty(date)) {
                    dates.add(date);
                }
            }
        }
        return dates;
    }

    /**
     * 保存日期集合
     */
    private static void saveDatesSet(Context context, Set<String> dates) {
        // HashSet iteration order is unspecified, so the stored string's order is arbitrary; the
        // report step sorts the dates itself.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String date : dates) {
            if (!first) {
                sb.append(",");
            }
            sb.append(date);
            first = false;
        }

        String key = KEY_DATES_SET + "_" + CommonUtils.getSuffix(context);
        PreferenceUtils.putString(context, key, sb.toString());
    }

    /**
     * 清理指定日期的统计数据
     */
    private static void clearDateData(Context context, String date) {
        // Removes all four counters for the date, so a later record on that same date starts again
        // from 0.
        PreferenceUtils.remove(context, getKey(context, date, KEY_SUCCESS_NO_CACHE));
        PreferenceUtils.remove(context, getKey(context, date, KEY_SUCCESS_WITH_CACHE));
        PreferenceUtils.remove(context, getKey(context, date, KEY_FAILURE_HAS_NETWORK));
        PreferenceUtils.remove(context, getKey(context, date, KEY_FAILURE_NO_NETWORK));

        // 从日期集合中移除（与记录时添加日期同一把锁）
        synchronized (DnsStatistics.class) {
            Set<String> dates = getAllStoredDatesSet(context);
            if (dates.remove(date)) {
                saveDatesSet(context, dates);
            }
        }

        Log.d(TAG, "Cleared DNS stats for date: " + date);
    }

    // ==================== 历史数据上报 ====================

    /**
     * 检查并上报历史数据（今天之前的数据）
     */
    private static void checkAndReportHistoricalData(Context context) {
        try {
            // Users outside the experiment neither report nor clean up, and their stored data is
            // left as it is.
            if (!isInNewGroup(context)) {
                return;
            }

            String today = getTodayDate();
            List<String> allDates = getAllStoredDates(context);

            // 筛选出今天之前的日期
            List<String> historicalDates = new ArrayList<>();
            for (String date : allDates) {
                // Only today is excluded; any other stored date, including one after today, counts
                // as historical.
                if (!date.equals(today)) {
                    historicalDates.add(date);
                }
            }

            // 按日期排序（从早到晚）
            Collections.sort(historicalDates);

            // 最多上报7天的历史数据
            int maxReportCount = Math.min(historicalDates.size(), MAX_RETENTION_DAYS);
            // Because the list is sorted oldest first, 10 past dates means the 7 oldest are
            // reported now and the 3 newest wait for a later initialize.
            for (int i = 0; i < maxReportCount; i++) {
                String date = historicalDates.get(i);
                // A date whose report throws stays stored and is retried on the next initialize,
                // unless cleanup removes it for age.
                if (reportDateData(context, date)) {
                    // 上报成功后清理该日期数据
                    clearDateData(context, date);
                }
            }

            // 清理超过7天的旧数据
            cleanupOldData(context, allDates);

        } catch (Exception e) {
            Log.e(TAG, "checkAndReportHistoricalData failed", e);
        }
    }

    /**
     * 清理超过7天的旧数据
     */
    private static void cleanupOldData(Context context, List<String> allDates) {
        try {
            String today = getTodayDate();
            // Parsing today's formatted string gives midnight today, the same time of day that
            // stored dates parse to, so the difference counts days.
            Date todayDate = DATE_FORMAT.get().parse(today);

            for (String dateStr : allDates) {
                try {
                    Date date = DATE_FORMAT.get().parse(dateStr);
                    long diffMillis = todayDate.getTime() - date.getTime();
                    // Integer division truncates: a date 8 days back gives 8 and is cleared, while
                    // one exactly 7 days back gives 7 and is kept.
                    long diffDays = diffMillis / (24 * 60 * 60 * 1000);

                    // 如果超过7天，删除数据
                    if (diffDays > MAX_RETENTION_DAYS) {
                        clearDateData(context, dateStr);
                        Log.d(TAG, "Cleaned up old data for date: " + dateStr);
                    }
                } catch (Exception e) {
                    // A stored string that fails to parse is logged and skipped, and it stays in
                    // the set.
                    Log.e(TAG, "Failed to parse date: " + dateStr, e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cleanupOldData failed", e);
        }
    }

    /**
     * 上报指定日期的数据
     *
     * @return true-上报成功, false-上报失败
     */
    private static boolean reportDateData(Context context, String date) {
        try {
            int successNoCache = getCounter(context, date, KEY_SUCCESS_NO_CACHE);
            int successWithCache = getCounter(context, date, KEY_SUCCESS_WITH_CACHE);
            int failureHasNetwork = getCounter(context, date, KEY_FAILURE_HAS_NETWORK);
            int failureNoNetwork = getCounter(context, date, KEY_FAILURE_NO_NETWORK);

            // Totals are sent alongside the four raw counts; for example, 5 no-cache and 3 cached
            // successes give a success total of 8.
            int totalSuccess = successNoCache + successWithCache;
            int totalFailure = failureHasNetwork + failureNoNetwork;

            // 没有数据不上报
            if (totalSuccess == 0 && totalFailure == 0) {
                return true; // 视为成功，允许清理
            }

            // 上报事件
            Trackers.get(EventTracker.class)
                    .newEvent("arch-dns_daily_report_v2")
                    .put("report_date", date)
                    .put("success", totalSuccess)
                    .put("success_no_cache", successNoCache)
                    .put("success_with_cache", successWithCache)
                    .put("failure", totalFailure)
                    .put("failure_has_network", failureHasNetwork)
                    .put("failure_no_network", failureNoNetwork)
                    .send();

            // Success here means send returned without throwing; the caller then clears the date,
            // so its counts are not sent twice.
            Log.d(TAG, "Reported DNS stats for date: " + date);
            return true;
        } catch (Exception e) {
            // Returning false keeps the date's data for another attempt.
            Log.e(TAG, "Failed to report data for date: " + date, e);
            return false;
        }
    }
}

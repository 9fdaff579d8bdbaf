package com.fentalix.weather.weatherIf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentalix.controler.tools.download.DownloadCenter;
import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.tool.ServerAddress;
import com.fentalix.weather.store.WeatherStore;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * 从天气服务器取城市的天气，存入天气文件，并定时刷新。
 */
public class WeatherRefresher {
    /** 定时刷新的间隔：3小时 */
    private static final long INTERVAL = 3 * 60 * 60 * 1000L;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherView view;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public WeatherRefresher(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Fetches the stored city's weather now, and again after each interval. */
    public void refresh() {
        stopRefresh();
        handler.postDelayed(refreshTask, INTERVAL);
        String city = new WeatherStore(context).getCurrentLocation().getCity();
        if (city != null && !city.equals("")) {
            refreshCity(city);
        }
    }

    /**
     * Fetches the city's weather in the background. Only a complete reply replaces the weather
     * file, so an unknown city or a failed fetch keeps the old weather.
     */
    public void refreshCity(String city) {
        DownloadTask task = new DownloadTask();
        final File file = WeatherStore.getWeatherFile(context);
        try {
            task.url = ServerAddress.resolve("http://203.0.113.10/weather/city.xml?city="
                    + URLEncoder.encode(city, "UTF-8"));
            task.savePath = File.createTempFile("weather", ".xml", context.getCacheDir()).getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        task.overwrite = true;
        DownloadCenter.getInstance().addDownload(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int percent) {
            }

            @Override
            public void onDownloadOver(int code, DownloadTask task, InputStream stream) {
                File tmp = new File(task.savePath);
                if (code == DownloadCenter.CODE_OK && tmp.renameTo(file)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.update();
                            }
                        }
                    });
                } else {
                    tmp.delete();
                }
            }
        });
    }

    public void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    /** Starts the periodic refresh again, the next one after a full interval. */
    public void restartRefresh() {
        stopRefresh();
        handler.postDelayed(refreshTask, INTERVAL);
    }

    /** A view of the current weather, kept up to date by later fetches. */
    public WeatherView getWeatherView(Context context) {
        view = new WeatherView(context);
        view.update();
        return view;
    }
}

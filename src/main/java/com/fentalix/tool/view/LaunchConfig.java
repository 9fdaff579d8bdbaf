/*
 * Two static CommonResource slots, current and launchSetting, shared process-wide before launch.
 */
package com.fentalix.tool.view;

import com.fentalix.screensaver.controler.content.CommonResource;

/**
 * 启动屏保界面前的配置：锁屏显示的屏保和预览的屏保
 */
public class LaunchConfig {
    public static CommonResource current;
    public static CommonResource launchSetting;
}

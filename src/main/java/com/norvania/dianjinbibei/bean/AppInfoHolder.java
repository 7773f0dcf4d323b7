/*
 * Pairs an AppInfo with a text label and adds no behavior.
 */
package com.norvania.dianjinbibei.bean;

public class AppInfoHolder extends BaseBean{
    public AppInfo appInfo;
    public String label;
}

/*
 * Holds a pager page's title, index and kind id, each starting empty rather than null.
 */
package com.telrolor.adapter;

public class ViewPagerItem {

    public String title = "";
    public String index = "";
    public String kindid = "";

    public ViewPagerItem() {

    }
}

package com.vallebex.chehei.activity;

/**
 * Plain web page for the "linkUrl" extra; the same screen as WebViewTitleActivity.
 */
public class WebViewActivity extends WebViewTitleActivity {
}

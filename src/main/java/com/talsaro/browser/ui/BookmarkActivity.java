package com.talsaro.browser.ui;

public class BookmarkActivity extends BaseActivity {
}

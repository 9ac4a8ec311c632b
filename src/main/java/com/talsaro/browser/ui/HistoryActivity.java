package com.talsaro.browser.ui;

public class HistoryActivity extends BaseActivity {
}

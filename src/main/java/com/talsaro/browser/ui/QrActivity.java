package com.talsaro.browser.ui;

public class QrActivity extends BaseActivity {
}

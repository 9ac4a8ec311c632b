package com.talsaro.browser.ui;

public class PrivateActivity extends BaseActivity {
}

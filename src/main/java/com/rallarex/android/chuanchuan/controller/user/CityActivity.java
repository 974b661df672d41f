package com.rallarex.android.chuanchuan.controller.user;

import com.rallarex.android.chuanchuan.controller.find.footprint.ChooseCtityActivity;

/**
 * 选择城市：与 ChooseCtityActivity 是同一个选择页面。
 */
public class CityActivity extends ChooseCtityActivity {
}

package com.drarivia.user.third_activity;

/**
 * 血常规页面拍摄或选择的检测报告照片：预览并上传，与 ShowActivity 相同
 */
public class newShowActivity extends ShowActivity {
}

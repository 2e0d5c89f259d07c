package ru.dalvetix.screens;

import base.BaseActivity;

/**
 * A screen of text whose links (MasterLinkSpan, VkProfileLinkSpan) open pages in WebViewActivity.
 */
public class ArticleActivity extends BaseActivity {
}

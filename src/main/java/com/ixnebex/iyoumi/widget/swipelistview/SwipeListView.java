package com.ixnebex.iyoumi.widget.swipelistview;

/**
 * 可侧滑的ListView，只作字段类型
 */
public class SwipeListView {
}

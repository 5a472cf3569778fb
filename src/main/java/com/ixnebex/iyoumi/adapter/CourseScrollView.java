package com.ixnebex.iyoumi.adapter;

/**
 * 周计划横向滚动的容器，只作字段类型
 */
public class CourseScrollView {
}

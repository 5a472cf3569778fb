package com.ixnebex.iyoumi.domain;

/**
 * 注册时添加的学生
 */
public class AddBabyItem {
}

package com.ixnebex.iyoumi.adapter;

/**
 * 通讯录中的班级名适配器，只作字段类型
 */
public class ClassNameInAddressBookAdapter {
}

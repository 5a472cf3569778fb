package com.ixnebex.iyoumi.leaf;

/**
 * 帮助界面树形列表的节点
 */
public class LeafDao {
}

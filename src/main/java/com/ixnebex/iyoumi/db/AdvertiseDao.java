/*
 * Holds only string constants naming an advertise table and its nine columns; it declares no
 * methods and opens no database.
 */
package com.ixnebex.iyoumi.db;

/**
 * Only static constants and the implicit public constructor, so instances carry no state and the
 * values are read as AdvertiseDao.ADVERTISE_TABLE_NAME and so on.
 */
public class AdvertiseDao {
    /**
     * 广告表--advertise
     */
    public static final String ADVERTISE_TABLE_NAME = "advertise";
    // 广告Id
    public static final String COLUMN_AD_ID = "mId";
    // 广告标题
    public static final String COLUMN_AD_TITLE = "adTitle";
    // 广告内容
    public static final String COLUMN_AD_CONTENT = "adContent";
    // 广告图片地址
    public static final String COLUMN_AD_PIC_URL = "adPic";
    // 广告发布时间
    public static final String COLUMN_AD_CREATE_TIME = "adCreatTime";
    // 广告开始展示时间
    public static final String COLUMN_AD_SHOW_TIME = "adShowTime";
    // 广告被阅读次数
    public static final String COLUMN_AD_READ_COUNT = "adReadCount";
    // 广告展示区域
    public static final String COLUMN_AD_SHOW_AREA = "adShowArea";
    // 广告展示学校（一所或多所）
    public static final String COLUMN_AD_SHOW_SCHOOL = "adShowSchool";

}

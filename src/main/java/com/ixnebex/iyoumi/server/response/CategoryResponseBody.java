/*
 * Category list response: the base fields plus the page info and the AppInfo rows of that page.
 */
package com.ixnebex.iyoumi.server.response;

import com.ixnebex.iyoumi.domain.PageBean;
import com.ixnebex.iyoumi.model.AppInfo;

import java.util.List;

public class CategoryResponseBody extends BaseResponseBody {
    public PageBean page;

    public List<AppInfo> rows;
}

/*
 * Request body carrying only paging settings, posted by PersonalAPI.category.
 */
package com.ixnebex.iyoumi.server.request;

import com.ixnebex.iyoumi.domain.PageBean;

public class BaseRequest {
    public PageBean page;
}

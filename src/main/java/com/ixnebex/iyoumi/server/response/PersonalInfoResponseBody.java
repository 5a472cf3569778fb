/*
 * Personal-info response whose rows field holds a single ChangeClassBean rather than a list.
 */
package com.ixnebex.iyoumi.server.response;

import com.ixnebex.iyoumi.model.ChangeClassBean;

public class PersonalInfoResponseBody extends BaseResponseBody {
    public ChangeClassBean rows;

}

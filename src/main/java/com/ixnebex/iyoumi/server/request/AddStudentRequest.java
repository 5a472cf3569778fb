/*
 * Plain request body for adding a student to a class, posted by PersonalAPI.addBaby.
 */
package com.ixnebex.iyoumi.server.request;

public class AddStudentRequest {

    public String birthday;

    public String type;

    public Long dictClassId;

    public String gender;//性别

    public Long memberId;

    public String studentName;//学生名称
}

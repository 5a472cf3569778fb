/*
 * Leave-request body shared by the teacher and parent endpoints of PersonalAPI; every field, dates
 * included, is sent as a string.
 */
package com.ixnebex.iyoumi.server.request;

public class AskForLeaveRequest {
    public String stuNo;

    public String askLeaveType;
    public String approvalMemberId;

    public String description;

    public String dictStudentId;

    public String memberId;

    public String leaveDay;

    public String leaveEndDate;



    public String leaveMemberId;

    public String leaveStartDate;
}

/*
 * Asks for the mails of one account, filtered by a mail type code.
 */
package com.cymetra.mybarber.app.network.request;

public class GetMailsRequest extends BaseRequest {

    /**
     * This id is boxed, so it is null when unset, unlike mailType, which defaults to 0.
     */
    private Long accountId;
    /**
     * 请求的信件类型
     */
    private int mailType;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public int getMailType() {
        return mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }
}

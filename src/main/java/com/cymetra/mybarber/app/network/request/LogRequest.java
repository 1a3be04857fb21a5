/*
 * Holds one log entry as a code, three extra string slots and an error description, all passed as
 * plain strings.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 发送日志的包
 */
public class LogRequest extends BaseRequest {

    /**
     * None of the five strings is checked or given a default. Each stays null until its setter is
     * called, and the setters store null or empty values exactly as given.
     */
    private String logCode;
    private String logC1;
    private String logC2;
    private String logC3;
    /**
     * 错误描述
     */
    private String logDescription;

    public String getLogCode() {
        return logCode;
    }

    public void setLogCode(String logCode) {
        this.logCode = logCode;
    }

    public String getLogC1() {
        return logC1;
    }

    public void setLogC1(String logC1) {
        this.logC1 = logC1;
    }

    public String getLogC2() {
        return logC2;
    }

    public void setLogC2(String logC2) {
        this.logC2 = logC2;
    }

    public String getLogC3() {
        return logC3;
    }

    public void setLogC3(String logC3) {
        this.logC3 = logC3;
    }

    public String getLogDescription() {
        return logDescription;
    }

    public void setLogDescription(String logDescription) {
        this.logDescription = logDescription;
    }
}

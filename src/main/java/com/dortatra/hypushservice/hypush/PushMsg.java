/*
 * Plain data holder for a push reply, with an action name, a success flag and a returned data
 * string, and no logic beyond getters and setters.
 */
package com.dortatra.hypushservice.hypush;

public class PushMsg {

    private String action;

    private boolean successed; // 成功与否

    private String data; // 返回数据

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


}

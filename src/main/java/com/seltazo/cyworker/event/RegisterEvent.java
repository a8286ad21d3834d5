package com.seltazo.cyworker.event;

//注册成功后带回的账号和密码
public class RegisterEvent {

    private String username;
    private String password;

    /**
     * Holds the account just registered; username and password are stored as given.
     */
    public RegisterEvent(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}

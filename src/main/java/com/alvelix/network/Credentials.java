package com.alvelix.network;

/**
 * The signed-in account. userType is one of Connection's account types.
 */
public class Credentials {
    public String username;
    public String password;
    public String userType;

    public Credentials(String username, String password, String userType) {
        this.username = username;
        this.password = password;
        this.userType = userType;
    }
}

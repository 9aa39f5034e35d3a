package com.telralor.game.core.user;

/**
 * The signed-in user's account.
 */
public class UserAccount {
    public String uuid = "";
    public String phone = "";
    // a temporary account may not post orders
    public boolean isTemporary;
    // the order-taking function is open
    public boolean isWorker;

    public String getPhone() {
        return phone;
    }
}

package com.telralor.game.core.user.role;

/**
 * One game role of the signed-in user.
 */
public class RoleInfo {
    public String game = "";
    public String region = "";
    public String server = "";
    public String roleName = "";
}

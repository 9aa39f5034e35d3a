package com.telralor.game.logic.role;

/**
 * What a game role can be.
 */
public class RoleConfig {
    // the professions a role may take two of
    public static final String[] zhuanyeArray = {"战士", "法师", "刺客", "坦克", "射手", "辅助"};
}

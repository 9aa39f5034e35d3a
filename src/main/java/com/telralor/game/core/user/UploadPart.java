package com.telralor.game.core.user;

/**
 * One file to upload: its path, its kind, and whether it is the main one.
 */
public class UploadPart {
    public final String path;
    public final int type;
    public final boolean isMain;

    public UploadPart(String path, int type, boolean isMain) {
        this.path = path;
        this.type = type;
        this.isMain = isMain;
    }
}
